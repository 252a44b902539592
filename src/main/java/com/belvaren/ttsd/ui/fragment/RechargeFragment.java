/*
 * Shows the logged-in user's trade records for code 1 in a pull-to-refresh list, with its own
 * fixed row label for the adapter. The spinner is shown and one load starts in initView, and each
 * later pull reloads through the listener from initEvent. A successful response replaces the list
 * contents.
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
import com.belvaren.ttsd.adapter.TradeListAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.TradeDocBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.AutoSwipRefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class RechargeFragment extends BaseFragment{
    private AutoSwipRefreshLayout refresh_layout;
    private ListView recharge_list;
    /**
     * The same instance is held by the adapter, so it is cleared and refilled, never reassigned.
     */
    private List<TradeDocBean> data;
    private TradeListAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_doc, container, false);
        initView(view);
        initEvent();
        return view;
    }
    private void initView(View view){

        refresh_layout = (AutoSwipRefreshLayout)view.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(Color.BLUE,Color.RED,Color.YELLOW);
        // This only shows the spinner; the getData call below starts the first load, because the
        // refresh listener is attached afterwards in initEvent.
        refresh_layout.autoRefresh();
        recharge_list = (ListView)view.findViewById(R.id.trade_doc_list);

        data = new ArrayList<>();
        adapter = new TradeListAdapter(rootActivity,data,"充值");
        recharge_list.setAdapter(adapter);
        getData();
    }
    private void initEvent(){
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }
    /**
     * The spinner is stopped on every path: after swapping in the records on code 0, or with a
     * toast on any other code or when offline, in which case the previous records remain.
     */
    private void getData(){
        if (NetWorkUtils.isConnected(rootActivity)){
            // Requests the records for code 1 and the logged-in user's id.
            Api.transaction(LoginManager.getInstance().getUserID(rootActivity), 1, new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0){
                        List<TradeDocBean> list = JSON.parseArray(apiResponse.getData(),TradeDocBean.class);
                        data.clear();
                        data.addAll(list);
                        refresh_layout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                    }else {
                        refresh_layout.setRefreshing(false);
                        ToastUtils.showToast(apiResponse.getMessage());
                    }
                }
            });
        }else {
            refresh_layout.setRefreshing(false);
            ToastUtils.showToast("网络不可用");
        }
    }
}
