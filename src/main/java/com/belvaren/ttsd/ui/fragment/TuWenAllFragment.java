/*
 * Loads the full consultation list page by page into a ListView inside a RefreshLayout. onRefresh
 * restarts at page 1 and replaces the list, and onLoad asks for the next page and appends to it.
 * Both go through getData, which checks the network first and then calls Api.zixunAll. The
 * callback then updates mList, the adapter and the refresh or loading indicators. onCreateView
 * starts the first refresh, and a matching activity result triggers another one.
 */
package com.belvaren.ttsd.ui.fragment;

import android.content.Intent;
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
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文会诊-全部
 */
public class TuWenAllFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private RefreshLayout consultation_swipe;
    private ListView consultation_list;

    private MyZiXunAdapter adapter;
    private List<MyZiXunBean> mList;

    /**
     * Tells a refresh (true) from a load-more (false). getData receives a copy, so a later call
     * cannot change how an earlier response is handled.
     */
    private boolean isAdd = false;
    /**
     * Holds the page number rather than a size: refresh sets it to 1, and each load-more adds one.
     * For example, a refresh followed by two load-mores requests pages 1, 2 and 3.
     */
    private int pageSize = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tu_wen_all, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initView(View view) {
        consultation_swipe = (RefreshLayout) view.findViewById(R.id.consultation_swipe);
        consultation_list = (ListView) view.findViewById(R.id.consultation_list);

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

        // The request starts at once, without waiting for the posted spinner call.
        onRefresh();
    }

    private void initEvent() {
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
        // The page is advanced before the request, so it stays advanced whatever the response is.
        pageSize++;
        getData(pageSize, isAdd);
    }

    private void getData(int pageSize, final boolean isAdds) {
        if (NetWorkUtils.isConnected(rootActivity)) {
            Api.zixunAll(pageSize, new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0) {
                        List<MyZiXunBean> bean_list = JSON.parseArray(apiResponse.getData(), MyZiXunBean.class);
                        // On refresh, the list is cleared and refilled, and a new adapter is set.
                        // This is also where the adapter is first created.
                        if (isAdds) {
                            mList.clear();
                            mList.addAll(bean_list);
                            consultation_swipe.setRefreshing(false);
                            adapter = new MyZiXunAdapter(rootActivity, mList, "2");
                            consultation_list.setAdapter(adapter);
                        } else {
                            // On load-more, items are appended to the same list and only the
                            // loading indicator is cleared.
                            mList.addAll(bean_list);
                            consultation_swipe.setLoading(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (apiResponse.getCode() == -1) {
                        consultation_swipe.setRefreshing(false);
                        consultation_swipe.isFull();
                    } else {
                        consultation_swipe.setRefreshing(false);
                        ToastUtils.showToast(apiResponse.getMessage());
                    }
                }
            });

        } else {
            ToastUtils.showToast("\u7f51\u7edc\u4e0d\u53ef\u7528");
            // When offline, both indicators are reset through post, so the reset runs on the
            // view's UI queue.
            consultation_swipe.post(new Runnable() {
                @Override
                public void run() {
                    consultation_swipe.setRefreshing(false);
                    consultation_swipe.setLoading(false);
                }
            });
        }
    }

    /**
     * Declared for View.OnClickListener but does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for request code 1 with a non-null result Intent. resultCode is not
        // checked.
        if (data != null && requestCode == 1) {
            // 显示刷新状态
            consultation_swipe.post(new Thread(new Runnable() {
                @Override
                public void run() {
                    consultation_swipe.setRefreshing(true);
                }
            }));
            onRefresh();
        }
    }

}
