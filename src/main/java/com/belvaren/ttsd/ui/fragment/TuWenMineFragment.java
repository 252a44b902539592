/*
 * Loads the current user's consultations page by page into a ListView inside a RefreshLayout.
 * onRefresh restarts at page 1 and replaces the list, and onLoad fetches the next page and appends
 * to it. getData checks the network and calls Api.zixunMine with the page and the user ID from
 * LoginManager. The callback then updates mList, the adapter and the indicators. onCreateView
 * starts the first refresh.
 */
package com.belvaren.ttsd.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.MyZiXunAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.MyZiXunBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文会诊-我的
 */
public class TuWenMineFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private RefreshLayout consultation_swipe;
    private ListView consultation_list;

    private MyZiXunAdapter adapter;
    private List<MyZiXunBean> mList;

    /**
     * True marks a refresh and false marks a load-more. getData captures it as a final parameter
     * so each response uses the mode of its own request.
     */
    private boolean isAdd = false;
    /**
     * Holds a page number: 1 after refresh, plus one on each load-more, so refresh then load gives
     * pages 1 and 2.
     */
    private int pageSize = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tu_wen_mine, container, false);
        initView(view);
        initData();
        intEvent();
        return view;
    }

    private void initView(View view) {
        consultation_swipe = (RefreshLayout) view.findViewById(R.id.consultation_swipe_mine);
        consultation_list = (ListView) view.findViewById(R.id.consultation_list_mine);
    }

    private void initData() {
        mList = new ArrayList<>();

        consultation_swipe.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        consultation_swipe.setOnRefreshListener(this);
        consultation_swipe.setOnLoadListener(this);

        // 显示刷新状态
        consultation_swipe.post(new Thread(new Runnable() {
            @Override
            public void run() {
                consultation_swipe.setRefreshing(true);
            }
        }));

        onRefresh();
    }

    private void intEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        isAdd = true;
        pageSize = 1;
        getData(pageSize, isAdd);
    }

    @Override
    public void onLoad() {
        isAdd = false;
        // The increment happens before the request and is kept even if the request fails.
        pageSize++;
        getData(pageSize, isAdd);
    }

    private void getData(int pageSize, final boolean isAdds) {
        if (NetWorkUtils.isConnected(rootActivity)) {
            // The user ID is read on each call, so page requests follow whichever user is logged
            // in at that moment.
            Api.zixunMine(pageSize, LoginManager.getInstance().getUserID(rootActivity), new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {

                    if (apiResponse.getCode() == 0) {
                        List<MyZiXunBean> bean_list = JSON.parseArray(apiResponse.getData(), MyZiXunBean.class);
                        // On refresh, the list is replaced and a fresh adapter is attached. The
                        // adapter is only created in this branch.
                        if (isAdds) {
                            mList.clear();
                            mList.addAll(bean_list);
                            consultation_swipe.setRefreshing(false);
                            adapter = new MyZiXunAdapter(rootActivity, mList, "2");
                            consultation_list.setAdapter(adapter);
                        } else {
                            // On load-more, items are appended in place, and only the loading
                            // indicator is cleared before the notify below.
                            mList.addAll(bean_list);
                            consultation_swipe.setLoading(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (apiResponse.getCode() == -2) {
                        consultation_swipe.setRefreshing(false);
                        consultation_swipe.isFull();
                    } else {
                        // Any other code stops only the refresh spinner and toasts the server
                        // message.
                        consultation_swipe.setRefreshing(false);
                        ToastUtils.showToast(apiResponse.getMessage());
                    }
                }
            });

        } else {
            ToastUtils.showToast("\u7f51\u7edc\u4e0d\u53ef\u7528");
            // When offline, both indicators are reset on the UI queue after the toast.
            consultation_swipe.post(new Runnable() {
                @Override
                public void run() {
                    consultation_swipe.setRefreshing(false);
                    consultation_swipe.setLoading(false);
                }
            });
        }
    }
}
