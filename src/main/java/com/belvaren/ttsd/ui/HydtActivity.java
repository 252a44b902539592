/*
 * Lists industry news items with pull-to-refresh and load-more paging through one getData method.
 * Refresh resets to page 1 and replaces the list. Load-more increments the page and appends. A
 * failed load-more steps the page back so that the same page is retried next time. Tapping an item
 * opens the detail screen with that item's id, counts, and flags.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.HydtAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.HydtBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class HydtActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private ImageView mBack;
    private TextView mTitle;
    private HydtAdapter adapter;
    private boolean isAdd = false;
    /**
     * Despite its name, this holds the current page number, starting at 1.
     */
    private int pageSize = 1;
    private RefreshLayout doc_refresh3;
    private ListView doc_list3;
    private List<HydtBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydt);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        mBack = ((ImageView) findViewById(R.id.iv_left));
        mTitle = ((TextView) findViewById(R.id.tv_title));
        doc_refresh3 = (RefreshLayout) findViewById(R.id.doc_refresh3);
        doc_list3 = (ListView) findViewById(R.id.doc_list3);
        // Posting to the view defers the spinner until the layout is attached, so the refresh
        // indicator shows on first display.
        doc_refresh3.post((new Thread(new Runnable() {
            @Override
            public void run() {
                doc_refresh3.setRefreshing(true);
            }
        })));
        // onRefresh already requests page 1 here, and initData then requests it again. mList is
        // created in initData before any response can arrive, because the callback runs after
        // onCreate returns.
        onRefresh();
    }

    private void initData() {
        mTitle.setText("行业动态");
        doc_refresh3.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        mList = new ArrayList<HydtBean>();
        adapter = new HydtAdapter(this, mList);
        doc_list3.setAdapter(adapter);
        getData(pageSize, isAdd);

    }

    private void initEvent() {
        mBack.setOnClickListener(this);
        doc_refresh3.setOnRefreshListener(this);
        doc_refresh3.setOnLoadListener(this);
        doc_list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(HydtActivity.this,HydtDeatilActivity.class);
                intent.putExtra("indus_id",mList.get(position).getId());
                intent.putExtra("view_counts",mList.get(position).getView_counts());
                // The praise count is passed as a String while the other counts are passed as
                // their own types, so the detail screen must read it with getStringExtra.
                intent.putExtra("praise_counts", String.valueOf(mList.get(position).getPraise_counts()));
                intent.putExtra("is_praise",mList.get(position).getIs_praise());
                intent.putExtra("id",mList.get(position).getId());
                intent.putExtra("is_collect",mList.get(position).getIs_collect());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The refresh path replaces the list. Resetting the page to 1 makes the next load-more
        // request page 2.
        isAdd = true;
        pageSize = 1;
        getData(pageSize, isAdd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onLoad() {
        isAdd = false;
        // The page is advanced before the request. getData undoes this on a -1 code or when there
        // is no network.
        pageSize = pageSize + 1;
        getData(pageSize, isAdd);
    }

    // isAdd true replaces the list (refresh), false appends the next page
    private void getData(int page, final boolean isAdd) {
        if (NetWorkUtils.isConnected(this)) {
            Api.getHYDT(LoginManager.getInstance().getUserID(this), page, new ApiResponseHandler(this) {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.getCode() == 0) {
                        List<HydtBean> bean_list = JSON.parseArray(response.getData(), HydtBean.class);
                        // On refresh, the list is cleared and a new adapter is set, which also
                        // returns the list to the top. On load-more, the items are appended to the
                        // same list and adapter.
                        if (isAdd) {
                            mList.clear();
                            mList.addAll(bean_list);
                            doc_refresh3.setRefreshing(false);
                            adapter = new HydtAdapter(HydtActivity.this, mList);
                            doc_list3.setAdapter(adapter);

                        } else {
                            mList.addAll(bean_list);
                            doc_refresh3.setLoading(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (response.getCode() == -2) {
                        doc_refresh3.setRefreshing(false);
                        doc_refresh3.isFull();
                    } else if (response.getCode() == -1) {
                        doc_refresh3.setRefreshing(false);
                        // Only load-more rolls the page back. For example, after a failed request
                        // for page 3 the page returns to 2, so the next load-more asks for page 3
                        // again.
                        if (!isAdd) {
                            pageSize--;
                            doc_refresh3.setLoading(false);
                        }
                        ToastUtils.showToast(response.getMessage());
                    }
                }
            });
        } else {
            // Posted like the initial spinner start, so that this stop runs after any pending
            // start.
            doc_refresh3.post(new Runnable() {
                @Override
                public void run() {
                    doc_refresh3.setRefreshing(false);
                }
            });
            if (!isAdd) {
                pageSize--;
                doc_refresh3.setLoading(false);
            }
            ToastUtils.showToast("网络不可用");
        }


    }
}
