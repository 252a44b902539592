/*
 * Lets the user pick one of three posting sections and sends the choice back to the activity that
 * opened it. onCreate binds the views first, then initData marks the section passed in the
 * "publish_text" extra with a check icon, then initEvent wires the clicks. Tapping a row moves the
 * single visible check to that row and records its label in text_new. The right title region
 * returns that label under "text_new" with result code 101, and the left region closes without
 * setting a result.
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

public class PublishIllCommunicationDetailActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout type_view;
	private RelativeLayout type_view_1,type_view_2;
	private RelativeLayout region_left,region_right;
	
	private ImageView is_sure;
	private ImageView is_sure_1;
	private ImageView is_sure_2;
	private TextView text_right;
	private TextView center_text;
	
	/**
	 * text holds the incoming section label and text_new the newly picked one. text_new starts
	 * empty, so confirming without tapping a row returns an empty string rather than the section
	 * the screen opened with.
	 */
	private String text = "";
	private String text_new = "";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communation_detail);
		initView();
		initData();
		initEvent();
	}
	private void initEvent() {
		type_view.setOnClickListener(this);
		type_view_1.setOnClickListener(this);
		type_view_2.setOnClickListener(this);
		region_left.setOnClickListener(this);
		region_right.setOnClickListener(this);
	}
	private void initData() {
		// getStringExtra returns null when the extra is absent, so the equals checks below need
		// the caller to pass a label. A label matching none of the three leaves every check icon
		// at its layout default.
		text = getIntent().getStringExtra("publish_text");
		
		center_text.setText("发布版块");
		
		text_right.setText("确定");
		if(text.equals("学术交流")){
			is_sure.setVisibility(View.VISIBLE);
			is_sure_1.setVisibility(View.GONE);
			is_sure_2.setVisibility(View.GONE);
		}else if(text.equals("经验交流")){
			is_sure.setVisibility(View.GONE);
			is_sure_1.setVisibility(View.VISIBLE);
			is_sure_2.setVisibility(View.GONE);
		}else if(text.equals("特需转诊")){
			is_sure.setVisibility(View.GONE);
			is_sure_1.setVisibility(View.GONE);
			is_sure_2.setVisibility(View.VISIBLE);
		}
	}
	private void initView() {
		type_view = (RelativeLayout) findViewById(R.id.type_view); 
		region_right =(RelativeLayout) findViewById(R.id.region_right); 
		region_left =(RelativeLayout) findViewById(R.id.region_left); 
		type_view_1 = (RelativeLayout) findViewById(R.id.type_view_1);
		type_view_2 = (RelativeLayout) findViewById(R.id.type_view_2);
		
		is_sure = (ImageView) findViewById(R.id.is_sure);
		is_sure_1 = (ImageView) findViewById(R.id.is_sure_1);
		is_sure_2 = (ImageView) findViewById(R.id.is_sure_2);
		
		center_text = (TextView) findViewById(R.id.center_text);
		text_right =(TextView) findViewById(R.id.text_right); 
	}
	@Override
	public void onClick(View v) {
		// Each row case hides the other two icons so exactly one check shows, and it stores the
		// same label initData tests for that row.
		switch(v.getId()){
		case R.id.type_view:
			is_sure.setVisibility(View.VISIBLE);
			is_sure_1.setVisibility(View.GONE);
			is_sure_2.setVisibility(View.GONE);
			text_new = "学术交流";
			break;
		case R.id.type_view_1:
			is_sure.setVisibility(View.GONE);
			is_sure_1.setVisibility(View.VISIBLE);
			is_sure_2.setVisibility(View.GONE);
			text_new = "经验交流";
			break;
		case R.id.type_view_2:
			is_sure.setVisibility(View.GONE);
			is_sure_1.setVisibility(View.GONE);
			is_sure_2.setVisibility(View.VISIBLE);
			text_new = "特需转诊";
			break;
		case R.id.region_left:
			finish();
			break;
		case R.id.region_right:
			Intent in = new Intent();
			in.putExtra("text_new", text_new);
			// The caller must test for result code 101 in onActivityResult to read the "text_new"
			// extra.
			this.setResult(101, in);
			finish();
			break;
		}
	}

}
