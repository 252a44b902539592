/*
 * Hosts two consultation lists, "all" and "mine", in one container, toggled by two radio buttons.
 * initData blanks a stored "patient_consultation_num" value. It then looks up both fragments by
 * tag and creates only the ones the fragment manager doesn't already hold, so a recreated activity
 * reuses restored fragments instead of stacking duplicates. onClick clears both buttons through
 * initCheck, highlights the tapped one and shows its fragment. Each onResume posts a statistics
 * hit to the server and reports a page start and a "find" event to MobclickAgent; onPause ends
 * that page.
 */
package com.belvaren.ttsd.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.fragment.TuWenAllFragment;
import com.belvaren.ttsd.ui.fragment.TuWenMineFragment;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TuWenZiXunActivity extends BaseActivity implements View.OnClickListener {

    //图文咨询
    private ImageView mBack;
    private RadioButton mAll;
    private RadioButton mMine;
    private TuWenAllFragment allFragment;
    private TuWenMineFragment mineFragment;
    /**
     * Event attributes for MobclickAgent. Its single "type" key is overwritten with the same value
     * on each resume.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tu_wen_zi_xun);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back_tuwen);
        mAll = (RadioButton) findViewById(R.id.radio_all);
        mMine = (RadioButton) findViewById(R.id.radio_mine);
    }

    private void initData() {
        // Stores an empty string under "patient_consultation_num" through LoginManager each time
        // the screen is created.
        LoginManager.getInstance().setString(this, "patient_consultation_num", "");
        mAll.setChecked(true);
        mAll.setTextColor(Color.parseColor("#3788ed"));
        FragmentManager fm = getSupportFragmentManager();
        // Tag lookup returns fragments restored after recreation; null means that fragment still
        // has to be created and added below.
        allFragment = (TuWenAllFragment) fm.findFragmentByTag("all");
        mineFragment = (TuWenMineFragment) fm.findFragmentByTag("mine");
        FragmentTransaction ft = fm.beginTransaction();
        if (allFragment == null) {
            allFragment = new TuWenAllFragment();
            ft.add(R.id.fragments, allFragment, "all");
        }
        if (mineFragment == null) {
            mineFragment = new TuWenMineFragment();
            ft.add(R.id.fragments, mineFragment, "mine");
        }

        // The "all" list is shown first, matching mAll being checked two lines up.
        ft.hide(mineFragment).show(allFragment).commit();
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        mAll.setOnClickListener(this);
        mMine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        FragmentManager fm = getSupportFragmentManager();
        // A transaction is begun on every click, but only the two radio cases commit it.
        FragmentTransaction ft = fm.beginTransaction();

        switch (v.getId()) {
            case R.id.iv_back_tuwen:
                finish();
                break;

            case R.id.radio_all:
                initCheck();
                mAll.setChecked(true);
                mAll.setTextColor(Color.parseColor("#3788ed"));
                // Hides the other fragment before showing the chosen one in one commit, so only
                // one list is visible.
                ft.hide(mineFragment).show(allFragment).commit();
                break;

            case R.id.radio_mine:
                initCheck();
                mMine.setChecked(true);
                mMine.setTextColor(Color.parseColor("#3788ed"));
                ft.hide(allFragment).show(mineFragment).commit();
                break;

        }
    }

    /**
     * Unchecks both buttons and sets both texts to opaque white (ARGB 0xffffffff). The caller then
     * checks the tapped button and gives it the highlight color.
     */
    private void initCheck() {
        mAll.setChecked(false);
        mMine.setChecked(false);
        mAll.setTextColor(0xffffffff);
        mMine.setTextColor(0xffffffff);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statistics hit is sent on every resume, including a return from another screen, not
        // only on first display.
        dotStatistics();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("患者咨询");
        map.put("type", "患者咨询");
        MobclickAgent.onEvent(this, "find", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("患者咨询");
    }

    //打点统计
    private void dotStatistics() {
        // When offline, no request is made and nothing is shown. On success, the server's message
        // is shown as a toast.
        if (NetWorkUtils.isConnected(this)) {
            Api.dotStatistics(LoginManager.getInstance().getUserID(this), "2", "17", new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            });
        }
    }


}
