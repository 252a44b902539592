/*
 * Holds app-wide values for the chat layer: command and message-type strings, fixed usernames for
 * special list rows, a local folder for saved chat images, and configuration fields for payment,
 * social sharing, crash reporting and the server interface. The configuration fields are public
 * static but not final, so any code can reassign them at runtime, while the string keys above them
 * are final.
 */
package com.belvaren.ttsd.chat.app;

import android.os.Environment;

import java.io.File;

public class Constant {
	
	//new friends
	public static final String CMD_PUSH_DOCTOR = "PUSH_DOCTOR";
	public static final String CMD_ADD_FRIEND = "ADD_FRIEND";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	
	/**
	 * The image path below is built once when the class loads, from the external storage directory
	 * plus ttsd/image, and ends with a separator so a file name can be appended directly.
	 */
	public static final String EMCHAT_RED_PACKET_TYPE = "RED_PACKET";
	/**
	 * 聊天图片default_save_image_path
	 */
	public static final String DEFAULT_SAVE_IMAGE_PATH =  Environment.getExternalStorageDirectory()+File.separator + "ttsd"+ File.separator + "image" + File.separator;
	/*首页卡消息*/
	public static final String EMCHAT_CHAIR_TYPE = "CHAIR";
	/*健康卡消息*/
	public static final String EMCHAT_CARD_TYPE = "CARD";
	/*文字消息*/
	public static final String EMCHAT_TXT_TYPE = "TXT";
	/*你的账号在其他设备登陆消息*/
	public static final String ACCOUNT_REMOVED = "account_removed";
	/*血糖异常消息*/
	public static final String EMCHAT_GLYEMIC_TYPE = "GLYEMIC";
	
	
	/**
	 * Keys of message attributes that mark a message as a voice or a video call.
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	//合作商户ID，用来支付使用。
	public static String PARTNER = "";
	//支付宝支付业务：入参app_id
	public static String SELLER = "";
	//商户私钥，pkcs8格式
	public static String RSA_PRIVATE = "";
	//支付宝回调URL
	public static String AlNOTIFY_URL = "";
	
	/**
	 * Begins the group of fields that the comments beside them tie to WeChat payment; they are
	 * kept separate from the Alipay fields above.
	 */
	public static String APP_ID = "";
	//微信分配的商户号 
	public static String MCH_ID = "";
	//签名密钥
	public static String API_KEY = "";
	//微信回调URL
	public static String WXNOTIFY_URL = "";
	
	//微信AppID
	public static String WEIXIN_KEY = "YOUR_WEIXIN_APP_ID";
	//微信APPSecret
	public static String WEIXIN_VALUE = "YOUR_WEIXIN_APP_SECRET";
	//新浪AppID
	public static String SINA_KEY = "YOUR_SINA_APP_KEY";
	//新浪APPSecret
	public static String SINA_VALUE = "YOUR_SINA_APP_SECRET";
	//QQAppID
	public static String QQ_KEY = "YOUR_QQ_APP_ID";
	//QQAppSecret
	public static String QQ_VALUE = "YOUR_QQ_APP_KEY";
	
	//腾讯bugly
	public static String QQ_BUGLY = "YOUR_BUGLY_APP_ID";
	
	//是否开启测试，0是正式，1是测试
	public static int WEBT = 0; 
	
	
	//密钥
	public static String INTERFACEKEY = "YOUR_SERVER_KEY";
	public static String INTERFACEKEY2 = "YOUR_CLIENT_KEY";
	//接口编码
	public static String INTERFACEIV = "YOUR_INTERFACE_IV";
	
}
