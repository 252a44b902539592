/*
 * Runs a top-up screen where the user picks a preset amount or types a custom one, chooses how to
 * pay, and starts a recharge order. The preset buttons and the custom-amount text watcher write
 * the shared money and tangbi fields and then call is_wallet. is_wallet compares the amount with
 * the balance held in po and sets pay_type to the wallet or to Alipay. The recharge button sends
 * an order carrying money and a method code. A wallet order ends with the server's new balance
 * being shown and saved locally, while Alipay and WeChat orders first fetch payment keys into
 * Constant and then pass the order data to the matching payment helper.
 */
package com.belvaren.ttsd.ui;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.belvaren.ttsd.chat.widget.PasteEditText;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.pay.alipay.PayResult;
import com.belvaren.ttsd.pay.alipay.PayUtils;
import com.belvaren.ttsd.pay.wx.WXPayUtils;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

/**
 * Every click listener registered in initEvent is this activity, so all taps are routed through
 * the single view-id switch in onClick.
 */
public class TangBiRechangeActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView mBack, iv_wallet;

    private TextView mTitle, tv_wallet, tv_wallets, tangbi_num, tv_yue, tv_walletss
            ;

    /**
     * Payment method code: 1 is the balance wallet, 2 is Alipay and 3 is WeChat, as set in
     * onClick. is_wallet overwrites it with 1 or 2 whenever the amount changes, so a WeChat choice
     * is replaced when a new preset is picked.
     */
    private int pay_type = 1;

    private PasteEditText mMoney;

    private Button mRecharge,tangbi_num_1, tangbi_num_2, tangbi_num_3, tangbi_num_4, tangbi_num_5, tangbi_num_6;// 充值按钮

    private RelativeLayout mRel_alipay, mRel_wechat, rel_wallet;// 支付方式

    private ImageView iv_wallet_selected, iv_alipay_selected, iv_wechat_selected;// 选中状态

    /**
     * Amount in yuan, kept as a string because it is sent as-is in the order request and parsed as
     * a float by is_wallet.
     */
    private String money = "10";

    /**
     * Kept at 100 times money: each preset pairs 10 with 1000, 50 with 5000 and so on, and custom
     * entry stores the typed number here and that number divided by 100 in money.
     */
    private String tangbi = "1000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData touches them, and listeners are attached last, after
        // the initial amount and method state is set.
        setContentView(R.layout.activity_tangbirecharge);
        intView();
        initData();
        initEvent();
    }

    private void intView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        iv_wallet = (ImageView) findViewById(R.id.iv_wallet);
        mTitle = (TextView) findViewById(R.id.tv_title);

        tv_wallet = (TextView) findViewById(R.id.tv_wallet);
        tv_wallets = (TextView) findViewById(R.id.tv_wallets);
        tv_walletss = (TextView) findViewById(R.id.tv_walletss);
        mMoney = (PasteEditText) findViewById(R.id.et_money);

        mRel_alipay = (RelativeLayout) findViewById(R.id.rel_alipay);
        mRel_wechat = (RelativeLayout) findViewById(R.id.rel_wechat);
        rel_wallet = (RelativeLayout) findViewById(R.id.rel_wallet);

        iv_alipay_selected = (ImageView) findViewById(R.id.iv_alipay_selected);
        iv_wallet_selected = (ImageView) findViewById(R.id.iv_wallet_selected);
        iv_wechat_selected = (ImageView) findViewById(R.id.iv_wechat_selected);

        mRecharge = (Button) findViewById(R.id.btn_recharge);

        // Buttons one to five are fixed amounts; button six switches to the typed amount in
        // mMoney.
        tangbi_num_1 = (Button) findViewById(R.id.tangbi_num_1);
        tangbi_num_2 = (Button) findViewById(R.id.tangbi_num_2);
        tangbi_num_3 = (Button) findViewById(R.id.tangbi_num_3);
        tangbi_num_4 = (Button) findViewById(R.id.tangbi_num_4);
        tangbi_num_5 = (Button) findViewById(R.id.tangbi_num_5);
        tangbi_num_6 = (Button) findViewById(R.id.tangbi_num_6);
        tangbi_num = (TextView) findViewById(R.id.tangbi_num);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
    }

    /**
     * Current user's stored profile, read once in initData. is_wallet compares against its
     * balance, and a wallet payment updates the screen and the stored row but not this object.
     */
    private PersonInfo po;

    private void initData() {

        // The balance comes back as a string; it is shown directly in tv_yue and parsed as a float
        // by is_wallet.
        po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
        tv_yue.setText(po.getBalance());
        mTitle.setText("充值");
        // Starts in the same visual state that tapping the first preset produces: the selected
        // button gets the filled drawable with white text, and the others get the plain drawable
        // with blue text.
        tangbi_num_1.setBackgroundResource(R.drawable.chongzhi_bac_s);
        tangbi_num_1.setTextColor(Color.rgb(255, 255, 255));
        tangbi_num_2.setBackgroundResource(R.drawable.chongzhi_bac);
        tangbi_num_2.setTextColor(Color.rgb(55, 136, 237));
        tangbi_num_3.setBackgroundResource(R.drawable.chongzhi_bac);
        tangbi_num_3.setTextColor(Color.rgb(55, 136, 237));
        tangbi_num_4.setBackgroundResource(R.drawable.chongzhi_bac);
        tangbi_num_4.setTextColor(Color.rgb(55, 136, 237));
        tangbi_num_5.setBackgroundResource(R.drawable.chongzhi_bac);
        tangbi_num_5.setTextColor(Color.rgb(55, 136, 237));
        tangbi_num_6.setBackgroundResource(R.drawable.chongzhi_bac);
        tangbi_num_6.setTextColor(Color.rgb(55, 136, 237));
        tangbi_num.setText("10元");
        // The custom-amount field stays hidden until the sixth button is chosen.
        mMoney.setVisibility(View.GONE);
        // Chooses between wallet and Alipay for the default 10-yuan amount, so the method marks
        // are correct before any tap.
        is_wallet(money);
    }

    private void initEvent() {
        mBack.setOnClickListener(this);

        mRel_alipay.setOnClickListener(this);
        mRel_wechat.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        tangbi_num_1.setOnClickListener(this);
        tangbi_num_2.setOnClickListener(this);
        tangbi_num_3.setOnClickListener(this);
        tangbi_num_4.setOnClickListener(this);
        tangbi_num_5.setOnClickListener(this);
        tangbi_num_6.setOnClickListener(this);


        mMoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Acts only once the text has three or more characters, so one or two typed digits
                // leave money unchanged, for example still "0" after picking the sixth button.
                if (s.length() > 2) {
                    Long str_s = Long.parseLong(mMoney.getText().toString()
                            .trim());
                    // Integer division by 100: typing 1250 gives str_s 1250, the label "12元",
                    // money "12" and tangbi "1250"; typing 199 gives money "1".
                    tangbi_num.setText(str_s/100 + "元");
                    money = String.valueOf(str_s/100);
                    tangbi = String.valueOf(str_s);
                    // Re-checks the balance for the new amount, which may move pay_type between
                    // wallet and Alipay.
                    is_wallet(money);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_wechat:
                // Each method row sets pay_type and shows only its own check mark, so exactly one
                // of the three marks is visible.
                pay_type = 3;
                iv_wallet_selected.setVisibility(View.GONE);
                iv_alipay_selected.setVisibility(View.GONE);
                iv_wechat_selected.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_wallet:
                pay_type = 1;
                iv_wallet_selected.setVisibility(View.VISIBLE);
                iv_alipay_selected.setVisibility(View.GONE);
                iv_wechat_selected.setVisibility(View.GONE);
                break;
            case R.id.rel_alipay:
                pay_type = 2;
                iv_wallet_selected.setVisibility(View.GONE);
                iv_alipay_selected.setVisibility(View.VISIBLE);
                iv_wechat_selected.setVisibility(View.GONE);
                break;
            case R.id.btn_recharge:
                // Disabled so repeated taps do not create duplicate orders. It is enabled again in
                // the Alipay and WeChat paths once keys arrive, and in mPayListener.
                mRecharge.setEnabled(false);
                if (pay_type == 1) {
                    LodingDialog.getInstance().startLoding(this);
                    // Wallet order: the fourth argument is method code 3, the value used only on
                    // this path. The other numeric arguments are the same on all three paths.
                    Api.dingdan_chongzhi(LoginManager.getInstance().getUserID(this),2, money,3, 1,
                            new ApiResponseHandler(this) {
                                @Override
                                public void onSuccess(ApiResponse apiResponses) {
                                    // Only a response code of 0 is acted on. Its data is treated
                                    // as the new balance, shown in tv_yue and written to the local
                                    // user row under the "balance" column.
                                    if (apiResponses.getCode() == 0) {
                                        LodingDialog.getInstance().stopLoding();
                                        ToastUtils.showToast(apiResponses.getMessage());
                                        tv_yue.setText(apiResponses.getData());
                                        ContentValues cv = new ContentValues();
                                        cv.put("balance", apiResponses.getData());
                                        resolver.updateInfo(cv, LoginManager.getInstance().getUserID(TangBiRechangeActivity.this));
                                    }

                                }
                            });
                } else if (pay_type == 2) {
                    LodingDialog.getInstance().startLoding(this);
                    // Alipay order uses method code 1. The data in this response is the order
                    // information later passed to PayUtils.pay.
                    Api.dingdan_chongzhi(LoginManager.getInstance().getUserID(this), 2, money,1, 1,
                            new ApiResponseHandler(this) {
                                @Override
                                public void onSuccess(ApiResponse apiResponses) {
                                    if (apiResponses.getCode() == 0) {
                                        // The key request is nested inside the order callback, so
                                        // it starts only after the order has been created
                                        // successfully.
                                        Api.aliKey(new ApiResponseHandler(TangBiRechangeActivity.this) {

                                            @Override
                                            public void onSuccess(ApiResponse apiResponse) {
                                                // This local ALYBean shadows the PersonInfo field po
                                                // inside this callback.
                                                ALYBean po = JSON.parseObject(apiResponse.getData(), ALYBean.class);
                                                // The Alipay settings are stored in static Constant
                                                // fields, so they are shared process-wide and
                                                // replaced on every Alipay recharge.
                                                Constant.PARTNER = po.getPartner();
                                                Constant.SELLER = po.getSeller();
                                                Constant.RSA_PRIVATE = po.getAndroid_privatekey();
                                                Constant.AlNOTIFY_URL =po.getNotify();
                                                LodingDialog.getInstance().stopLoding();
                                                // Passes the outer order response's data
                                                // (apiResponses), not the key response, together
                                                // with the current money and mPayListener for the
                                                // result.
                                                PayUtils.getInstance(TangBiRechangeActivity.this).pay(apiResponses.getData(), "支付", "充值", money, mPayListener);
                                                mRecharge.setEnabled(true);

                                            }
                                        });

                                    }

                                }
                            });
                } else if (pay_type == 3) {
                    LodingDialog.getInstance().startLoding(this);
                    // WeChat order uses method code 2. As with Alipay, this response's data is the
                    // order payload handed to the payment helper.
                    Api.dingdan_chongzhi(LoginManager.getInstance().getUserID(this), 2, money,2, 1,
                            new ApiResponseHandler(this) {
                                @Override
                                public void onSuccess(ApiResponse apiResponses) {
                                    if (apiResponses.getCode() == 0) {
                                        Api.wxKey(new ApiResponseHandler(TangBiRechangeActivity.this) {

                                            @Override
                                            public void onSuccess(ApiResponse apiResponse) {
                                                // Unlike the Alipay key callback, this one checks
                                                // the key response's code before using the data.
                                                if (apiResponse.getCode() == 0) {
                                                    WXBean po = JSON.parseObject(apiResponse.getData(), WXBean.class);
                                                    Constant.API_KEY = po.getAndroid_apikey();
                                                    Constant.APP_ID = po.getAndroid_appid();
                                                    Constant.WXNOTIFY_URL =po.getNotify();
                                                    Constant.MCH_ID = po.getAndroid_shopKey();
                                                    LodingDialog.getInstance().stopLoding();
                                                    // Constant.WXNOTIFY_URL has just been assigned
                                                    // above, so the helper is built with the notify URL
                                                    // from this key response.
                                                    WXPayUtils wxPayUtils = new WXPayUtils(TangBiRechangeActivity.this, Constant.WXNOTIFY_URL);
                                                    // Passes the title, the current money and the order
                                                    // data from the first response.
                                                    wxPayUtils.pay("充值",money,apiResponses.getData());
                                                    mRecharge.setEnabled(true);
                                                }
                                            }
                                        });

                                    }

                                }
                            });

                }
                break;
            // Each preset case follows the same steps: highlight its own button, reset the other
            // five, set the label, set money and tangbi, hide the custom field, then rerun
            // is_wallet. A new preset must keep all of these steps in step.
            case R.id.tangbi_num_1:
                tangbi_num_1.setBackgroundResource(R.drawable.chongzhi_bac_s);
                tangbi_num_1.setTextColor(Color.rgb(255, 255, 255));
                tangbi_num_2.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_2.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_3.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_3.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_4.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_4.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_5.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_5.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_6.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_6.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num.setText("10元");
                mMoney.setVisibility(View.GONE);
                money = "10";
                tangbi = "1000";
                is_wallet(money);
                break;
            case R.id.tangbi_num_2:
                tangbi_num_2.setBackgroundResource(R.drawable.chongzhi_bac_s);
                tangbi_num_2.setTextColor(Color.rgb(255, 255, 255));
                tangbi_num_1.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_1.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_3.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_3.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_4.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_4.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_5.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_5.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_6.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_6.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num.setText("50元");
                money = "50";
                tangbi = "5000";
                mMoney.setVisibility(View.GONE);
                is_wallet(money);
                break;
            case R.id.tangbi_num_3:
                tangbi_num_3.setBackgroundResource(R.drawable.chongzhi_bac_s);
                tangbi_num_3.setTextColor(Color.rgb(255, 255, 255));
                tangbi_num_2.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_2.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_1.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_1.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_4.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_4.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_5.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_5.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_6.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_6.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num.setText("100元");
                money = "100";
                tangbi = "10000";

                mMoney.setVisibility(View.GONE);
                is_wallet(money);
                break;
            case R.id.tangbi_num_4:
                tangbi_num_4.setBackgroundResource(R.drawable.chongzhi_bac_s);
                tangbi_num_4.setTextColor(Color.rgb(255, 255, 255));
                tangbi_num_2.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_2.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_3.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_3.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_1.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_1.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_5.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_5.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_6.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_6.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num.setText("200元");
                money = "200";
                tangbi = "20000";
                mMoney.setVisibility(View.GONE);
                is_wallet(money);
                break;
            case R.id.tangbi_num_5:
                tangbi_num_5.setBackgroundResource(R.drawable.chongzhi_bac_s);
                tangbi_num_5.setTextColor(Color.rgb(255, 255, 255));
                tangbi_num_2.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_2.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_3.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_3.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_4.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_4.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_1.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_1.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_6.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_6.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num.setText("500元");
                money = "500";
                tangbi = "50000";
                mMoney.setVisibility(View.GONE);
                is_wallet(money);
                break;
            // The custom-amount choice shows the input field and zeroes both amounts without
            // calling is_wallet. pay_type keeps its last value until the watcher sees three or
            // more characters.
            case R.id.tangbi_num_6:
                tangbi_num_6.setBackgroundResource(R.drawable.chongzhi_bac_s);
                tangbi_num_6.setTextColor(Color.rgb(255, 255, 255));
                tangbi_num_2.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_2.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_3.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_3.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_4.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_4.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_5.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_5.setTextColor(Color.rgb(55, 136, 237));
                tangbi_num_1.setBackgroundResource(R.drawable.chongzhi_bac);
                tangbi_num_1.setTextColor(Color.rgb(55, 136, 237));
                mMoney.setVisibility(View.VISIBLE);
                tangbi_num.setText("0元");
                money = "0";
                tangbi = "0";
                break;
            // The back arrow in the title bar closes the screen.
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Switches the wallet row between its usable and unavailable look, and picks the default
     * payment method from the amount passed in.
     */
    private void is_wallet(String wallet) {
        // Both sides are parsed as floats. For example, a balance of "30.5" against "50" is
        // insufficient, while against "10" it is enough. An equal balance counts as enough,
        // because the test is strictly less than.
        if (Float.parseFloat(po.getBalance()) < Float.parseFloat(wallet)) {
            tv_wallets.setText("余额不足");
            tv_walletss.setVisibility(View.GONE);
            tv_yue.setVisibility(View.GONE);
            // The wallet row is disabled so it cannot be picked when the balance is too low.
            rel_wallet.setEnabled(false);
            iv_wallet.setImageResource(R.mipmap.icon_pay_wallet_translucent);
            // The first byte of these eight-digit colors is alpha, so 0x50 and 0x20 fade the row's
            // text.
            tv_wallets.setTextColor(Color.parseColor("#509b9b9b"));
            tv_wallet.setTextColor(Color.parseColor("#20222222"));
            iv_wallet_selected.setVisibility(View.GONE);
            // An insufficient balance forces Alipay as the method, moving the check mark and
            // setting pay_type to 2.
            iv_alipay_selected.setVisibility(View.VISIBLE);
            iv_wechat_selected.setVisibility(View.GONE);
            pay_type = 2;
        } else {
            // With enough balance, the full-opacity texts and icon are restored and the wallet
            // becomes the selected method (pay_type 1). A WeChat choice made earlier is
            // overwritten.
            tv_wallets.setText("余额");
            tv_walletss.setVisibility(View.VISIBLE);
            tv_yue.setVisibility(View.VISIBLE);
            iv_wallet.setImageResource(R.mipmap.icon_wallets);
            tv_wallets.setTextColor(Color.parseColor("#9b9b9b"));
            tv_wallet.setTextColor(Color.parseColor("#222222"));
            iv_wallet_selected.setVisibility(View.VISIBLE);
            iv_alipay_selected.setVisibility(View.GONE);
            iv_wechat_selected.setVisibility(View.GONE);
            pay_type = 1;
        }
    }

    /**
     * Receives the Alipay result and re-enables the recharge button in every branch. Status "9000"
     * shows a success toast, "8000" shows a result-pending toast, and any other status shows a
     * failure toast.
     */
    private final PayUtils.OnPayCompleteListener mPayListener = new PayUtils.OnPayCompleteListener() {

        @Override
        public void onComplete(PayResult result) {

            if ("9000".equals(result.getResultStatus())) {
                mRecharge.setEnabled(true);
                ToastUtils.showToast("支付成功");
            } else if ("8000".equals(result.getResultStatus())) {
                mRecharge.setEnabled(true);
                ToastUtils.showToast("支付结果确认中");
            } else {
                mRecharge.setEnabled(true);
                ToastUtils.showToast("支付失败");
            }

        }
    };

}
