/*
 * Lets the user type a custom tip amount for the person named in the launching intent, and lists
 * earlier tips below in a paged pull-to-refresh list. onCreate finds the views, fills the header
 * from the intent's "img" and "name" extras, starts the first page through onRefresh, then
 * registers the listeners. onRefresh and onLoad share the isAdd and pageSize fields and both go
 * through getData, which replaces the list on a refresh and appends to it on a load-more. The pay
 * button checks the amount and hands it, with the name and id extras, to PayActivity.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.ZanShangAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.ZanShangBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.belvaren.ttsd.widget.ListViewForScrollView;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己选定一个点赏金额
 */
public class ZiDingYiActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * True while the current request is a refresh that replaces mList; false for a load-more that
     * appends. onRefresh and onLoad set it before each getData call.
     */
    private boolean isAdd = false;
    /**
     * Holds the 1-based page number, not a size. A refresh resets it to 1, each load-more adds
     * one, and a failed load-more takes it back so the next load asks for the same page again.
     */
    private int pageSize  = 1;
    private ImageView           mBack;
    private TextView            mTitle;
    private CircleImageView     mImg;//头像
    private TextView            mName;//名字
    private EditText            mPrice;//打赏价格
    private Button              mPay;//支付
    /**
     * Backing list handed to each new ZanShangAdapter; it is cleared and refilled in place rather
     * than replaced.
     */
    private List<ZanShangBean>  mList;
    private RefreshLayout       dashang_list_refresh;
    private ZanShangAdapter     adapter;
    private ListViewForScrollView       dashang_list;
    private View                list_line_top;
    private View                list_line_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zidingyi);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mImg = (CircleImageView) findViewById(R.id.zidingyi_img);
        mName = (TextView) findViewById(R.id.zidingyi_name);
        mPrice = (EditText) findViewById(R.id.zidingyi_price);
        mPay = (Button) findViewById(R.id.dizingyi_pay);
        dashang_list_refresh = (RefreshLayout) findViewById(R.id.dashang_list_refresh);
        list_line_top = findViewById(R.id.list_line_top);
        list_line_bottom = findViewById(R.id.list_line_bottom);
        dashang_list = (ListViewForScrollView) findViewById(R.id.dashang_list);
    }

    private void initData() {
        mTitle.setText("赞赏");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
            Picasso.with(this).load(getIntent().getStringExtra("img")).into(mImg);
        }
        mName.setText(getIntent().getStringExtra("name"));
        mList = new ArrayList<>();
        // The first page is requested here, before initEvent registers the listeners; the result
        // arrives later in the response callback.
        onRefresh();
    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        mPay.setOnClickListener(this);
        dashang_list_refresh.setOnRefreshListener(this);
        dashang_list_refresh.setOnLoadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.dizingyi_pay:
                // Checks run in order: an empty trimmed entry is rejected first, then any value
                // above 10. For example "12" shows the limit toast, while "8" goes on to payment.
                if (TextUtils.isEmpty(mPrice.getText().toString().trim())) {
                    ToastUtils.showToast("请输入您的赞赏金额");
                } else if (Integer.parseInt(mPrice.getText().toString().trim()) > 10) {
                    ToastUtils.showToast("赞赏金额不能超过10元");
                } else {
                    // The price goes on as the trimmed text. The name and id extras are copied
                    // from this activity's own intent, and finish() removes the amount form from
                    // the back stack.
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    intent.putExtra("price", mPrice.getText().toString().trim());
                    intent.putExtra("doc_id", getIntent().getStringExtra("doc_id"));
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("id_a", getIntent().getStringExtra("id_a"));
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from page 1 and replaces the list.
        isAdd = true;
        pageSize = 1;
        getData(pageSize, isAdd);
    }

    @Override
    public void onLoad() {
        isAdd = false;
        // After a refresh has left the page at 1, the first load-more asks for page 2.
        pageSize++;
        dashang_list_refresh.isRefush();
        getData(pageSize, isAdd);
    }

    /**
     * The parameters shadow the fields of the same names, so the callback writes
     * ZiDingYiActivity.this.pageSize to change the stored page.
     */
    private void getData(int pageSize, final boolean isAdd) {
        if (NetWorkUtils.isConnected(this)) {
            Api.zanshangList(getIntent().getStringExtra("id"), pageSize, new ApiResponseHandler(ZiDingYiActivity.this) {
                @Override
                public void onSuccess(ApiResponse responsePacket) {
                    if (responsePacket.getCode() == 0) {
                        list_line_top.setVisibility(View.VISIBLE);
                        list_line_bottom.setVisibility(View.VISIBLE);
                        // The response data is parsed with fastjson as a JSON array of
                        // ZanShangBean.
                        List<ZanShangBean> bean_list = JSON.parseArray(responsePacket.getData(), ZanShangBean.class);
                        // On a refresh, the list is refilled, isLoading is reset directly, the
                        // spinner stops and a new adapter is bound. On a load-more, the items are
                        // appended and loading is ended through setLoading(false).
                        if (isAdd) {
                            mList.clear();
                            mList.addAll(bean_list);
                            dashang_list_refresh.isLoading = false;
                            dashang_list_refresh.setRefreshing(false);
                            adapter = new ZanShangAdapter(ZiDingYiActivity.this, mList);
                            dashang_list.setAdapter(adapter);
                        } else {
                            mList.addAll(bean_list);
                            dashang_list_refresh.setLoading(false);
                        }
                        // The load-more path uses the adapter bound by an earlier successful
                        // refresh.
                        adapter.notifyDataSetChanged();
                    } else if (responsePacket.getCode() == -2) {
                        dashang_list_refresh.setRefreshing(false);
                        dashang_list_refresh.isFull();
                    } else if (responsePacket.getCode() == -1) {
                        dashang_list_refresh.setRefreshing(false);
                        ToastUtils.showToast(responsePacket.getMessage());
                        // For example, if loading page 3 fails, pageSize goes back to 2, so the
                        // next onLoad asks for page 3 again.
                        if (!isAdd) {
                            dashang_list_refresh.setLoading(false);
                            ZiDingYiActivity.this.pageSize--;
                        }
                    }
                }
            });
        } else {
            // With no network, nothing is requested, but a load-more is rolled back the same way
            // as a -1 response.
            dashang_list_refresh.setRefreshing(false);
            ToastUtils.showToast("网络不可用");
            if (!isAdd) {
                dashang_list_refresh.setLoading(false);
                this.pageSize--;
            }
        }
    }

}
