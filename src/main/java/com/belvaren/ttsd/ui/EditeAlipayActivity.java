/*
 * Screen for changing the user's Alipay account. On create it fetches the current account and name
 * from the server into two read-only text views. The user types a new pair into two edit fields,
 * and confirm sends both the new and old pairs to the server. Both requests run only when
 * NetWorkUtils reports a connection; otherwise a "network unavailable" toast is shown. A
 * successful update closes the screen.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.AlipayBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

public class EditeAlipayActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle, mSure;
	private ImageView mBack;
	private EditText et_name, et_account;
	private TextView tv_name, tv_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edite_alipay);
		intView();
		initData();
		initEvent();
	}

	private void intView() {
		mBack = (ImageView) findViewById(R.id.iv_left);
		mSure = (TextView) findViewById(R.id.tv_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_name = (TextView) findViewById(R.id.tv_name);
		et_account = (EditText) findViewById(R.id.et_account);
		et_name = (EditText) findViewById(R.id.et_name);

	}

	private void initData() {
		mTitle.setText("修改支付宝");
		mSure.setText("确定");
		// The fetch starts right away, so the old-value views stay empty until the response
		// arrives. If the device is offline they stay empty.
		getData();
	}

	private void getData() {
		if(NetWorkUtils.isConnected(this)){
			Api.alipay(LoginManager.getInstance().getUserID(this), new ApiResponseHandler(this) {
				@Override
				public void onSuccess(ApiResponse response) {
					// Code 0 means success, and then getData() is a JSON string that fastjson maps
					// onto AlipayBean. Any other code shows the server's message and leaves the
					// views blank.
					if(response.getCode() == 0){
						AlipayBean bean = JSON.parseObject(response.getData(), AlipayBean.class);
						tv_account.setText(bean.getAlipay_account());
						tv_name.setText(bean.getAlipay_name());
					}else{
						ToastUtils.showToast(response.getMessage());
					}
				}
			});
		}else{
			ToastUtils.showToast("网络不可用");
		}
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		// Both new fields must be non-empty after trimming, or a single toast asks for both.
		if(!TextUtils.isEmpty(et_account.getText().toString().trim()) && !TextUtils.isEmpty(et_name.getText().toString().trim())){
			// Only the account is compared, the old one untrimmed against the new one trimmed. For
			// example, with old "abc", typing " abc " trims to "abc", matches, and is rejected
			// even if the name differs.
			if(tv_account.getText().toString().equals(et_account.getText().toString().trim())){
				ToastUtils.showToast("请输入新的账户");
			}else{
				if(NetWorkUtils.isConnected(this)){
					LodingDialog.getInstance().startLoding(this);
					// The argument order is user id, new account, new name, old account, old name.
					// The old values come straight from the text views, so they are empty strings
					// if the earlier fetch never filled them.
					Api.updateAlipay(LoginManager.getInstance().getUserID(this), et_account.getText().toString().trim(), et_name.getText().toString().trim(),tv_account.getText().toString(),tv_name.getText().toString(), new ApiResponseHandler(this) {
						@Override
						public void onSuccess(ApiResponse response) {
							LodingDialog.getInstance().stopLoding();
							ToastUtils.showToast(response.getMessage());
							// The server message is shown whatever the code. Only code 0 closes
							// the screen; any other code leaves the inputs in place for another
							// try.
							if(response.getCode() == 0){
								finish();
							}
						}
					});
				}else{
					ToastUtils.showToast("网络不可用");
				}
			}
		}else{
			ToastUtils.showToast("请输入新的账户和账户姓名");
		}
	}
}
