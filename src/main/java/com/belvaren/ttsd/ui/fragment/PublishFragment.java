/*
 * Shows the logged-in user's published items, loaded once each time the view is created. initView
 * finds the list and the empty-state layout, then initData attaches the adapter to a shared list
 * and starts the request, so initView must run first.
 */
package com.belvaren.ttsd.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.MyPublishAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.MyPublishBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class PublishFragment extends BaseFragment {
    private ListView publish_list;
    /**
     * The same instance is given to the adapter, so results are copied into it rather than
     * assigned.
     */
    private List<MyPublishBean> mList;
    private MyPublishAdapter adapter;
    private LinearLayout no_publish;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view){
        no_publish = (LinearLayout)view.findViewById(R.id.no_publish);
        publish_list = (ListView)view.findViewById(R.id.publish_list);
    }
    private void initData(){
        mList = new ArrayList<>();
        adapter = new MyPublishAdapter(rootActivity,mList);
        publish_list.setAdapter(adapter);
        getData();
    }
    /**
     * Code 0 replaces the list contents; code -3 reveals the no_publish layout and leaves the list
     * unchanged; any other code shows the server message as a toast. With no network only a toast
     * appears.
     */
    private void getData(){
        if (NetWorkUtils.isConnected(rootActivity)){

            Api.myPublish(LoginManager.getInstance().getUserID(rootActivity), new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0){
                        List<MyPublishBean> list = JSON.parseArray(apiResponse.getData(),MyPublishBean.class);
                        mList.clear();
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }else if (apiResponse.getCode() == -3){
                        no_publish.setVisibility(View.VISIBLE);
                    }else {
                        ToastUtils.showToast(apiResponse.getMessage());
                    }
                }
            });

        }else {
            ToastUtils.showToast("网络不可用");
        }
    }
}
