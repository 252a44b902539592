/*
 * Shows the name and image passed in the intent, lets the user pick one of four fixed amounts or a
 * custom option, and forwards the intent's identifiers to PayActivity or ZiDingYiActivity before
 * closing itself. Below that it lists records fetched page by page with Api.zanshangList.
 * onRefresh reloads page 1 and replaces the list, while onLoad requests the next page and appends
 * to it. The pageSize field holds the current page number shared by both paths, and a failed or
 * offline load-more rolls it back by one.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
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
 * One object handles button clicks, swipe refresh and load-more; initEvent registers it for all
 * three.
 */
public class DaShangActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private RadioButton[] radios;
    /**
     * True for a refresh, which replaces the list, and false for a load-more, which appends;
     * getData works from its own final copy.
     */
    private boolean isAdd = false;
    /**
     * Holds the current page number, not a size: it starts at 1, onRefresh resets it, onLoad
     * increments it and a failed load-more decrements it.
     */
    private int pageSize=1;
    /**
     * Backing list handed to the adapter; a refresh clears and refills it, a load-more appends to
     * it.
     */
    private List<ZanShangBean> mList;
    private ZanShangAdapter adapter;
    private ImageView mBack;
    private TextView mTitle;
    private RadioButton radio_1, radio_2, radio_3, radio_4, radio_5;
    private String price;//选择的打赏金额
    private int index;//选择的哪一个
    private ListViewForScrollView dashang_list;
    private TextView mName;//打赏者姓名
    private CircleImageView mImg;//打赏者头像
    private Button mPay;
    private RefreshLayout dashang_list_refresh;
    private View list_line_top;//赞赏顶部的线
    private View list_line_bottom;//赞赏底部的线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_shang);
        // initView must run first because initData and initEvent use the views; initData already
        // sends the first page request through onRefresh before the listeners are registered.
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        radio_1 = (RadioButton) findViewById(R.id.radio_1);
        radio_2 = (RadioButton) findViewById(R.id.radio_2);
        radio_3 = (RadioButton) findViewById(R.id.radio_3);
        radio_4 = (RadioButton) findViewById(R.id.radio_4);
        radio_5 = (RadioButton) findViewById(R.id.radio_5);
        dashang_list = (ListViewForScrollView) findViewById(R.id.dashang_list);
        mName = (TextView) findViewById(R.id.dashang_name);
        mImg = (CircleImageView) findViewById(R.id.dashang_img);
        mPay = (Button) findViewById(R.id.dashang_pay);
        dashang_list_refresh = (RefreshLayout) findViewById(R.id.dashang_list_refresh);
        list_line_top = findViewById(R.id.list_line_top);
        list_line_bottom = findViewById(R.id.list_line_bottom);
    }

    private void initData() {
        mTitle.setText("赞赏");
        mName.setText(getIntent().getStringExtra("name"));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
            Picasso.with(this).load(getIntent().getStringExtra("img")).into(mImg);
        }

        // Index 0 to 3 are the fixed amounts and 4 is the custom option; onClick checks and
        // colours buttons through this array.
        radios = new RadioButton[]{radio_1, radio_2, radio_3, radio_4, radio_5};
        // Must exist before onRefresh, because the success callback clears and fills this list.
        mList=new ArrayList<>();
        //请求打赏记录
        onRefresh();

    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        mPay.setOnClickListener(this);
        radio_1.setOnClickListener(this);
        radio_2.setOnClickListener(this);
        radio_3.setOnClickListener(this);
        radio_4.setOnClickListener(this);
        radio_5.setOnClickListener(this);
        dashang_list_refresh.setOnRefreshListener(this);
        dashang_list_refresh.setOnLoadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            // Each fixed-amount case stores price as a string, unchecks every button through
            // initRadio, then checks and whitens only the chosen one; tapping radio_3, for
            // example, leaves price "8" and index 2.
            case R.id.radio_1:
                price = "2";
                index = 0;
                initRadio();
                radios[index].setChecked(true);
                radios[index].setTextColor(Color.parseColor("#ffffff"));

                break;
            case R.id.radio_2:
                price = "5";
                index = 1;
                initRadio();
                radios[index].setChecked(true);
                radios[index].setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.radio_3:
                price = "8";
                index = 2;
                initRadio();
                radios[index].setChecked(true);
                radios[index].setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.radio_4:
                price = "10";
                index = 3;
                initRadio();
                radios[index].setChecked(true);
                radios[index].setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.radio_5:
                // The custom option skips initRadio and leaves price unset; it forwards the five
                // intent extras to ZiDingYiActivity and closes this screen.
                index = 4;
                radios[index].setChecked(true);
                radios[index].setTextColor(Color.parseColor("#ffffff"));
                Intent ding_ding = new Intent(this, ZiDingYiActivity.class);
                ding_ding.putExtra("name", getIntent().getStringExtra("name"));
                ding_ding.putExtra("img", getIntent().getStringExtra("img"));
                ding_ding.putExtra("doc_id", getIntent().getStringExtra("doc_id"));
                ding_ding.putExtra("id", getIntent().getStringExtra("id"));
                ding_ding.putExtra("id_a", getIntent().getStringExtra("id_a"));
                startActivity(ding_ding);
                finish();
                break;
            case R.id.dashang_pay:

                // Only the first four buttons count as a selection, and price is whatever the last
                // fixed-amount tap stored. PayActivity gets name, price, doc_id, id and id_a but
                // not img, and this screen finishes.
                if (!radios[0].isChecked() && !radios[1].isChecked()
                        && !radios[2].isChecked() && !radios[3].isChecked()) {
                    ToastUtils.showToast("请选择打赏金额");
                } else {
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    intent.putExtra("price", price);
                    intent.putExtra("doc_id", getIntent().getStringExtra("doc_id"));
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("id_a", getIntent().getStringExtra("id_a"));
                    startActivity(intent);
                    finish();
                }

                break;
        }
    }

    /**
     * Unchecks all five buttons and restores their default text colour, so a check from an earlier
     * tap does not stay alongside the new one.
     */
    private void initRadio() {
        radio_1.setChecked(false);
        radio_2.setChecked(false);
        radio_3.setChecked(false);
        radio_4.setChecked(false);
        radio_5.setChecked(false);
        radio_1.setTextColor(Color.parseColor("#3788ed"));
        radio_2.setTextColor(Color.parseColor("#3788ed"));
        radio_3.setTextColor(Color.parseColor("#3788ed"));
        radio_4.setTextColor(Color.parseColor("#3788ed"));
        radio_5.setTextColor(Color.parseColor("#3788ed"));


    }
    //列表刷新
    @Override
    public void onRefresh() {
        // Replace mode from page 1; initData also calls this for the first load.
        isAdd=true;
        pageSize=1;
        getData(pageSize,isAdd);
    }
    //列表加载更多
    @Override
    public void onLoad() {
        isAdd=false;
        // The page advances before the request; after pages 1 and 2 have loaded, this asks for
        // page 3.
        pageSize=pageSize+1;
        dashang_list_refresh.isRefush();
        getData(pageSize,isAdd);

    }
    //赞赏列表
    private void getData(final int pageSize, final boolean isAdd) {
        if (NetWorkUtils.isConnected(this)) {
            // Records are requested for the "id" intent extra and the given page number.
            Api.zanshangList(getIntent().getStringExtra("id"), pageSize, new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // Code 0 carries a JSON array in getData; the divider lines become visible
                    // only once such a response arrives.
                    if (0 == apiResponse.getCode()) {
                        list_line_top.setVisibility(View.VISIBLE);
                        list_line_bottom.setVisibility(View.VISIBLE);
                        List<ZanShangBean> bean_list = JSON.parseArray(apiResponse.getData(), ZanShangBean.class);
                        // A refresh replaces the contents and binds a new adapter over mList; a
                        // load-more appends and uses the adapter already bound.
                        if (isAdd) {
                            mList.clear();
                            mList.addAll(bean_list);
                            dashang_list_refresh.isLoading = false;
                            dashang_list_refresh.setRefreshing(false);
                            adapter = new ZanShangAdapter(DaShangActivity.this, mList);
                            dashang_list.setAdapter(adapter);
                        } else {
                            mList.addAll(bean_list);
                            dashang_list_refresh.setLoading(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (-2 == apiResponse.getCode()) {
                        dashang_list_refresh.setRefreshing(false);
                        dashang_list_refresh.isFull();

                    }else if (-1==apiResponse.getCode()){
                        // The rollback applies only to a load-more whose page is still current. If
                        // onLoad moved the field to 3 and that page fails, it returns to 2, so the
                        // next onLoad asks for 3 again. If a refresh has reset the field to 1 in
                        // the meantime, it is left alone.
                        if (!isAdd && DaShangActivity.this.pageSize == pageSize) {
                            DaShangActivity.this.pageSize = pageSize - 1;
                        }
                        dashang_list_refresh.setRefreshing(false);
                        dashang_list_refresh.setLoading(false);
                        ToastUtils.showToast(apiResponse.getMessage());
                    }
                }
            });
        } else {
            // Offline, the refresh and load indicators are stopped, a load-more page is rolled
            // back, and no request is sent.
            if (!isAdd && this.pageSize == pageSize) {
                this.pageSize = pageSize - 1;
            }
            dashang_list_refresh.setRefreshing(false);
            dashang_list_refresh.setLoading(false);
            ToastUtils.showToast("网络不可用");
        }

    }
}
