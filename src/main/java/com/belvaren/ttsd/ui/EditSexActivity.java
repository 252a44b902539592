/*
 * Two-choice picker whose selection lives in the sex field. Tapping either row updates that field
 * and swaps which check mark is visible. Confirm is always enabled and returns the current value
 * as the "sex" extra with result code Presenter.CHANGE_SEX. Back closes with no result.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.presenter.Presenter;

public class EditSexActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTitle,mSure;
	private ImageView mBack;
	private ImageView  iv_man,iv_woman;
	private RelativeLayout rel_man,rel_woman;
	/**
	 * initData sets this to "男" on every start and ignores any incoming extra. Only the two row
	 * taps change it afterwards.
	 */
	private String sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sex);
		initView();
		initData();
		initEvent();
	}
	private void initView(){
		mBack = (ImageView) findViewById(R.id.iv_left);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mSure = (TextView) findViewById(R.id.tv_right);
		rel_man= (RelativeLayout) findViewById(R.id.rel_man);
		rel_woman= (RelativeLayout) findViewById(R.id.rel_woman);
		iv_man = (ImageView) findViewById(R.id.iv_man);
		iv_woman = (ImageView) findViewById(R.id.iv_woman);
	}
	private void initData() {
		mTitle.setText("性别");
		mSure.setText("确定");
		// initData sets no check mark, so which mark shows at first depends on the layout, not on
		// this default.
		sex = "男";
	}
	private void initEvent() {
		mBack.setOnClickListener(this);
		mSure.setOnClickListener(this);
		rel_man.setOnClickListener(this);
		rel_woman.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// If the user taps no row, confirm returns the default "男".
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("sex", sex);
			setResult(Presenter.CHANGE_SEX, intent);
			finish();
			break;
		case R.id.rel_man:
			sex = "男";
			// The two marks are always toggled together, so exactly one is visible after any row
			// tap.
			iv_man.setVisibility(View.VISIBLE);
			iv_woman.setVisibility(View.GONE);
			break;
		case R.id.rel_woman:
			sex = "女";
			iv_man.setVisibility(View.GONE);
			iv_woman.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	
}
