/*
 * A recharge screen with an amount field and a choice between the Alipay and WeChat rows. onCreate
 * binds the views, sets the "充值" title, then registers clicks on the back icon, both payment rows
 * and the recharge button. onClick closes on back and, for a payment row, shows that row's
 * selected icon and hides the other, so at most one option appears chosen.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.widget.PasteEditText;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;                //返回按钮
    private TextView mTitle;
    private PasteEditText mMoney;
    private RelativeLayout mRel_alipay;     //支付宝
    private RelativeLayout mRel_wechat;     //微信
    /**
     * onClick toggles only the two selected icons. The unselect icons keep their layout
     * visibility.
     */
    private ImageView iv_alipay_unselect;
    private ImageView iv_alipay_selected;
    private ImageView iv_wechat_unselect;
    private ImageView iv_wechat_selected;
    private Button mRecharge;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        intView();
        initData();
        initEvent();
    }

    private void intView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mMoney = (PasteEditText) findViewById(R.id.et_money);
        mRel_alipay = (RelativeLayout) findViewById(R.id.rel_alipay);
        mRel_wechat = (RelativeLayout) findViewById(R.id.rel_wechat);
        iv_alipay_unselect = (ImageView) findViewById(R.id.iv_alipay_unselect);
        iv_alipay_selected = (ImageView) findViewById(R.id.iv_alipay_selected);
        iv_wechat_unselect = (ImageView) findViewById(R.id.iv_wechat_unselect);
        iv_wechat_selected = (ImageView) findViewById(R.id.iv_wechat_selected);
        mRecharge = (Button) findViewById(R.id.btn_recharge);
    }

    private void initData() {
        mTitle.setText("充值");
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        mRel_alipay.setOnClickListener(this);
        mRel_wechat.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by resource id. An id without a case, such as btn_recharge, falls
        // through the switch with no effect here.
        switch (view.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.rel_alipay:
                // Picking Alipay hides the WeChat selected icon, and the WeChat case below does
                // the reverse, keeping the choice exclusive.
                iv_alipay_selected.setVisibility(View.VISIBLE);
                iv_wechat_selected.setVisibility(View.GONE);

                break;
            case R.id.rel_wechat:
                iv_alipay_selected.setVisibility(View.GONE);
                iv_wechat_selected.setVisibility(View.VISIBLE);
                break;

        }
    }


}
