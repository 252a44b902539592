/*
 * Shows the user's tangbi balance, read from the local profile provider. It links to a detail
 * list, a recharge screen and a web page about earning tangbi. The balance is read in initData and
 * read again in every onResume, so a value the provider gained on another screen appears on
 * return. Four views share this activity as their click listener, and onClick routes each one by
 * its id.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.ActivityUtils;

/**
 * 我的糖币 界面
 */

public class MyTangBiActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout region_left, region_right;
    private TextView tv_tangbi_num, text_right, center_text, tv_tangbigo;
    /**
     * Holds the most recent profile row; each read in initData or onResume replaces it.
     */
    private PersonInfo po;
    private Button bu_chongzhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytangbi);
        initView();
        initData();
        initEvent();
    }

    /**
     * Each of these four views has a matching case in onClick.
     */
    private void initEvent() {
        region_left.setOnClickListener(this);
        region_right.setOnClickListener(this);
        bu_chongzhi.setOnClickListener(this);
        tv_tangbigo.setOnClickListener(this);
    }

    private void initData() {
        po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        // String concatenation turns the balance into text; if it is an int, setText(int) would
        // otherwise treat it as a string resource id.
        tv_tangbi_num.setText(po.getTangbi() + "");
        text_right.setText("明细");
        center_text.setText("糖币");

    }

    private void initView() {
        bu_chongzhi = (Button) findViewById(R.id.bu_chongzhi);
        tv_tangbi_num = (TextView) findViewById(R.id.tv_tangbi_num);
        tv_tangbigo = (TextView) findViewById(R.id.tv_tangbigo);
        center_text = (TextView) findViewById(R.id.center_text);
        text_right = (TextView) findViewById(R.id.text_right);
        region_left = (RelativeLayout) findViewById(R.id.region_left);
        region_right = (RelativeLayout) findViewById(R.id.region_right);

    }

    /**
     * onResume also runs right after onCreate, so at startup the balance is read twice; later
     * calls refresh it after the recharge or detail screens close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This guard skips the refresh if initView has not bound the balance view yet.
        if (tv_tangbi_num != null) {
            po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
            tv_tangbi_num.setText(po.getTangbi() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tangbigo:
                // The web screen receives the page type as the "type" extra.
                Intent tangbi = new Intent(this, WebActivity.class);
                tangbi.putExtra("type", "如何获取糖币");
                startActivity(tangbi);
                break;
            case R.id.region_left:
                // The left title region closes this screen.
                finish();
                break;
            case R.id.region_right:
                // The right title region, labelled by text_right, opens the tangbi detail list.
                ActivityUtils.jumpTo(this, TangBiDetailedActivity.class, false);
                break;
            case R.id.bu_chongzhi:
                // The recharge button opens the recharge screen; its result reaches this screen
                // only through the onResume re-read.
                ActivityUtils.jumpTo(this, TangBiRechangeActivity.class, false);
                break;
        }
    }
}
