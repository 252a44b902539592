/*
 * Shows the signed-in user's invitation code and lets them share an invite message through the
 * Umeng share SDK to one of six targets. onCreate binds the views, then intData reads the user's
 * profile to build the share text and display the code, and intEvent wires the clicks. Each share
 * button records its target in share_media and calls initShareData, which builds a ShareAction
 * from the fields intData filled. onResume and onPause report page timing and an event to
 * MobclickAgent, and onResume also calls a server statistics endpoint.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

public class InviteDocActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView number_invite;
    private TextView mWechat;
    private TextView mFriend;
    private TextView mBlog;
    private TextView mQq;
    private TextView mQqZone;
    private TextView mMessage;


    private SHARE_MEDIA share_media;
    private String mImageTitle = "UBeauty";
    private String url;
    private String shareContent;
    private String shareTitle;
    /**
     * Only a result whose platform name is WEIXIN_FAVORITE gets a toast; other successful shares
     * are just logged. onError always toasts and logs the throwable's message when one is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(InviteDocActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(InviteDocActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InviteDocActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    private String yqm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_doc);

        // Order matters: intData writes into mTitle and number_invite, so initView must bind them
        // first, and listeners are attached only once the share fields are ready.
        initView();
        intData();
        intEvent();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        number_invite = (TextView) findViewById(R.id.number_invite);

        mWechat = (TextView) findViewById(R.id.tv_share_wechat);
        mFriend = (TextView) findViewById(R.id.tv_share_friend);
        mBlog = (TextView) findViewById(R.id.tv_share_blog);
        mQq = (TextView) findViewById(R.id.tv_share_qq);
        mQqZone = (TextView) findViewById(R.id.tv_share_qq_zone);
        mMessage = (TextView) findViewById(R.id.tv_share_message);
    }


    private void intData() {
        mTitle.setText("邀请医生");
        // The profile is looked up by the logged-in user id, and shareContent is built once here,
        // so every later share in this screen reuses the same text.
        PersonInfo po = InfoResolver.getInstance(InviteDocActivity.this).queryInfo(LoginManager.getInstance().getUserID(InviteDocActivity.this));
        yqm = po.getNumber();
        url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.belvaren.ttsd";
        shareTitle = "邀请医生";
        // For example, with yqm "A1" and a name "Li", the text reads
        // "注册邀请码：【A1】,Li医生邀请你使用糖天使医生版app".
        shareContent = "注册邀请码：" + "【" + yqm + "】," + po.getName() + "医生邀请你使用糖天使医生版app";
        number_invite.setText(yqm);
    }

    private void intEvent() {
        mBack.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        mFriend.setOnClickListener(this);
        mBlog.setOnClickListener(this);
        mQq.setOnClickListener(this);
        mQqZone.setOnClickListener(this);
        mMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each share case sets share_media before calling initShareData, which reads it to pick
        // the target and the SMS branch; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.tv_share_wechat://微信好友
                share_media = SHARE_MEDIA.WEIXIN;
                initShareData();
                break;
            case R.id.tv_share_friend://微信朋友圈
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                initShareData();
                break;
            case R.id.tv_share_blog://新浪微博
                share_media = SHARE_MEDIA.SINA;
                initShareData();
                break;
            case R.id.tv_share_qq://QQ好友
                share_media = SHARE_MEDIA.QQ;
                initShareData();
                break;
            case R.id.tv_share_qq_zone://QQ空间
                share_media = SHARE_MEDIA.QZONE;
                initShareData();
                break;
            case R.id.tv_share_message://短信
                share_media = SHARE_MEDIA.SMS;
                initShareData();
                break;

            case R.id.iv_left:
                finish();
                break;
        }
    }

    private void initShareData() {
        UMImage umImage = new UMImage(this, R.mipmap.tts_logo);
        umImage.setTitle(mImageTitle);
        ShareAction shareAction = new ShareAction(InviteDocActivity.this);

        // SMS gets the link appended to the text and no image. Other targets get the text plus the
        // logo image, and the link goes separately through withTargetUrl.
        if (share_media == SHARE_MEDIA.SMS) {
            shareAction.withText(shareContent + "\n" + url);
        } else {
            shareAction.withText(shareContent);
            shareAction.withMedia(umImage);
        }

        shareAction.withTitle(shareTitle);
        shareAction.withTargetUrl(url);

        shareAction.setPlatform(share_media)
                .setCallback(umShareListener)
                .share();
    }
    /**
     * The same map is reused on every resume; putting the same key again overwrites it, so it
     * always holds one entry.
     */
    private HashMap<String,String> map = new HashMap<>();
    @Override
    protected void onResume() {
        super.onResume();
        // The statistics call is skipped when there is no connection; nothing retries it later.
        dotStatistics();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("邀请医生");
        map.put("type","邀请医生");
        MobclickAgent.onEvent(InviteDocActivity.this,"mine",map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("邀请医生");
    }
    //获取数据统计接口
    private void dotStatistics(){
        if (NetWorkUtils.isConnected(InviteDocActivity.this)){
            Api.dotStatistics(LoginManager.getInstance().getUserID(InviteDocActivity.this), "2", "30",new ApiResponseHandler                    (InviteDocActivity.this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // A successful statistics call shows the server's message as a toast each time
                    // the screen resumes.
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            });
        }

    }
}
