/*
 * Edits the user's personal introduction: the field is prefilled from the "introduce" extra, and
 * saving hands the trimmed text back to the calling screen as a result before closing. Back closes
 * without setting a result.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.presenter.Presenter;

public class IntroduceActivity extends BaseActivity implements View.OnClickListener {

	
	private ImageView mBack;
	private TextView  mTitle;
	private TextView  mSave;
	private EditText  mIntroduce;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		initView();
		initData();
		initEvent();
	}

	
	private void initView(){
		mBack=(ImageView) findViewById(R.id.iv_left);
		mTitle=(TextView) findViewById(R.id.tv_title);
		mSave=(TextView) findViewById(R.id.tv_right);
		mIntroduce=(EditText) findViewById(R.id.et_introduce);
	}
	
	private void initData(){
		mTitle.setText("个人简介");
		mSave.setText("保存");
	    // Prefills only when the extra is non-empty, so a null or empty extra leaves the field
	    // blank.
	    if(!TextUtils.isEmpty(getIntent().getStringExtra("introduce"))){
	    	mIntroduce.setText(getIntent().getStringExtra("introduce"));
	    }
	}
	
	private void initEvent(){
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			
			break;
		case R.id.tv_right:
			// Only the 2-character minimum is checked here. The length counts the trimmed text,
			// the same text that is saved.
			if(mIntroduce.getText().toString().trim().length()<2){
				ToastUtils.showToast("请输入2-50字");
			}else{
				// The intent only carries the "introduce" extra back to the caller; setResult does
				// not start PersonalInfoActivity. The caller must match the result code
				// Presenter.CHANGE_INTRODUCE, not RESULT_OK.
				Intent intent=new Intent(this,PersonalInfoActivity.class);
				intent.putExtra("introduce", mIntroduce.getText().toString().trim());
				setResult(Presenter.CHANGE_INTRODUCE, intent);
				finish();
			}
			break;
		default:
			break;
		}
		
	}

}
