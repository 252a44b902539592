/*
 * Sends an SMS to a phone number typed on an on-screen digit keypad or picked from BookActivity.
 * The digits build up in sb, and each change is copied into phone_edit with the cursor at the end.
 * The confirm button checks that the number is 11 characters and starts with "1". It then calls
 * Api.sendDuanxin with the logged-in user's name and number, read once in initData.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

public class SendDuanXinActivity extends BaseActivity implements View.OnClickListener {

	private TextView center_text;

	private TextView text_right;

	private RelativeLayout region_left;

	private EditText phone_edit;

	private ImageButton key_del;

	private Button key_0, key_1, key_2, key_3, key_4, key_5, key_6, key_7,
			key_8, key_9;

	private Button key_book;

	/**
	 * Holds the typed digits; phone_edit always shows its contents, so validation can read
	 * phone_edit.
	 */
	private StringBuilder sb = new StringBuilder();

	/**
	 * Looked up once from the stored profile for the logged-in user ID; its name and number go
	 * with every send request.
	 */
	private PersonInfo po;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_duanxin);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		key_del = (ImageButton) findViewById(R.id.key_del);
		key_0 = (Button) findViewById(R.id.key_0);
		key_1 = (Button) findViewById(R.id.key_1);
		key_2 = (Button) findViewById(R.id.key_2);
		key_3 = (Button) findViewById(R.id.key_3);
		key_4 = (Button) findViewById(R.id.key_4);
		key_5 = (Button) findViewById(R.id.key_5);
		key_6 = (Button) findViewById(R.id.key_6);
		key_7 = (Button) findViewById(R.id.key_7);
		key_8 = (Button) findViewById(R.id.key_8);
		key_9 = (Button) findViewById(R.id.key_9);
		key_book = (Button) findViewById(R.id.key_book);
		center_text = (TextView) findViewById(R.id.center_text);
		text_right = (TextView) findViewById(R.id.text_right);
		region_left = (RelativeLayout) findViewById(R.id.region_left);

	}

	private void initData() {
		po = InfoResolver.getInstance(SendDuanXinActivity.this).queryInfo(
				LoginManager.getInstance().getUserID(SendDuanXinActivity.this));
		center_text.setText("发送短信");
		text_right.setText("确认");
	}

	private void initEvent() {
		key_del.setOnClickListener(this);
		text_right.setOnClickListener(this);
		region_left.setOnClickListener(this);
		// Each digit key gets its own ClidkKeyBoard, which works out the digit from the clicked
		// view's id.
		key_0.setOnClickListener(new ClidkKeyBoard());
		key_book.setOnClickListener(this);
		key_1.setOnClickListener(new ClidkKeyBoard());
		key_2.setOnClickListener(new ClidkKeyBoard());
		key_3.setOnClickListener(new ClidkKeyBoard());
		key_4.setOnClickListener(new ClidkKeyBoard());
		key_5.setOnClickListener(new ClidkKeyBoard());
		key_6.setOnClickListener(new ClidkKeyBoard());
		key_7.setOnClickListener(new ClidkKeyBoard());
		key_8.setOnClickListener(new ClidkKeyBoard());
		key_9.setOnClickListener(new ClidkKeyBoard());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.region_left:
			finish();
			break;
		case R.id.key_del:
			// Deleting on an empty number does nothing; otherwise one character goes, for example
			// "138" becomes "13".
			if (sb.toString().length() != 0) {
				sb.delete(sb.toString().length() - 1, sb.toString().length());
				phone_edit.setText(sb.toString());
				phone_edit.setSelection(sb.toString().length());
			}
			break;
		case R.id.key_book:
			Intent book = new Intent(SendDuanXinActivity.this,
					BookActivity.class);
			// Request code 1 is the only one onActivityResult acts on.
			startActivityForResult(book, 1);
			break;
		case R.id.text_right:
			// Checks run in order: empty, then length, then first digit. For example "13800000000"
			// passes, "1380000000" fails on length and "23800000000" fails on the first digit.
			if (phone_edit.getText().length() == 0) {
				ToastUtils.showToast("电话不能为空");
			} else if (phone_edit.getText().length() != 11) {
				ToastUtils.showToast("手机号错误");
			} else if (!phone_edit.getText().toString().substring(0, 1)
					.equals("1")) {
				ToastUtils.showToast("手机号错误");
			} else {
				// The dialog starts before the network check, so the offline branch below must
				// close it too.
				LodingDialog.getInstance().startLoding(SendDuanXinActivity.this);
				if (NetWorkUtils.isConnected(SendDuanXinActivity.this)) {
					Api.sendDuanxin(po.getName(), po.getNumber(), phone_edit
							.getText().toString().trim(), "2",
							new ApiResponseHandler() {

								@Override
								public void onSuccess(ApiResponse response) {
									// Both the success and failure callbacks close the dialog.
									// Code 0 shows success; any other code shows the server's
									// message.
									LodingDialog.getInstance().stopLoding();
									ToastUtils.showToast(response.getCode() == 0 ? "发送成功" : response.getMessage());
								}

								@Override
								public void onException(ExceptionReason exceptionReason) {
									LodingDialog.getInstance().stopLoding();
									ToastUtils.showToast("网络错误");
								}
							});
				} else {
					LodingDialog.getInstance().stopLoding();
					ToastUtils.showToast("网络错误");
				}
			}
			break;
		}
	}

	// 键盘的点击事件
	class ClidkKeyBoard implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// An id that matches no case appends nothing, but the field is still refreshed below.
			switch (v.getId()) {
			case R.id.key_1:
				sb.append("1");
				break;
			case R.id.key_2:
				sb.append("2");
				break;
			case R.id.key_3:
				sb.append("3");
				break;
			case R.id.key_4:
				sb.append("4");
				break;
			case R.id.key_5:
				sb.append("5");
				break;
			case R.id.key_6:
				sb.append("6");
				break;
			case R.id.key_7:
				sb.append("7");
				break;
			case R.id.key_8:
				sb.append("8");
				break;
			case R.id.key_9:
				sb.append("9");
				break;
			case R.id.key_0:
				sb.append("0");
				break;
			}
			phone_edit.setText(sb.toString());
			phone_edit.setSelection(sb.toString().length());

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result without data, such as when the book screen is left with back, leaves the typed
		// number unchanged.
		if (data != null) {
			String name = data.getStringExtra("name");
			if (requestCode == 1) {
				// The returned "name" extra replaces everything typed, so later key presses append
				// to it.
				sb.delete(0, sb.length());
				sb.append(name);
				phone_edit.setText(name);
				phone_edit.setSelection(sb.toString().length());
			}
		}
	}
}
