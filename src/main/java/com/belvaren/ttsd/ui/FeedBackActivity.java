/*
 * Feedback form that sends trimmed text to the server and closes when a response arrives. A text
 * watcher enables and brightens the submit button only while the field is non-empty. Each onResume
 * also sends a statistics request and logs a page view and a "mine" event to Umeng analytics.
 * onPause closes the page span that onResume opened.
 */
package com.belvaren.ttsd.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.widget.PasteEditText;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle, mCommit;
	private PasteEditText et_feedback;
	private ImageView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		mBack = (ImageView) findViewById(R.id.iv_left);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mCommit = (TextView) findViewById(R.id.tv_right);
		et_feedback = (PasteEditText) findViewById(R.id.et_feedback);

		mTitle.setText("意见反馈");
		mCommit.setText("提交");
		mBack.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		// Submit starts disabled and dimmed. The watcher below brightens it once any character is
		// typed.
		mCommit.setEnabled(false);
		mCommit.setTextColor(Color.parseColor("#55ffffff"));
		et_feedback.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					mCommit.setEnabled(true);
					mCommit.setTextColor(Color.parseColor("#ffffff"));
				} else {
					mCommit.setEnabled(false);
					mCommit.setTextColor(Color.parseColor("#55ffffff"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * This one map is reused on every resume. The put replaces the single "type" entry, so the map
	 * never grows past one entry.
	 */
	private HashMap<String,String> map = new HashMap<>();
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, not only the first. Each return sends another
		// statistics call with the fixed arguments "2" and "31".
		dotStatistics();
		MobclickAgent.onResume(this);
		// The page name must match the one in onPageEnd so analytics can pair the start and end of
		// the page span.
		MobclickAgent.onPageStart("意见反馈");
		map.put("type","意见反馈");
		MobclickAgent.onEvent(this,"mine",map);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("意见反馈");
	}

	private void dotStatistics() {
		// When offline the statistics call is skipped silently, whereas commit shows a toast in
		// that case.
		if(NetWorkUtils.isConnected(this)){
			Api.dotStatistics(LoginManager.getInstance().getUserID(this), "2","31", new ApiResponseHandler(this) {
				@Override
				public void onSuccess(ApiResponse response) {
					// Any server reply, success or not, shows its message as a toast each time the
					// screen resumes.
					ToastUtils.showToast(response.getMessage());
				}
			});
		}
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
		// Text of only spaces enables the button through the watcher, but fails here after
		// trimming and shows the "please enter feedback" toast.
		if (!TextUtils.isEmpty(et_feedback.getText().toString().trim())) {
			if (NetWorkUtils.isConnected(this)) {
				LodingDialog.getInstance().startLoding(this);
				Api.feedback(LoginManager.getInstance().getUserID(this), et_feedback.getText().toString().trim(),
						new ApiResponseHandler(this) {
							@Override
							public void onSuccess(ApiResponse response) {
								// Both branches stop the dialog, show the server message and
								// finish, so the screen closes even on a non-zero code. The only
								// difference is the order of toast and dialog stop.
								if (response.getCode() == 0) {
									ToastUtils.showToast(response.getMessage());
									LodingDialog.getInstance().stopLoding();
									finish();
								} else {
									LodingDialog.getInstance().stopLoding();
									ToastUtils.showToast(response.getMessage());
									finish();
								}
							}
						});
			} else {
				ToastUtils.showToast("网络不可用");
			}
		} else {
			ToastUtils.showToast("请输入反馈内容");
		}
	}

}
