/*
 * Shows the logged-in user's collection as a paged list with pull-to-refresh and load-more, plus a
 * placeholder layout when it is empty. onCreateView builds the views and registers the listeners,
 * queues a task that shows the spinner, then loads page 1 through onRefresh. onRefresh and onLoad
 * set the shared isAdd and pageSize fields and call getData. getData parses the response as a
 * CollectionBean and either replaces or extends mList. Codes -3 and -5 and any other failure each
 * stop the spinner in their own way, and only the general failure branch and the offline path roll
 * back the page after a load-more.
 */
package com.belvaren.ttsd.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.MyCollectionAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.CollectionBean;
import com.belvaren.ttsd.bean.MyCollectionBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * True for a refresh that replaces mList, false for a load-more that appends.
     */
    private boolean isAdd = false;
    /**
     * The 1-based page number last requested, reset by onRefresh and advanced by onLoad.
     */
    private int pageSize  = 1;
    private LinearLayout           no_collection;
    private ListView               collection_list;
    private RefreshLayout    swipe_container_collect;
    private MyCollectionAdapter adapter;
    private List<MyCollectionBean> mList;
    private String           json;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        initView(view);
        initData();
        initEvent();
        //显示刷新进度条
        swipe_container_collect.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipe_container_collect.setRefreshing(true);
            }
        }));
        //执行onRefresh方法
        onRefresh();
        return view;
    }

    private void initView(View view) {
        no_collection = (LinearLayout) view.findViewById(R.id.no_collection);
        collection_list = (ListView) view.findViewById(R.id.collection_list);
        swipe_container_collect = (RefreshLayout) view.findViewById(R.id.swipe_container_collect);
    }

    private void initData() {
        //为刷新的进度条设置颜色。
        swipe_container_collect.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        mList = new ArrayList<>();
        //刷新和加载更多监听
        swipe_container_collect.setOnRefreshListener(this);
        swipe_container_collect.setOnLoadListener(this);
    }

    private void initEvent() {
    }

    /**
     * Unlike in the other list screens, the parameter is named page, so the callback's pageSize--
     * changes the field directly.
     */
    private void getData(int page, final boolean isAdd) {

        if (NetWorkUtils.isConnected(rootActivity)) {
            Api.myCollection(LoginManager.getInstance().getUserID(rootActivity), page, new ApiResponseHandler(rootActivity) {

                @Override
                public void onSuccess(ApiResponse responsePacket) {
                    //获取数据
                    if (responsePacket.getCode() == 0) {
                        CollectionBean bean = JSON.parseObject(responsePacket.getData(), CollectionBean.class);
                        // An empty page with nothing listed shows the placeholder, but the list below
                        // is still updated with the empty result.
                        if (bean.getList().size() == 0 && (isAdd || mList.isEmpty())) {
                            // For example, a refresh that returns zero items shows the
                            // placeholder. A load-more that returns zero items after earlier pages
                            // keeps it hidden.
                            no_collection.setVisibility(View.VISIBLE);
                        } else {
                            no_collection.setVisibility(View.GONE);
                        }
                        // A refresh makes the list container visible, refills mList and binds a
                        // fresh adapter around it.
                        if (isAdd) {
                            swipe_container_collect.setVisibility(View.VISIBLE);
                            mList.clear();
                            mList.addAll(bean.getList());
                            swipe_container_collect.setRefreshing(false);
                            adapter = new MyCollectionAdapter(rootActivity, mList);
                            collection_list.setAdapter(adapter);
                        } else {
                            mList.addAll(bean.getList());
                            swipe_container_collect.setLoading(false);
                        }
                        // On the load-more path, this needs the adapter bound by an earlier
                        // successful refresh.
                        adapter.notifyDataSetChanged();
                    } else if (responsePacket.getCode() == -3) {
                        swipe_container_collect.setRefreshing(false);
                        no_collection.setVisibility(View.VISIBLE);
                    } else if (responsePacket.getCode() == -5) {
                        swipe_container_collect.setRefreshing(false);
                        swipe_container_collect.isFull();
                        ToastUtils.showToast(responsePacket.getMessage());
                    } else {
                        swipe_container_collect.setRefreshing(false);
                        // Any other code rolls back a failed load-more, so the next onLoad asks
                        // for the same page again.
                        if (!isAdd) {
                            pageSize--;
                            swipe_container_collect.setLoading(false);
                        }
                        ToastUtils.showToast(responsePacket.getMessage());
                    }
                }
            });
        } else {
            // Posting puts this behind the setRefreshing(true) task queued in onCreateView. A
            // first load while offline therefore turns the spinner off after it was turned on, not
            // before.
            swipe_container_collect.post(new Runnable() {
                @Override
                public void run() {
                    swipe_container_collect.setRefreshing(false);
                }
            });
            if (!isAdd) {
                pageSize--;
                swipe_container_collect.setLoading(false);
            }
            ToastUtils.showToast("网络不可用");
        }
    }


    @Override
    public void onLoad() {
        isAdd = false;
        // For example, after a refresh left it at 1, this asks for page 2.
        pageSize++;
        getData(pageSize, isAdd);

    }

    @Override
    public void onRefresh() {
        isAdd = true;
        pageSize = 1;
        getData(pageSize, isAdd);
    }
}
