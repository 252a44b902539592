/*
 * Shows a paged pull-to-refresh list of IllCommunicationBean entries for the logged-in user, and
 * reports page views through Umeng analytics and a server statistics call. initView starts page 1
 * before initData creates mList and the adapter. That order works because those two are only read
 * inside the response callback. onRefresh and onLoad share the isAdd and pageSize fields and call
 * getData, which replaces the list on a refresh and appends to it on a load-more. onResume and
 * onPause open and close the same analytics page name.
 */
package com.belvaren.ttsd.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.IllCommunicationAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.IllCommunicationBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocFragment1 extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * True for a refresh that replaces mList, false for a load-more that appends.
     */
    private boolean isAdd = false;
    /**
     * The 1-based page number: reset by onRefresh, advanced by onLoad, and taken back after a
     * failed load-more.
     */
    private int pageSize = 1;
    private ListView doc_list1;
    private RefreshLayout doc_refresh1;
    private IllCommunicationAdapter adapter;
    private List<IllCommunicationBean> mList;
    /**
     * Reused on every resume; its "type" entry is overwritten with the same value each time.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc_fragment1, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initView(View view) {
        doc_refresh1 = (RefreshLayout) view.findViewById(R.id.doc_refresh1);
        doc_list1 = (ListView) view.findViewById(R.id.doc_list1);
        // Starts the first fetch while mList and the adapter are still unset. They are created in
        // initData before the asynchronous response can use them.
        onRefresh();

    }

    /**
     * Queues a task that shows the spinner, then reloads page 1. The Thread wrapper only serves as
     * the Runnable, and no thread is started.
     */
    public void onRef() {
        doc_refresh1.post(new Thread(new Runnable() {
            @Override
            public void run() {
                doc_refresh1.setRefreshing(true);
            }
        }));

        onRefresh();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        doc_refresh1.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        mList = new ArrayList<>();
        // This adapter is replaced by a new one after each successful refresh.
        adapter = new IllCommunicationAdapter(rootActivity, mList);
        doc_list1.setAdapter(adapter);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        doc_refresh1.setOnRefreshListener(this);
        doc_refresh1.setOnLoadListener(this);
    }

    @Override
    public void onRefresh() {
        isAdd = true;
        pageSize = 1;
        getData(pageSize, isAdd);
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onResume() {
        super.onResume();
        dotStatistics();
        // Umeng's onResume and onPause are paired, and so are onPageStart and onPageEnd. Both
        // pairs use the same page name string, which must match between the two callbacks.
        MobclickAgent.onResume(rootActivity);
        MobclickAgent.onPageStart("病历交流");
        map.put("type", "病历交流");
        MobclickAgent.onEvent(rootActivity, "medical_circle", map);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(rootActivity);
        MobclickAgent.onPageEnd("病历交流");
    }

    private void dotStatistics() {
        if (NetWorkUtils.isConnected(rootActivity)) {
            // The statistics call is only made when online, and the reply's message is shown as a
            // toast whatever its code.
            Api.dotStatistics(LoginManager.getInstance().getUserID(rootActivity), "2", "8", new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse responsePacket) {
                    ToastUtils.showToast(responsePacket.getMessage());
                }
            });
        }
    }

    @Override
    public void onLoad() {
        isAdd = false;
        // For example, after a refresh left the page at 1, this asks for page 2.
        pageSize++;
        doc_refresh1.isRefush();
        getData(pageSize, isAdd);
    }

    /**
     * The parameters shadow the fields, so the callback writes DocFragment1.this.pageSize to roll
     * back the stored page.
     */
    private void getData(int pageSize, final boolean isAdd) {
        if (NetWorkUtils.isConnected(rootActivity)) {
            Api.getIllCommunication(LoginManager.getInstance().getUserID(rootActivity), 0, pageSize, new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse responsePacket) {
                    if (responsePacket.getCode() == 0) {
                        List<IllCommunicationBean> bean_list = JSON.parseArray(responsePacket.getData(), IllCommunicationBean.class);
                        // A refresh refills mList, resets isLoading directly, stops the spinner
                        // and binds a new adapter. A load-more appends the items and ends loading
                        // through setLoading(false).
                        if (isAdd) {
                            mList.clear();

                            mList.addAll(bean_list);
                            doc_refresh1.isLoading = false;
                            doc_refresh1.setRefreshing(false);
                            adapter = new IllCommunicationAdapter(rootActivity, mList);
                            doc_list1.setAdapter(adapter);
                        } else {
                            mList.addAll(bean_list);
                            doc_refresh1.setLoading(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (responsePacket.getCode() == -2) {
                        doc_refresh1.setRefreshing(false);
                        doc_refresh1.isFull();
                    } else if (responsePacket.getCode() == -1) {
                        doc_refresh1.setRefreshing(false);
                        if (!isAdd) {
                            DocFragment1.this.pageSize--;
                            doc_refresh1.setLoading(false);
                        }
                        ToastUtils.showToast(responsePacket.getMessage());
                    } else {
                        doc_refresh1.setRefreshing(false);
                        if (!isAdd) {
                            DocFragment1.this.pageSize--;
                            doc_refresh1.setLoading(false);
                        }
                    }
                }
            });
        } else {
            // Offline, nothing is requested, and a load-more is rolled back so the same page is
            // asked for next time.
            doc_refresh1.setRefreshing(false);
            if (!isAdd) {
                this.pageSize--;
                doc_refresh1.setLoading(false);
            }
            ToastUtils.showToast("网络不可用");
        }
    }
}
