/*
 * Wallet screen: shows the balance from the logged-in user's locally stored profile and routes
 * taps to transaction records, recharge (a toast only) or withdrawals. Withdrawals open
 * WithdrawalsActivity when the "verify" extra is "1"; otherwise a dialog offers to go to
 * VerifyActivity. Each onResume posts a server statistics call and logs an analytics page start
 * and a "mine" event, and onPause ends that page.
 */
package com.belvaren.ttsd.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mRecord;
	private TextView mBalance;
	private RelativeLayout mRecharge;
	private RelativeLayout mWithdrawals;
	/**
	 * Reused for every event; put overwrites the same "type" key, so the map always holds one
	 * entry.
	 */
	private HashMap<String, String> map = new HashMap<>();
	private Dialog dialog;
	private PersonInfo po;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		dotStatistics();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("钱包");
		map.put("type", "钱包");
		MobclickAgent.onEvent(this, "mine", map);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("钱包");
	}
	
	private void dotStatistics() {
		if (NetWorkUtils.isConnected(this)) {
			// Skipped when offline. On success, the server's message is shown as a toast each time
			// the screen resumes.
			Api.dotStatistics(LoginManager.getInstance().getUserID(this), "2",
					"29", new ApiResponseHandler(
							this) {
						@Override
						public void onSuccess(ApiResponse apiResponse) {
							ToastUtils.showToast(apiResponse.getMessage());
						}
					});
		}
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.iv_back);
		mRecord = (TextView) findViewById(R.id.tv_record);
		mBalance = (TextView) findViewById(R.id.tv_balance);
		mRecharge = (RelativeLayout) findViewById(R.id.rel_recharge);
		mWithdrawals = (RelativeLayout) findViewById(R.id.rel_withdrawals);
	}

	private void initData() {
		po = InfoResolver.getInstance(this).queryInfo(
				LoginManager.getInstance().getUserID(this));
		dialog = new  Dialog(this, R.style.loading_dialog);
		// The balance shown comes from the locally stored profile, not from a server call.
		mBalance.setText(po.getBalance());
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		mRecord.setOnClickListener(this);
		mRecharge.setOnClickListener(this);
		mWithdrawals.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_record:
			ActivityUtils.jumpTo(this, TransactionRecordActivity.class, false);
			break;
		case R.id.rel_recharge:
			ToastUtils.showToast("充值功能暂未开启");
			break;
		case R.id.rel_withdrawals:
			// Reads "verify" from the launching intent, not from po. The balance passed on is also
			// the intent's "balance" extra, not the value displayed here.
			if (getIntent().getStringExtra("verify").equals("1")) {
				Intent intent = new Intent(this, WithdrawalsActivity.class);
				intent.putExtra("balance", getIntent().getStringExtra("balance"));
				startActivity(intent);
			} else {
				showVerifyDialog();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reuses the single dialog created in initData and replaces its content view on each call;
	 * cancel dismisses it, and confirm opens VerifyActivity.
	 */
	private void showVerifyDialog() {
		View view = LayoutInflater.from(WalletActivity.this).inflate(R.layout.verify_dialog, null);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// Width is wrap-content, so the dialog sizes to the verify layout and is centred.
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
		TextView verify_sure = (TextView) view.findViewById(R.id.verify_sure);
		TextView verify_cancel = (TextView) view.findViewById(R.id.verify_cancel);
		verify_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.jumpTo(WalletActivity.this, VerifyActivity.class, true);
			}
		});
		
		verify_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

}
