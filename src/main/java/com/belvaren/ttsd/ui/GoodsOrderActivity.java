/*
 * Hosts an order form screen. An OrderFormManager reads the order from the launching intent, binds
 * itself to the goods_order view, and handles address editing. The manager must get its data
 * before initTitle hands it the view. The address edit result comes back through onActivityResult
 * and is passed to the manager.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.presenter.shopmanager.OrderFormManager;
import com.belvaren.ttsd.presenter.Presenter;

public class GoodsOrderActivity extends BaseActivity implements View.OnClickListener {

    private OrderFormManager orderFormManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_order);
        orderFormManager = new OrderFormManager(this);
        // Loads the order data from the intent before initTitle calls initView, so the view is
        // bound after the data is available.
        orderFormManager.getData(getIntent());
        initTitle();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.center_text)).setText("商品订单");
        findViewById(R.id.region_left).setOnClickListener(this);
        findViewById(R.id.edit_address).setOnClickListener(this);
        orderFormManager.initView(findViewById(R.id.goods_order));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_address:
                orderFormManager.enterToEditAddress();
                break;
            case R.id.region_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches only on the request code, so the returned intent is passed to the manager
        // whatever the result code is, including a cancelled result.
        if (requestCode == Presenter.EDITADDRESS) {
            orderFormManager.getNewAddress(data);
        }
    }
}
