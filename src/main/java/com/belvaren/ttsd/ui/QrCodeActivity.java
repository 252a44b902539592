/*
 * Shows the user's avatar, QR code image, name and code, all read from the intent extras "img",
 * "qrcode", "name" and "angleCode". onCreate sets the title and back action first, then binds the
 * views, and initView fills them through initData. The left title region closes the screen.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView person_img;
	private ImageView qr_code_img;
	private TextView person_name;
	private TextView angle_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		initTitle();
		initView();
	}

	private void initView() {
		person_img = (CircleImageView) findViewById(R.id.person_img);
		qr_code_img = (ImageView) findViewById(R.id.qr_code_img);
		person_name = (TextView) findViewById(R.id.person_name);
		angle_code = (TextView) findViewById(R.id.angle_code);
		initData();
	}

	private void initData() {
		// The avatar loads only when the "img" extra is non-empty, with a default image as
		// placeholder. The "qrcode" extra is a relative path and gets the API host prepended.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
			Picasso.with(this).load(getIntent().getStringExtra("img")).placeholder(R.mipmap.icon_default_img)
					.into(person_img);
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("qrcode")))
			Picasso.with(this).load("http://api.host.example" + getIntent().getStringExtra("qrcode")).into(qr_code_img);
		person_name.setText(getIntent().getStringExtra("name"));
		angle_code.setText(getIntent().getStringExtra("angleCode"));
	}

	private void initTitle() {
		((TextView) findViewById(R.id.center_text)).setText("我的二维码");

		findViewById(R.id.region_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only region_left registers this listener, so every click closes the screen without
		// checking the view id.
		finish();
	}
}
