/*
 * Shows the logged-in user's profile card and QR code, read from the local InfoResolver store
 * under the current user id. Picasso loads the avatar and QR image only when their values are
 * non-empty. Name, job and hospital are set as plain text. Back closes the screen, and the invite
 * text opens TangBiStoreActivity.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.squareup.picasso.Picasso;

public class ErWeiMaInvitatiomActivity extends BaseActivity {

	private RelativeLayout region_left;
	private TextView center_text;
	private ImageView do_heard;
	private ImageView do_erweima;
	private TextView do_name;
	private TextView do_zhichen;
	private TextView yaoqing_tv;
	private TextView do_hos;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_invitation_erweima);

		initView();
		initData();
	}

	private void initView() {
		do_heard = (ImageView) findViewById(R.id.do_heard);
		do_erweima = (ImageView) findViewById(R.id.do_erweima);
		do_name = (TextView) findViewById(R.id.do_name);
		do_zhichen = (TextView) findViewById(R.id.do_zhichen);
		yaoqing_tv = (TextView) findViewById(R.id.yaoqing_tv);
		do_hos = (TextView) findViewById(R.id.do_hos);
		center_text = (TextView) findViewById(R.id.center_text);
		region_left = (RelativeLayout) findViewById(R.id.region_left);
	}

	private void initData() {
		center_text.setText("二维码邀请");
		// The query runs on the main thread during onCreate. The result is used without a null
		// check, so a stored record must exist for this user id.
		PersonInfo po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));

		if(!TextUtils.isEmpty(po.getImg())){
			// When the image value is empty, no load is started and the view keeps whatever the
			// layout gives it.
			Picasso.with(this).load(po.getImg()).into(do_heard);
		}
		if(!TextUtils.isEmpty(po.getQrcode())){
			// The stored QR code value is appended directly to the fixed host string, so it must
			// begin with the path separator the host expects.
			Picasso.with(this).load("http://api.qrhost.example"+po.getQrcode()).into(do_erweima);
		}

		// These fields are set even when empty or null, which leaves the text views blank.
		do_name.setText(po.getName());
		do_zhichen.setText(po.getJob());
		do_hos.setText(po.getHospital());


		region_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		yaoqing_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens TangBiStoreActivity from this screen; this screen itself stays open.
				ActivityUtils.jumpTo(ErWeiMaInvitatiomActivity.this, TangBiStoreActivity.class, false);
			}
		});
	}
}
