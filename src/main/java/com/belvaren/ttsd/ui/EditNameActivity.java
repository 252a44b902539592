/*
 * Screen for editing the user's name, built the same way as the hospital editor. It pre-fills from
 * the "name" extra, and a text watcher enables and brightens confirm only while the field is
 * non-empty. On confirm it returns the trimmed name as the "name" extra with result code
 * Presenter.CHANGE_NAME. Back closes without a result, and the delete area clears the field.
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

public class EditNameActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle,mSure;
	private ImageView mBack;
	private RelativeLayout  mDelete;
	private PasteEditText mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);
		initView();
		initData();
		initEvent();
	}
	private void initView(){
		mBack = (ImageView) findViewById(R.id.iv_left);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mSure = (TextView) findViewById(R.id.tv_right);
		mDelete = (RelativeLayout) findViewById(R.id.rel_delete_name);
		mName = (PasteEditText) findViewById(R.id.et_name);
	}
	private void initData() {
		mTitle.setText("姓名");
		mSure.setText("确定");
		if(!TextUtils.isEmpty(getIntent().getStringExtra("name"))){
			mName.setText(getIntent().getStringExtra("name"));
		}
		// The watcher is attached later, in initEvent, so the pre-fill above fires no callback.
		// Confirm stays disabled until the first real edit.
		mSure.setEnabled(false);
		mSure.setTextColor(Color.parseColor("#55ffffff"));
	}
	private void initEvent() {
		mBack.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A space-only name passes this check and enables confirm. The trimmed check in
				// onClick then shows the "please enter a name" toast instead of returning it.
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
			if(!TextUtils.isEmpty(mName.getText().toString().trim())){
				Intent intent = new Intent(this, PersonalInfoActivity.class);
				intent.putExtra("name", mName.getText().toString().trim());
				// A caller reads the "name" extra only when it sees Presenter.CHANGE_NAME. Back
				// finishes without setResult, so the caller gets the default cancelled result.
				setResult(Presenter.CHANGE_NAME, intent);
				finish();
			}else{
				ToastUtils.showToast("请输入姓名");
			}
			break;
		case R.id.rel_delete_name:
			// Setting empty text triggers the watcher, so confirm is disabled right after the
			// delete tap.
			mName.setText("");
			break;
		default:
			break;
		}
	}
	
	
}
