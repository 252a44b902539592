/*
 * Lets the user pay an amount from the intent to a recipient by one of three methods, and starts
 * that payment. initData reads the recipient, amount and ids from the extras and compares the
 * locally stored balance with the amount. If the balance is lower, it disables the wallet row and
 * selects ALIPAY_TYPE. onClick keeps PAY and the three check marks in step, and the pay button
 * calls pay when a network is available. pay first creates an order with Api.dingdan_zanshang. For
 * ALIPAY_TYPE and WXPAY_TYPE it then fetches keys into Constant fields before handing over the
 * order data; the wallet branch writes the returned balance to the screen and the local profile.
 */
package com.belvaren.ttsd.ui;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.ALYBean;
import com.belvaren.ttsd.bean.WXBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.app.Constant;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.pay.alipay.PayResult;
import com.belvaren.ttsd.pay.alipay.PayUtils;
import com.belvaren.ttsd.pay.wx.WXPayUtils;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack, radio_wechat,iv_wallet_selected,iv_wallet,iv_wechat_selected,iv_alipay_selected;
    private TextView mTitle,tv_wallet,tv_wallets,tv_yue,tv_walletss;
    private TextView mName, mPrice;
    private Button mPay;
    private RelativeLayout mAliPay, mWechat,rel_wallet;
    private ImageView radio_alipay;
    /**
     * Method codes. pay passes the same numbers 1, 2 and 3 as the method argument of
     * dingdan_zanshang.
     */
    private int ALIPAY_TYPE = 1;
    private int WXPAY_TYPE = 2;
    private int WALLET_TYPE = 3;
    /**
     * Current selection. It defaults to the wallet; initData changes it when the balance is too
     * low, and the three rows change it in onClick.
     */
    private int PAY = WALLET_TYPE;
    /**
     * All of these are read from intent extras in initData. id becomes "0" when "id_a" is absent
     * or empty, so the order request always gets a value for it.
     */
    private String receive_id, money, dynamic_id,id_a,id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
       tv_wallet= (TextView) findViewById(R.id.tv_wallet);
        tv_wallets= (TextView) findViewById(R.id.tv_wallets);
        tv_yue= (TextView) findViewById(R.id.tv_yue);
        tv_walletss= (TextView) findViewById(R.id.tv_walletss);
        mName = (TextView) findViewById(R.id.pay_name);
        mPrice = (TextView) findViewById(R.id.pay_price);
        mPay = (Button) findViewById(R.id.pay_btn);
        mAliPay = (RelativeLayout) findViewById(R.id.rel_alipay);
        mWechat = (RelativeLayout) findViewById(R.id.rel_wechat);
        rel_wallet = (RelativeLayout) findViewById(R.id.rel_wallet);
        radio_alipay = (ImageView) findViewById(R.id.radio_alipay);
        radio_wechat = (ImageView) findViewById(R.id.radio_wechat);
        iv_alipay_selected= (ImageView) findViewById(R.id.iv_alipay_selected);
        iv_wechat_selected= (ImageView) findViewById(R.id.iv_wechat_selected);
        iv_wallet_selected= (ImageView) findViewById(R.id.iv_wallet_selected);
        iv_wallet= (ImageView) findViewById(R.id.iv_wallet);
    }

    private void initData() {
        mTitle.setText("支付");
        mName.setText("收款方: " + getIntent().getStringExtra("name") + "医生");
        mPrice.setText(getIntent().getStringExtra("price"));
        receive_id = getIntent().getStringExtra("doc_id");
        money = getIntent().getStringExtra("price");
        dynamic_id = getIntent().getStringExtra("id");
        id_a = getIntent().getStringExtra("id_a");
        if (TextUtils.isEmpty(id_a)){
            id = "0";
        }else{
            id =id_a;
        }
        // The balance comes from the local profile store for the logged-in user. Both it and the
        // price extra are parsed as floats, so both must be numeric strings.
        PersonInfo po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        tv_yue.setText(po.getBalance());
        // The test is strictly less-than. A balance of "20.00" against a price of "30" disables
        // the wallet, while equal amounts keep it available.
        if (Float.parseFloat(po.getBalance()) < Float.parseFloat(money)){
            tv_wallets.setText("余额不足");
            tv_walletss.setVisibility(View.GONE);
            tv_yue.setVisibility(View.GONE);
            // A disabled view gets no click callbacks, so PAY can't be switched back to
            // WALLET_TYPE from this row.
            rel_wallet.setEnabled(false);
            iv_wallet.setImageResource(R.mipmap.icon_pay_wallet_translucent);
            tv_wallets.setTextColor(Color.parseColor("#509b9b9b"));
            tv_wallet.setTextColor(Color.parseColor("#20222222"));
            iv_wallet_selected.setVisibility(View.GONE);
            iv_alipay_selected.setVisibility(View.VISIBLE);
            iv_wechat_selected.setVisibility(View.GONE);
            // Check marks and PAY are moved together, so the ticked row always matches the method
            // pay will use.
            PAY = ALIPAY_TYPE;
        }
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mAliPay.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        rel_wallet.setOnClickListener(this);
    }

    /**
     * Each of the three method rows sets PAY and shows only its own check mark, hiding the other
     * two.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_alipay:
                PAY = ALIPAY_TYPE;
                iv_alipay_selected.setVisibility(View.VISIBLE);
                iv_wechat_selected.setVisibility(View.GONE);
                iv_wallet_selected.setVisibility(View.GONE);
                break;
            case R.id.rel_wechat:
                PAY = WXPAY_TYPE;
                iv_alipay_selected.setVisibility(View.GONE);
                iv_wallet_selected.setVisibility(View.GONE);
                iv_wechat_selected.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_wallet:
                PAY = WALLET_TYPE;
                iv_alipay_selected.setVisibility(View.GONE);
                iv_wechat_selected.setVisibility(View.GONE);
                iv_wallet_selected.setVisibility(View.VISIBLE);
                break;
            // The connectivity check happens only here, before any request; without a network
            // nothing is sent and a toast is shown.
            case R.id.pay_btn:
                if (NetWorkUtils.isConnected(this)) {
                    pay();
                } else {
                    ToastUtils.showToast("网络不可用");
                }
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * Each branch shows the loading dialog, then registers an order with the same arguments except
     * the method code 1, 2 or 3.
     */
    private void pay() {
        if (PAY == ALIPAY_TYPE){
            LodingDialog.getInstance().startLoding(PayActivity.this);
            Api.dingdan_zanshang(LoginManager.getInstance().getUserID(this), 1, receive_id, money, dynamic_id, id, 1,0, new ApiResponseHandler(PayActivity.this) {
                @Override
                public void onSuccess(final ApiResponse apiResponses) {
                    // The order response is final because its data is passed to the payment call
                    // inside the nested key request.
                    if (apiResponses.getCode() == 0) {
                        Api.aliKey(new ApiResponseHandler(PayActivity.this) {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                // Copies the partner, seller, private key and notify values from
                                // the response into static Constant fields. It then closes the
                                // dialog and starts the payment with the order data, the amount
                                // and mPayListener to receive the outcome.
                                ALYBean alybean = JSON.parseObject(response.getData(), ALYBean.class);
                                Constant.PARTNER = alybean.getPartner();
                                Constant.SELLER = alybean.getSeller();
                                Constant.RSA_PRIVATE = alybean.getIos_privatekey();
                                Constant.AlNOTIFY_URL = alybean.getNotify();
                                LodingDialog.getInstance().stopLoding();
                                PayUtils.getInstance(PayActivity.this).pay(apiResponses.getData(), "赞赏", "支付", money, mPayListener);
                            }
                        });
                    } else {
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast(apiResponses.getMessage());
                    }
                }
            });
        }else if (PAY == WXPAY_TYPE) {
            LodingDialog.getInstance().startLoding(PayActivity.this);
            Api.dingdan_zanshang(LoginManager.getInstance().getUserID(this), 1, receive_id, money, dynamic_id, id, 2,0, new ApiResponseHandler(PayActivity.this) {
                @Override
                public void onSuccess(final ApiResponse apiResponses) {
                    if (apiResponses.getCode() == 0) {
                        Api.wxKey(new ApiResponseHandler(PayActivity.this) {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                // Constant is filled only on code 0. WXPayUtils is then built with
                                // the notify address just stored and given the order data from the
                                // first response.
                                if (response.getCode() == 0) {
                                    WXBean wxBean = JSON.parseObject(response.getData(), WXBean.class);
                                    Constant.API_KEY = wxBean.getAndroid_apikey();
                                    Constant.APP_ID = wxBean.getAndroid_appid();
                                    Constant.WXNOTIFY_URL = wxBean.getNotify();
                                    Constant.MCH_ID = wxBean.getAndroid_shopKey();
                                    LodingDialog.getInstance().stopLoding();
                                    WXPayUtils wxPayUtils = new WXPayUtils(PayActivity.this, Constant.WXNOTIFY_URL);
                                    wxPayUtils.pay("赞赏", money, apiResponses.getData());
                                }
                            }
                        });
                    } else {
                        LodingDialog.getInstance().stopLoding();
                        ToastUtils.showToast(apiResponses.getMessage());
                    }
                }
            });
        }else if (PAY == WALLET_TYPE){
            LodingDialog.getInstance().startLoding(PayActivity.this);
            Api.dingdan_zanshang(LoginManager.getInstance().getUserID(this), 1, receive_id, money, dynamic_id, id, 3,0, new ApiResponseHandler(PayActivity.this) {
                @Override
                public void onSuccess(ApiResponse apiResponses) {
                    // The response data is taken as the new balance. It is shown in tv_yue and
                    // saved under "balance" in the local profile, so the next initData comparison
                    // uses it.
                    if (apiResponses.getCode() == 0) {
                        LodingDialog.getInstance().stopLoding();
                        tv_yue.setText(apiResponses.getData());
                        ContentValues values = new ContentValues();
                        values.put("balance", apiResponses.getData());
                        resolver.updateInfo(values, LoginManager.getInstance().getUserID(PayActivity.this));
                    } else {
                        // On failure only the dialog is closed; unlike the other two branches, no
                        // message is shown.
                        LodingDialog.getInstance().stopLoding();
                    }
                }
            });
        }

    }
    /**
     * Maps the result status string to a toast: "9000" reports success, "8000" reports the result
     * is still being confirmed, and any other value reports failure.
     */
    private final PayUtils.OnPayCompleteListener mPayListener = new PayUtils.OnPayCompleteListener() {

        @Override
        public void onComplete(PayResult result) {
            if ("9000".equals(result.getResultStatus())) {
                ToastUtils.showToast("支付成功");
            } else if ("8000".equals(result.getResultStatus())) {
                ToastUtils.showToast("支付结果确认中");

            } else {
                ToastUtils.showToast("支付失败");
            }
        }
    };
}
