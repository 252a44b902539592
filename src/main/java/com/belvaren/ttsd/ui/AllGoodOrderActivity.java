/*
 * Shows the full order list and leaves the work to AllOrder, which supplies the list's adapter,
 * acts as its refresh, scroll and item-click listener, and is given the refresh layout. onCreate
 * sets everything up through initTitle, which calls initView. onResume asks AllOrder to show data,
 * so the list reloads each time the screen comes back to the front.
 */
package com.belvaren.ttsd.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.presenter.shopmanager.AllOrder;
import com.belvaren.ttsd.widget.AutoSwipRefreshLayout;

public class AllGoodOrderActivity extends BaseActivity implements View.OnClickListener {
    private ListView order_list;
    private AutoSwipRefreshLayout order_refresh;
    private AllOrder allOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        allOrder=new AllOrder(this);
        initTitle();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.center_text)).setText("全部订单");
        findViewById(R.id.region_left).setOnClickListener(this);
        initView();
    }
    private void initView() {
        order_list = (ListView) findViewById(R.id.order_list);
        order_refresh= (AutoSwipRefreshLayout) findViewById(R.id.order_refresh);
        order_refresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN);
        // AllOrder is both the refresh listener and the holder of this layout, so it can stop the
        // spinner itself when loading ends.
        order_refresh.setOnRefreshListener(allOrder);
        allOrder.setRefreshLayout(order_refresh);
        order_list.setAdapter(allOrder.getAdapter());
        order_list.setOnScrollListener(allOrder);
        order_list.setOnItemClickListener(allOrder);
    }
    @Override
    public void onClick(View v) {
        // Only the left title region registers this listener, so any click here closes the screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        allOrder.showData();
    }

}
