/*
 * Screen for editing the hospital name: it pre-fills the field from the "hospital" intent extra
 * and keeps the confirm button disabled and dimmed until the text changes to something non-empty.
 * On confirm it returns the trimmed text as the "hospital" extra with result code
 * Presenter.CHANGE_HOSPITAL, then closes. Back closes without setting any result, and the delete
 * area empties the field.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.widget.PasteEditText;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.presenter.Presenter;

public class EditHospitalActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle,mSure;
	private ImageView mBack;
	private RelativeLayout mDelete;
	private PasteEditText mHospital;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_hospital);
		initView();
		initData();
		initEvent();
	}
	private void initView(){
		mBack = (ImageView) findViewById(R.id.iv_left);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mSure = (TextView) findViewById(R.id.tv_right);
		mDelete = (RelativeLayout) findViewById(R.id.rel_delete_hos);
		mHospital = (PasteEditText) findViewById(R.id.et_hospital);
	}
	private void initData() {
		mTitle.setText("所在医院");
		mSure.setText("确定");
		if(!TextUtils.isEmpty(getIntent().getStringExtra("hospital"))){
			mHospital.setText(getIntent().getStringExtra("hospital"));
		}
		// This runs after the pre-fill and before initEvent attaches the watcher. A pre-filled
		// name therefore still leaves confirm disabled until the user edits the text.
		mSure.setEnabled(false);
		mSure.setTextColor(Color.parseColor("#55ffffff"));

	}
	private void initEvent() {
		mBack.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mHospital.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This tests the raw, untrimmed text, so input of only spaces enables the button.
				// onClick then rejects it after trimming.
				if(!TextUtils.isEmpty(s)){
					mSure.setEnabled(true);
					mSure.setTextColor(Color.parseColor("#ffffff"));
				}else{
					mSure.setEnabled(false);
					mSure.setTextColor(Color.parseColor("#55ffffff"));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			if(!TextUtils.isEmpty(mHospital.getText().toString().trim())){
				Intent intent = new Intent(this, PersonalInfoActivity.class);
				intent.putExtra("hospital", mHospital.getText().toString().trim());
				// The result code is Presenter.CHANGE_HOSPITAL, not RESULT_OK, so the caller must
				// match on that code. The Intent's target class starts nothing, because the Intent
				// only goes to setResult.
				setResult(Presenter.CHANGE_HOSPITAL, intent);
				finish();
			}else{
				ToastUtils.showToast("请输入医院名称");
			}
			break;
		case R.id.rel_delete_hos:
			// Clearing the field fires onTextChanged with empty text, which disables and dims
			// confirm again.
			mHospital.setText("");
			break;
		default:
			break;
		}
	}
	
	
}
