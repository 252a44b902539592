/*
 * Shows a pull-to-refresh, load-more list of IllCommunicationBean items fetched page by page from
 * Api.getIllCommunication, and reports visits to analytics. onRefresh and onLoad set the mode and
 * page number, and both go through getData. On success, getData's callback either replaces mList
 * and attaches a new adapter (refresh) or appends to mList (load-more). The pageSize field is
 * shared between onLoad, which advances it before the request, and the failure paths, which step
 * it back. onResume and onPause report the screen to MobclickAgent, and onResume also calls
 * dotStatistics.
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

/**
 * 特需转诊
 */

public class DocFragment2 extends BaseFragment implements View.OnClickListener,

        SwipeRefreshLayout.OnRefreshListener,

        RefreshLayout.OnLoadListener {

    /**
     * Replaced by a new instance on each successful refresh; notifyDataSetChanged in getData
     * targets whichever instance was assigned last.
     */
    private IllCommunicationAdapter adapter;

    /**
     * Backing list handed to every adapter; refresh clears and refills it and load-more appends,
     * so items stay in page order starting from page 1.
     */
    private List<IllCommunicationBean> mList;

    private RefreshLayout doc_refresh2;

    private ListView doc_list2;

    /**
     * Mode of the last started request: true means refresh (replace), false means load-more
     * (append). getData's callback reads its own final parameter, so a later call cannot change an
     * earlier callback's mode.
     */
    private boolean isAdd = false;

    /**
     * Holds the newest requested page number, not a size. Refresh sets it to 1 and onLoad adds one
     * before asking, so after two loads the request is for page 3.
     */
    private int pageSize = 1;

    /**
     * Analytics attributes reused on every resume; the same "type" key is overwritten, so it holds
     * one entry.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_doc_fragment2,

                container, false);

        // initView already starts the page-1 request before initData creates mList and the
        // adapter; both are used only inside the response callback, and the offline branch does
        // not touch them.
        initView(view);

        initData();

        initEvent();

        return view;

    }

    private void initView(View view) {

        doc_refresh2 = (RefreshLayout) view.findViewById(R.id.doc_refresh2);

        doc_list2 = (ListView) view.findViewById(R.id.doc_list2);

        onRefresh();

    }

    /**
     * Public entry that shows the spinner and reloads page 1. View.post only calls the Thread's
     * run(), which forwards to the inner Runnable on the UI thread, so no separate thread is
     * started.
     */
    public void onRef() {

        doc_refresh2.post(new Thread(new Runnable() {
            @Override
            public void run() {
                doc_refresh2.setRefreshing(true);
            }
        }));

        onRefresh();

    }

    private void initData() {

        doc_refresh2.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);

        mList = new ArrayList<IllCommunicationBean>();

        adapter = new IllCommunicationAdapter(rootActivity, mList);

        doc_list2.setAdapter(adapter);

    }

    private void initEvent() {

        doc_refresh2.setOnRefreshListener(this);

        doc_refresh2.setOnLoadListener(this);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Also called from initView and onRef, besides acting as the swipe listener.
     */
    @Override
    public void onRefresh() {
        //下拉刷新时的数据
        isAdd = true; pageSize = 1; getData(pageSize, isAdd);

    }

    /**
     * The page counter is advanced before the request and rolled back when the load fails, so
     * the next load asks for the same page again.
     */
    @Override
    public void onLoad() {
        //上拉加载更多的数据
        isAdd = false;pageSize++;doc_refresh2.isRefush(); getData(pageSize, isAdd);

    }

    /**
     * The local pageSize shadows the field; the rollbacks use DocFragment2.this.pageSize and
     * this.pageSize, both of which name the field. Code 0 parses getData() as a JSON array of
     * beans.
     */
    private void getData(int pageSize, final boolean isAdd) {

        if (NetWorkUtils.isConnected(rootActivity)) {

            Api.getIllCommunication(LoginManager.getInstance().getUserID(rootActivity),1, pageSize, new ApiResponseHandler(rootActivity) {


                @Override
                public void onSuccess(final ApiResponse apiResponse) {

                    if (apiResponse.getCode() == 0) {

                        List<IllCommunicationBean> bean_list = JSON.parseArray(apiResponse.getData(), IllCommunicationBean.class);

                        // Refresh: replace the contents, clear both indicators and attach a fresh
                        // adapter over the same mList.
                        if (isAdd) {

                            mList.clear();

                            mList.addAll(bean_list);

                            doc_refresh2.isLoading = false; //刷新完成

                            doc_refresh2.setRefreshing(false);//是否隐藏progressBar

                            adapter = new IllCommunicationAdapter(rootActivity, mList);

                            doc_list2.setAdapter(adapter);

                        } else {

                            mList.addAll(bean_list);

                            doc_refresh2.setLoading(false);

                        }

                        // Runs for both modes; after a refresh it notifies the adapter just
                        // created.
                        adapter.notifyDataSetChanged();

                    } else if(apiResponse.getCode() == -2){
                        //TODO 完全停止刷新事件
                        doc_refresh2.setRefreshing(false);
                        // Code -2 ends paging. Any other code stops the indicator and rolls a
                        // load-more back.
                        doc_refresh2.isFull();
                    }else{
                        // Any code other than 0 or -2. A load-more undoes its increment, so a
                        // failed request for page 4 leaves pageSize at 3 and the next onLoad asks
                        // for page 4 again.
                        doc_refresh2.setRefreshing(false);
                        if (!isAdd) {
                            DocFragment2.this.pageSize--;
                            doc_refresh2.setLoading(false);
                        }
                        ToastUtils.showToast(apiResponse.getMessage());
                    }

                }

            });

        } else {

            // No network: no request is sent, a refresh only hides the spinner, and a load-more
            // gets the same rollback as a server error.
            doc_refresh2.setRefreshing(false);
            if (!isAdd) {
                this.pageSize--;
                doc_refresh2.setLoading(false);
            }

            ToastUtils.showToast("网络不可用");

        }

    }

    /**
     * Each resume sends dotStatistics, starts page tracking and logs a medical_circle event typed
     * with this screen's name.
     */
    @Override
    public void onResume() {

        super.onResume();

        dotStatistics();

        MobclickAgent.onResume(rootActivity);

        MobclickAgent.onPageStart("特需转诊");

        map.put("type", "特需转诊");

        MobclickAgent.onEvent(rootActivity, "medical_circle", map);

    }

    @Override
    public void onPause() {

        super.onPause();

        MobclickAgent.onPause(rootActivity);

        MobclickAgent.onPageEnd("特需转诊");

    }

    private void dotStatistics() {

        if (NetWorkUtils.isConnected(rootActivity)) {

            // Sends the user id with two fixed strings that differ per screen. On success the
            // server message is toasted whatever its code; offline nothing is sent.
            Api.dotStatistics(LoginManager.getInstance().getUserID(rootActivity), "2","9", new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            });

        }

    }

}
