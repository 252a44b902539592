/*
 * Shows the signed-in user's red-packet summary. The avatar and name come from the local profile
 * provider, looked up by the current user ID, while the received and sent totals and counts come
 * from a server request. onCreate binds the views, fills in the local profile fields and starts
 * that request, then wires the back region. The request's success handler writes the four amount
 * and count views once the response arrives.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.MyBonusBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

/**
 * 我的红包详情
 */

public class MyBonusDetails extends BaseActivity implements View.OnClickListener {

    private TextView tv_mybonus_name, send_bonus, re_bonus, center_text, tv_mybonus_num, tv_mybonus_nums;
    private CircleImageView civ_mybonus;
    private RelativeLayout region_left;

    /**
     * The order matters: initView must bind every view before initData writes to them and before
     * the network callback can touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybonusdetails);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        civ_mybonus = (CircleImageView) findViewById(R.id.civ_mybonus);
        tv_mybonus_name = (TextView) findViewById(R.id.tv_mybonus_name);
        send_bonus = (TextView) findViewById(R.id.send_bonus);
        re_bonus = (TextView) findViewById(R.id.re_bonus);
        center_text = (TextView) findViewById(R.id.center_text);
        tv_mybonus_num = (TextView) findViewById(R.id.tv_mybonus_num);
        tv_mybonus_nums = (TextView) findViewById(R.id.tv_mybonus_nums);
        region_left = (RelativeLayout) findViewById(R.id.region_left);
    }

    private void initData() {
        // The profile is read synchronously from the local provider, so the name and avatar appear
        // before the network response and never depend on it.
        PersonInfo po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        center_text.setText("红包详情");
        // An empty image string skips Picasso, so the avatar from the layout stays in place.
        if (!TextUtils.isEmpty(po.getImg()))
            Picasso.with(this).load(po.getImg()).into(civ_mybonus);
        tv_mybonus_name.setText(po.getName());
        // The request uses the same user ID as the profile lookup above, so both halves of the
        // screen describe one user.
        getMyBonusData(LoginManager.getInstance().getUserID(this));
    }

    private void initEvent() {
        region_left.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back region is the only view given this listener, so this is the only case.
            case R.id.region_left:
                finish();
                break;

        }
    }

    /**
     * 请求我的红包数据
     */

    private void getMyBonusData(String userID) {

        // When offline, the screen shows a toast and keeps the layout's placeholder values;
        // nothing retries the request later.
        if (NetWorkUtils.isConnected(this)) {

            Api.myBonus(userID, new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // Code 0 is success; any other code shows the server's message and leaves the
                    // amount and count views untouched.
                    if (apiResponse.getCode() == 0) {

                        MyBonusBean mbonus = JSON.parseObject(apiResponse.getData(), MyBonusBean.class);
                        // A missing received total shows "0" rather than an empty field.
                        if (mbonus.getReceive().getTotal_receive() == null) {
                            tv_mybonus_num.setText("0");
                        } else {
                            tv_mybonus_num.setText(mbonus.getReceive().getTotal_receive());

                        }

                        // The sent total follows the same rule, so both amount fields always show
                        // a number once the request succeeds.
                        if (mbonus.getSent().getTotal_sent() == null) {

                            tv_mybonus_nums.setText("0");
                        } else {
                            tv_mybonus_nums.setText(mbonus.getSent().getTotal_sent());

                        }
                        // The counts are embedded in fixed sentence templates, so a count of 3
                        // gives "共收到3个红包".
                        re_bonus.setText("共收到" + mbonus.getReceive().getCount_receive() + "个红包");
                        send_bonus.setText("共发出" + mbonus.getSent().getCount_sent() + "个红包");

                    } else {
                        ToastUtils.showToast(apiResponse.getMessage());

                    }
                }
            });
        } else {
            ToastUtils.showToast("网络异常,请稍候重试");

        }
    }
}
