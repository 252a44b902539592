/*
 * Lets the logged-in user invite patients. initData loads the user's PersonInfo through
 * InfoResolver by user id, and the two share rows build an invitation text from that record's
 * number and name, the same app-store link and the record's image. The other rows open the SMS
 * invitation, QR-code invitation and VIP web screens, or close the activity. Each time the screen
 * resumes it reports page and event analytics through MobclickAgent and sends a daily-activity
 * call to the server; onPause ends the page record started in onResume.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.share.ShareHelper;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class InvitationPatientActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView center_text, vip_jieshao;
	private RelativeLayout region_left, wx_invitation, qq_invitation,
			duanxin_invitation, er_invitation;
	/**
	 * Current user's stored profile, read once in initData; the share rows take its image, number
	 * and name.
	 */
	private PersonInfo po;
	private ShareHelper shareHelper;
/**
 * Reused on every resume; the single "type" key is overwritten each time, so the event always
 * carries the same one-entry map.
 */
private HashMap<String,String> map= new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.invitation_patient_activity);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		center_text = (TextView) findViewById(R.id.center_text);
		vip_jieshao = (TextView) findViewById(R.id.vip_jieshao);
		region_left = (RelativeLayout) findViewById(R.id.region_left);

		duanxin_invitation = (RelativeLayout) findViewById(R.id.duanxin_invitation);
		qq_invitation = (RelativeLayout) findViewById(R.id.qq_invitation);
		wx_invitation = (RelativeLayout) findViewById(R.id.wx_invitation);
		er_invitation = (RelativeLayout) findViewById(R.id.er_invitation);
	}

	private void initData() {
		shareHelper = ShareHelper.getInstance(this);
		// The lookup key is the logged-in user's id from LoginManager.
		po = InfoResolver.getInstance(InvitationPatientActivity.this)
				.queryInfo(LoginManager.getInstance().getUserID(this));
		center_text.setText("邀请患者");
	}

	private void initEvent() {
		region_left.setOnClickListener(this);
		duanxin_invitation.setOnClickListener(this);
		qq_invitation.setOnClickListener(this);
		wx_invitation.setOnClickListener(this);
		er_invitation.setOnClickListener(this);
		vip_jieshao.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.duanxin_invitation:
			ActivityUtils.jumpTo(this, SendDuanXinActivity.class, false);

			break;
		case R.id.qq_invitation:
			// Both share rows send the same text and differ only in the number passed to
			// initShare; the message embeds the profile's number in brackets followed by its name.
			shareHelper.setData("http://a.app.qq.com/o/simple.jsp?pkgname=com.belvaren.tts",
					"2", po.getImg(),
					"http://a.app.qq.com/o/simple.jsp?pkgname=com.belvaren.tts", "糖天使",
					"注册邀请码：【" + po.getNumber() + "】," + po.getName()
							+ "医生邀请你使用糖天使app");
			shareHelper.initShare(3);
			break;
		case R.id.wx_invitation:
			shareHelper.setData("http://a.app.qq.com/o/simple.jsp?pkgname=com.belvaren.tts",
					"2", po.getImg(),
					"http://a.app.qq.com/o/simple.jsp?pkgname=com.belvaren.tts", "糖天使",
					"注册邀请码：【" + po.getNumber() + "】," + po.getName()
							+ "医生邀请你使用糖天使app");
			shareHelper.initShare(1);
			break;
		case R.id.er_invitation:
			ActivityUtils.jumpTo(this, ErWeiMaInvitatiomActivity.class, false);

			break;
		case R.id.vip_jieshao:
			Intent intent = new Intent(InvitationPatientActivity.this,
					WebActivity.class);
			// The "type" extra set to "VIP" is what WebActivity receives to pick its content.
			intent.putExtra("type", "VIP");
			startActivity(intent);
			break;
		case R.id.region_left:
			finish();
			break;

		default:
			break;
		}
	}

	// 友盟统计
			@Override
			protected void onResume() {
				super.onResume();
				// The server call runs on every resume, not only the first, so returning to this
				// screen sends it again.
				dotStatistics();
				MobclickAgent.onResume(this);
				MobclickAgent.onPageStart("邀请患者");
				map.put("type", "邀请患者");
				MobclickAgent.onEvent(this, "message", map);
			}

			@Override
			protected void onPause() {
				super.onPause();
				MobclickAgent.onPause(this);
				MobclickAgent.onPageEnd("邀请患者");
			}

			/**
			 * 日活
			 */
			private void dotStatistics() {

				// Skipped entirely without a network; on success the server's message is shown as
				// a toast, and the two fixed string arguments are passed unchanged.
				if (NetWorkUtils.isConnected(this)) {
					Api.dotStatistics(
							LoginManager.getInstance().getUserID(this), "2", "3",
							new ApiResponseHandler(this) {
								@Override
								public void onSuccess(ApiResponse response) {
									ToastUtils.showToast(response.getMessage());
								}
							});
				}
			}

}
