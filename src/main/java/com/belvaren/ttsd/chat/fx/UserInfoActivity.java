/*
 * Shows another user's profile in the chat area, filled from a server call, and lets the viewer
 * start a chat, send a friend request or open that user's records. onCreate reads the intent
 * extras, binds views through initView, then runs initData, which disables the send button and
 * detail icon, checks the local contact list, and fetches the profile with Api.getFriendone. When
 * the fetch succeeds, the callback fills the text fields, turns the controls back on and checks
 * friendship again, now keyed by the returned phone. The click handlers read the fields that
 * callback sets (fs, heard, namea, card_* and hxid1), so most of them only work once the fetch has
 * finished. Adding a friend goes through addContact, which calls Api.addFriends and, on success,
 * pushAddFriend.
 */
package com.belvaren.ttsd.chat.fx;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.FriendInfoOneBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.activity.FXAlertDialog;
import com.belvaren.ttsd.chat.others.LocalUserInfo;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.ui.GlyemicShuJuActivity;
import com.belvaren.ttsd.ui.HealthRecoredActivity;
import com.belvaren.ttsd.ui.MyZiXunActivity;
import com.belvaren.ttsd.ui.SocialFriendActivity;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Profile screen for one other user, identified by the "hxid" and "target_id" extras.
 */
public class UserInfoActivity extends BaseActivity {

	/**
	 * onActivityResult writes the returned "name" extra into the remark field only when the
	 * request code equals this value.
	 */
	private static final int REQUEST_CODE_EDIT_REMARK_NAME = 3;

	/**
	 * Starts as the "hxid" extra; a successful profile fetch replaces it with the profile's phone,
	 * so later chat, popup and self-checks use that phone.
	 */
	String hxid1;
	private Button btn_sendmsg;
	private ImageView iv_avatar;
	private ImageView iv_detail;
	private TextView tv_name;
	private TextView tv_tnbtype;

	private TextView tv_angleN;
	private TextView tv_dianzan_a;
	private TextView tv_beizhu;
	String id;
	private String heard;
	private String card_name;
	private String card_heard;
	private String card_phone;
	private String friendId;
	private String is_doc;
	private String namea;
	private String card_account;
	/**
	 * Logged-in user's locally stored record; its id goes to getFriendone and its phone and name
	 * go to addFriends and pushAddFriend.
	 */
	private PersonInfo po;
	private String user_id;
	/**
	 * Stays null until getFriendone returns code 0, which is why the row and btn_new handlers
	 * return early on null.
	 */
	private FriendInfoOneBean fs;
	private String doctor_id;
	private TextView tv_sexx;
	private TextView tv_old;
	private TextView tv_dizhi;
	private TextView tv_gexqm;
	private RelativeLayout kongtangbiji;
	private RelativeLayout jiangkangdangan;
	private RelativeLayout xuetangshuju;
	private RelativeLayout lishizixun;
	private Animation dialog_show;
	String target_type;
	private String messageType;
	private Dialog dialog1;
	/**
	 * Set true whenever the contact list holds hxid1, before or after the fetch; nothing sets it
	 * back to false.
	 */
	boolean is_friend = false;// 是不是好友

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		hxid1 = getIntent().getStringExtra("hxid");
		target_type = getIntent().getStringExtra("target_type");
		messageType = getIntent().getStringExtra("messageType");
		initView();

		initData();

