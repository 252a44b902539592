/*
 * Shows one completed order. An OrderDetail presenter takes a SuccessOrderForm from the launching
 * intent. initTitle binds the views and calls setUpView, which either fills them in or shows a
 * toast and closes the screen when there is no form. When the activity is finishing, onPause asks
 * the presenter to send a refresh.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.SuccessOrderForm;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.presenter.shopmanager.OrderDetail;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The presenter is built with this activity; it extracts the order and later sends the refresh
     * signal.
     */
    private OrderDetail orderDetail;
    private SuccessOrderForm orderForm;

    private TextView order_num_text;
    private TextView pay_time_text;
    private TextView receive_name;
    private TextView receiver_phone;
    private TextView address_info;
    private TextView order_goods_title;
    private TextView exchange_num;
    private TextView consume_num;
    private ImageView order_goods_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderDetail = new OrderDetail(this);
        // The form must be read before initTitle, because setUpView, called at its end, reads
        // orderForm.
        orderForm = orderDetail.getData(getIntent());
        initTitle();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.center_text)).setText("订单详情");
        // The back region is the only view given a listener, so onClick finishes without checking
        // the id.
        findViewById(R.id.region_left).setOnClickListener(this);

        order_num_text = (TextView) findViewById(R.id.order_num);
        pay_time_text = (TextView) findViewById(R.id.pay_time);
        receive_name = (TextView) findViewById(R.id.receive_name);
        receiver_phone = (TextView) findViewById(R.id.receiver_phone);
        address_info = (TextView) findViewById(R.id.address_info);
        order_goods_title = (TextView) findViewById(R.id.order_goods_title);
        exchange_num = (TextView) findViewById(R.id.exchange_num);
        consume_num = (TextView) findViewById(R.id.consume_num);
        order_goods_img = (ImageView) findViewById(R.id.order_goods_img);
        setUpView();
    }

    private void setUpView() {
        // With no form the screen finishes at once; finish still leads to onPause with isFinishing
        // true, so sendToRefresh runs on this path too.
        if (orderForm == null) {
            ToastUtils.showShort(this, "获取订单信息失败！");
            finish();
        } else {
            order_num_text.setText(orderForm.getOid());
            // pay_time is a string of seconds, multiplied by 1000 to give the milliseconds
            // DateUtils expects; for example "120" becomes 120000 ms.
            pay_time_text.setText(DateUtils.format(Long.parseLong(orderForm.getPay_time()) * 1000, "yyyy-MM-dd HH:mm:ss"));
            receive_name.setText(orderForm.getName());
            receiver_phone.setText(orderForm.getPhone());
            address_info.setText(orderForm.getAddress());
            order_goods_title.setText(orderForm.getGoods_title());
            // The quantity gets an "X" prefix, so an amount of 2 shows as "X2".
            exchange_num.setText("X" + orderForm.getAmount());
            consume_num.setText(orderForm.getDeal_price() + "");
            // The goods image path is appended to a fixed host, resized to 70 by 70, and replaced
            // by the default goods image if loading fails.
            Picasso.with(this).load("http://api.shop-server.example" + orderForm.getGoods_img()).resize(70, 70).error(R.mipmap.default_goods_img).into(order_goods_img);

        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing is true only when the activity is closing, not when another screen covers
        // it, so the refresh is sent once, on exit.
        if (isFinishing()) {
            orderDetail.sendToRefresh();
        }
    }
}
