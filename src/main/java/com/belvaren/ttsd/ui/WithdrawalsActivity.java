/*
 * Lets the user withdraw from an account balance to a bound Alipay account. The balance arrives as
 * a string extra on the Intent and is shown as given. getData asks Api for the bound account and
 * stores it in ali_account. That field then decides whether tapping the account row opens the bind
 * page or the edit page. It runs from both onCreate and onResume, so the shown account refreshes
 * after returning from either page. The withdraw button checks the typed amount, then calls
 * withdrawals, and a loading dialog stays open until the server replies.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.AlipayBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

/**
 *    1、显示当前账号余额。
 *    2、点击全部提现，默认写入当前账号所有余额。
 *    3、绑定过支付宝时，根据返回的数据显示具体的账号；点击账号栏，已绑定跳转到修改支付宝页面，未绑定跳转到绑定支付宝页面。
 *    4、网络不可用时，提示网络不可用。
 */
public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {

    private TextView       mTitle;
    private ImageView      mBack;
    private TextView       mAll_withdrawals;
    private EditText       mMoney;
    private RelativeLayout mAccount;
    private TextView       mTv_account;
    private Button         mWithdrawals;
    private TextView       mBalance;
    /**
     * Null or empty means no account is bound; it is set only by a successful reply in getData.
     */
    private String         ali_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        initView();
        initData();
        initEvent();
    }

    /**
     * 绑定控件id
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mMoney = (EditText) findViewById(R.id.et_money_withdrawals);
        mBalance = (TextView) findViewById(R.id.tv_balance_withdrawals);
        mAll_withdrawals = (TextView) findViewById(R.id.tv_all_withdrawals);
        mAccount = (RelativeLayout) findViewById(R.id.rel_account);
        mTv_account = (TextView) findViewById(R.id.tv_account);
        mWithdrawals = (Button) findViewById(R.id.btn_withdrawals);
    }

    /**
     * 加载数据
     */

    private void initData() {
        mTitle.setText("提现");
        // The balance extra is shown exactly as passed, without parsing or formatting.
        mBalance.setText("当前账号余额"+getIntent().getStringExtra("balance")+"元");
        getData();
    }

    /**
     * On first start this runs twice, from initData and then from onResume, so two requests go
     * out.
     */
    private void getData() {
        if (NetWorkUtils.isConnected(WithdrawalsActivity.this)) {
            Api.alipay(LoginManager.getInstance().getUserID(WithdrawalsActivity.this), new ApiResponseHandler(WithdrawalsActivity.this) {
                @Override
                public void onSuccess(ApiResponse response) {
                    // The reply's data is parsed into AlipayBean, and the same account value fills
                    // both the row text and the field.
                    AlipayBean alipayBean= JSON.parseObject(response.getData(),AlipayBean.class);
                    mTv_account.setText(alipayBean.getAlipay_account());
                    ali_account=alipayBean.getAlipay_account();


                }
            });
        }else{
            ToastUtils.showToast("网络不可用");
        }
    }

    /**
     * 加上监听器
     */
    private void initEvent() {
        mBack.setOnClickListener(this);
        mAll_withdrawals.setOnClickListener(this);
        mAccount.setOnClickListener(this);
        mWithdrawals.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_withdrawals:
                //全部提现

                if(Double.parseDouble(getIntent().getStringExtra("balance"))>0){
                    mMoney.setText(getIntent().getStringExtra("balance"));
                }else{
                    ToastUtils.showToast("余额不足");
                }
                break;
            case R.id.rel_account:
                //逻辑判断，当有账号时，跳转到修改支付宝账号；若没有，跳转到绑定支付宝账号页面
                if(TextUtils.isEmpty(ali_account)){
                    ActivityUtils.jumpTo(WithdrawalsActivity.this, BindAlipayActivity.class,false);
                }else{
                    ActivityUtils.jumpTo(WithdrawalsActivity.this, EditeAlipayActivity.class,false);
                }

                break;
            case R.id.btn_withdrawals:
                //提现
                //进行金钱输入逻辑处理
                if(!TextUtils.isEmpty(mMoney.getText().toString().trim())){
                    // Any amount whose first character is '0' is rejected, so "0.5" and "05" both
                    // fail while "12.5" passes. Other text is not checked here and goes to the
                    // server unchanged.
                    if(mMoney.getText().toString().trim().charAt(0)=='0'){
                        ToastUtils.showToast("请输入正确格式的金额");
                    }else{
                        // The loader starts before the network check, so the offline branch must
                        // stop it itself.
                        LodingDialog.getInstance().startLoding(WithdrawalsActivity.this);
                        if (NetWorkUtils.isConnected(WithdrawalsActivity.this)) {
                            withdrawals();
                        }else{
                            LodingDialog.getInstance().stopLoding();
                            ToastUtils.showToast("网络不可用");
                        }

                    }
                }else{
                    ToastUtils.showToast("请输入提现金额");
                }

                break;
            case R.id.iv_left:
                finish();
                break;

        }
    }

    private void withdrawals() {
        Api.docWithdrawals(LoginManager.getInstance().getUserID(WithdrawalsActivity.this), mMoney.getText().toString().trim(), new ApiResponseHandler(WithdrawalsActivity.this) {
            @Override
            public void onSuccess(ApiResponse response) {
                // Both branches close the loader, but only a non-zero code shows the server's
                // message.
                if(response.getCode()==0){
                    LodingDialog.getInstance().stopLoding();
                } else{
                    LodingDialog.getInstance().stopLoding();
                    ToastUtils.showToast(response.getMessage());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here picks up an account that was bound or edited on the page opened from the
        // account row.
        getData();
    }
}