		btn_sendmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fs is not null-checked here; this relies on btn_sendmsg staying disabled in
				// initData until the fetch has assigned fs. A VIP value of "0" blocks chatting.
				if (fs.getVip().equals("0")) {
					ToastUtils.showToast("亲，对方不是VIP会员，无法交流");
				} else {
					// Blocks chatting with oneself by comparing against the locally stored hxid of
					// the current user.
					if (hxid1.equals(LocalUserInfo.getInstance(getApplicationContext()).getUserInfo("hxid"))) {
						Toast.makeText(getApplicationContext(), "不能和自己聊天。。", Toast.LENGTH_SHORT).show();
					} else {
						// Friends go straight to ChatActivity, and this screen closes so back
						// returns past it.
						if (is_friend) {// 跳到聊天界面
							Intent intent = new Intent();
							intent.putExtra("userId", hxid1);
							intent.putExtra("userAvatar", heard);
							intent.putExtra("userNick", namea);
							intent.putExtra("is_doc", "0");
							intent.setClass(UserInfoActivity.this, ChatActivity.class);
							startActivity(intent);
							finish();
						} else {
							// 不是好友时弹出加好友对话框
							LayoutInflater inflater = LayoutInflater.from(UserInfoActivity.this);
							// A fresh add-friend layout is inflated on each click and placed into
							// the single dialog1 created in initData, so earlier input is not
							// kept.
							View wzj = inflater.inflate(R.layout.add_friend_dialog, null);
							dialog1.show();
							wzj.startAnimation(dialog_show);
							// The window is centred and stretched to full width after show(), then
							// given the inflated content.
							android.view.WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
							params.gravity = Gravity.CENTER;
							params.width = WindowManager.LayoutParams.MATCH_PARENT;
							dialog1.getWindow().setAttributes(params);
							dialog1.getWindow().setContentView(wzj);

							final EditText et_content_addF = (EditText) wzj.findViewById(R.id.et_content_addF);
							TextView tv_quxiao_addF = (TextView) wzj.findViewById(R.id.tv_quxiao_addF);
							TextView tv_sure_addF = (TextView) wzj.findViewById(R.id.tv_sure_addF);
							tv_quxiao_addF.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog1.dismiss();
								}
							});
							tv_sure_addF.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Passes trimmed text; addContact replaces an empty reason
									// with a default message.
									addContact(hxid1, et_content_addF.getText().toString().trim());
									dialog1.dismiss();
								}
							});
						}

					}
				}

			}

		});

		final Button btn_new = (Button) findViewById(R.id.btn_new);
		btn_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike btn_sendmsg, this button is never disabled, so it needs its own null
				// guard for the pending fetch.
				if (fs == null) return;
				if (fs.getVip().equals("0")) {
					ToastUtils.showToast("亲，对方不是VIP会员，无法交流");
				} else {
					if (hxid1.equals(LocalUserInfo.getInstance(getApplicationContext()).getUserInfo("hxid"))) {
						Toast.makeText(getApplicationContext(), "不能和自己聊天。。", Toast.LENGTH_SHORT).show();
					} else {// 跳到聊天界面
						Intent intent = new Intent();
						intent.putExtra("userId", hxid1);
						intent.putExtra("userNick", namea);
						intent.putExtra("userAvatar", heard);
						intent.putExtra("is_doc", "0");
						// Unlike the other chat path, this one skips the friendship check and also
						// passes doctor_id, which the fetch sets to fs.getId().
						intent.putExtra("doctor_id", doctor_id);
						intent.setClass(UserInfoActivity.this, ChatActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});

	}

	private void initData() {
		if (!TextUtils.isEmpty(messageType)) {
			((View) iv_detail.getParent()).setVisibility(View.GONE);
		}
		// Both controls stay off until the profile arrives, because their handlers read fields
		// only the fetch fills.
		btn_sendmsg.setEnabled(false);
		iv_detail.setEnabled(false);

		// First friendship check, keyed by the raw "hxid" extra.
		if (TTSDApplication.getInstance().getContactList().containsKey(hxid1)) {
			is_friend = true;
			((View) iv_detail.getParent()).setVisibility(View.VISIBLE);
			btn_sendmsg.setText("发消息");
		}
		po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
		dialog1 = new Dialog(this, R.style.loading_dialog);
		dialog_show = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_show);
		if (NetWorkUtils.isConnected(this)) {
			LodingDialog.getInstance().startLoding(this);
			// Sends the current user's id, the literal "0", hxid1 and the "target_id" extra.
			Api.getFriendone(po.getId(), "0", hxid1, getIntent().getStringExtra("target_id"), new ApiResponseHandler(
					this) {
				@Override
				public void onSuccess(ApiResponse apiResponse) {
					// Code 0 is success; any other code closes the loader and shows the server's
					// message.
					if (0 == apiResponse.getCode()) {
						fs = JSON.parseObject(apiResponse.getData(), FriendInfoOneBean.class);// 转换成实体类

						LodingDialog.getInstance().stopLoding();// 关闭弹框
						heard = fs.getHeadsmall();

						doctor_id = fs.getId();
						namea = fs.getNickname();
						btn_sendmsg.setEnabled(true);
						iv_detail.setEnabled(true);
						friendId = fs.getId();
						card_name = fs.getNickname();
						card_heard = fs.getHeadsmall();
						card_account = fs.getAccount();
						card_phone = fs.getPhone();
						// hxid1 now holds the profile's phone, so the contact check below is keyed
						// by phone.
						hxid1 = fs.getPhone();
						tv_name.setText(fs.getNickname());
						tv_beizhu.setText(fs.getFriend_nickname());
						// 判断是否是好友
						if (TTSDApplication.getInstance().getContactList().containsKey(hxid1)) {
							is_friend = true;
							((View) iv_detail.getParent()).setVisibility(View.VISIBLE);
							btn_sendmsg.setText("发消息");
						}

						// Disease codes "1" to "5" map to labels; any other value leaves the
						// layout's default text.
						if (!TextUtils.isEmpty(fs.getDisease_type())) {
							if (fs.getDisease_type().equals("1")) {
								tv_tnbtype.setText("糖尿病类型: 1型");
							} else if (fs.getDisease_type().equals("2")) {
								tv_tnbtype.setText("糖尿病类型: 2型");
							} else if (fs.getDisease_type().equals("3")) {
								tv_tnbtype.setText("糖尿病类型: 妊娠型");
							} else if (fs.getDisease_type().equals("4")) {
								tv_tnbtype.setText("糖尿病类型: 特殊型");
							} else if (fs.getDisease_type().equals("5")) {
								tv_tnbtype.setText("糖尿病类型: 家属");
							}
						}
						tv_angleN.setText("天使号: " + fs.getAccount());
						tv_dianzan_a.setText(fs.getPraise_num() + "");
						// The remark falls back to the nickname when the friend nickname is empty.
						if (TextUtils.isEmpty(fs.getFriend_nickname())) tv_beizhu.setText(fs.getNickname());
						// Sex codes are "1" male, "2" female, "0" not filled in; other values
						// leave the text unchanged.
						if (fs.getSex().equals("1")) {
							tv_sexx.setText("男");
						} else if (fs.getSex().equals("2")) {
							tv_sexx.setText("女");
						} else if (fs.getSex().equals("0")) {
							tv_sexx.setText("未填写");
						}
						// "0" means no birthday. Otherwise the value is taken as seconds; age is
						// the current year minus the birth year, without checking whether the
						// birthday has passed this year.
						if (fs.getBirth().equals("0")) {
							tv_old.setText("--");
						} else {
							if (!TextUtils.isEmpty(fs.getBirth())) {
								// 生日为秒级时间戳
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
								// Multiplies by 1000 because SimpleDateFormat expects
								// milliseconds; the year is formatted in the device's default time
								// zone.
								String year = sdf.format(new Long(Long.valueOf(fs.getBirth()) * 1000L));

								Calendar now = Calendar.getInstance();
								int current_year = now.get(Calendar.YEAR);
								int age = current_year - Integer.parseInt(year);
								tv_old.setText(String.valueOf(age));
							}
						}
						// Province and city names are joined with no separator.
						tv_dizhi.setText(fs.getProvince_name() + fs.getCity_name());
						tv_gexqm.setText(fs.getSignature() + "");

						if (!TextUtils.isEmpty(fs.getHeadsmall())) {
							Picasso.with(UserInfoActivity.this).load(fs.getHeadsmall()).into(iv_avatar);
						}
					} else {
						LodingDialog.getInstance().stopLoding();
						ToastUtils.showToast(apiResponse.getMessage());
					}
				}
			});

		} else {
			LodingDialog.getInstance().stopLoding();
			ToastUtils.showToast("网络异常");
		}
		// Opens the popup with the card_* values from the fetch; the icon is disabled until they
		// are set.
		iv_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AddPopWindow addPopWindow = new AddPopWindow(UserInfoActivity.this, friendId, hxid1, card_name,
						card_heard, card_account, card_phone, "1");
				addPopWindow.showPopupWindow(iv_detail);

			}

		});

		// The four record rows pass the same id and nickname under different extra keys
		// ("fUid"/"fNick", "uid"/"nick", "Uid"/"Nick"), which must match what each target screen
		// reads.
		kongtangbiji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fs == null) return;
				Intent myK = new Intent(UserInfoActivity.this, SocialFriendActivity.class);
				myK.putExtra("fUid", fs.getId());
				myK.putExtra("fNick", fs.getNickname());
				myK.putExtra("doctor", "0");
				startActivity(myK);

			}
		});

		jiangkangdangan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fs == null) return;
				Intent jiangkang = new Intent(UserInfoActivity.this, HealthRecoredActivity.class);
				jiangkang.putExtra("uid", fs.getId());
				jiangkang.putExtra("nick", fs.getNickname());
				startActivity(jiangkang);
			}
		});

		xuetangshuju.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fs == null) return;
				Intent xuetang = new Intent(UserInfoActivity.this, GlyemicShuJuActivity.class);
				xuetang.putExtra("Uid", fs.getId());
				xuetang.putExtra("Nick", fs.getNickname());
				startActivity(xuetang);
			}
		});
		lishizixun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fs == null) return;
				Intent zixun = new Intent(UserInfoActivity.this, MyZiXunActivity.class);
				zixun.putExtra("uid", fs.getId());
				zixun.putExtra("nick", fs.getNickname());
				startActivity(zixun);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the finished activity returned no intent; nothing is updated then.
		if (data != null) {
			String name = data.getStringExtra("name");
			if (requestCode == REQUEST_CODE_EDIT_REMARK_NAME) {// 修改备注
				tv_beizhu.setText(name);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Must run before initData and the listeners in onCreate, which all use these views.
	 */
	private void initView() {
		btn_sendmsg = (Button) findViewById(R.id.btn_sendmsg);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		iv_detail = (ImageView) findViewById(R.id.iv_detail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tnbtype = (TextView) findViewById(R.id.tv_tnbtype);
		tv_angleN = (TextView) findViewById(R.id.tv_angleN);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_sexx = (TextView) findViewById(R.id.tv_sexx);
		tv_old = (TextView) findViewById(R.id.tv_old);
		tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
		tv_gexqm = (TextView) findViewById(R.id.tv_gexqm);
		tv_dianzan_a = (TextView) findViewById(R.id.tv_dianzan_a);
		kongtangbiji = (RelativeLayout) findViewById(R.id.kongtangbiji);
		jiangkangdangan = (RelativeLayout) findViewById(R.id.jiangkangdangan);
		xuetangshuju = (RelativeLayout) findViewById(R.id.xuetangshuju);
		lishizixun = (RelativeLayout) findViewById(R.id.lishizixun);
	}

	@Override
	public void back(View view) {
		finish();

	}

	@SuppressLint("ShowToast")
	public void addContact(String glufine_id, String myreason) {
		// A null or empty id returns without any message.
		if (glufine_id == null || glufine_id.equals(""))
			return;
		// Self-add is detected against the application's user name rather than the stored hxid
		// used by the chat buttons.
		if (TTSDApplication.getInstance().getUserName().equals(glufine_id)) {
			startActivity(new Intent(this, FXAlertDialog.class).putExtra("msg", "不能添加自己"));
			return;
		}

		// An existing contact gets an alert screen instead of a request.
		if (TTSDApplication.getInstance().getContactList().containsKey(glufine_id)) {
			startActivity(new Intent(this, FXAlertDialog.class).putExtra("msg", "此用户已是你的好友"));
			return;
		} else {
			final String myreason_temp;
			// Null or empty input becomes the default request text.
			if (myreason == null || myreason.equals("")) {

				myreason_temp = "请求加你为好友";
			} else {
				myreason_temp = myreason;
			}
			if (NetWorkUtils.isConnected(this)) {
				LodingDialog.getInstance().startLoding(this);
				// The request targets card_phone from the fetched profile; glufine_id is only used
				// by the checks above, so this depends on the fetch having completed.
				Api.addFriends(po.getPhone(), "0", card_phone, "0", myreason_temp, new ApiResponseHandler(this) {
					@Override
					public void onSuccess(ApiResponse apiResponse) {
						if (0 == apiResponse.getCode()) {
							LodingDialog.getInstance().stopLoding();
							// A duration of 0 is the value of Toast.LENGTH_SHORT.
							Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", 0).show();

							// Only after the server accepts the request is a push sent to the
							// target's phone, carrying the current user's name.
							pushAddFriend(card_phone, po.getName());
						} else {
							ToastUtils.showToast(apiResponse.getMessage());
							LodingDialog.getInstance().stopLoding();
						}

					}
				});
			} else {
				// No loader was started in this branch, so none is stopped.
				ToastUtils.showToast("网络异常");
			}

		}
	}

	/**
	 * Sends only when connected; the response code is checked but nothing follows from it, so a
	 * failed push is not reported.
	 */
	private void pushAddFriend(String glufine_id, String name) {
		if (NetWorkUtils.isConnected(this)) {
			Api.pushMessageAddFriend(glufine_id, name, new ApiResponseHandler(this) {
				@Override
				public void onSuccess(ApiResponse apiResponse) {
					if (0 == apiResponse.getCode()) {
					}
				}
			});
		}

	}

}
