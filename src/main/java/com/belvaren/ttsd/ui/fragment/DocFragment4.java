/*
 * Shows VideoBean items from Api.getInformation in a refreshable, pageable list, and ties
 * MediaHelp to the fragment lifecycle. Refresh asks for page 1, replaces mList and attaches a new
 * VideoAdapter to the list. Load-more asks for the page after pageSize and only on success stores
 * that number back into the field. Failures leave pageSize untouched, so a retry asks for the same
 * page. onPause calls MediaHelp.pause and onDestroy calls MediaHelp.release, while onResume and
 * onPause also report the screen to MobclickAgent.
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
import com.belvaren.ttsd.adapter.VideoAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.VideoBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.MediaHelp;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 患教资料
 */

public class DocFragment4 extends BaseFragment implements View.OnClickListener,

        SwipeRefreshLayout.OnRefreshListener,

        RefreshLayout.OnLoadListener {

    /**
     * notifyDataSetChanged in getData always targets the most recently assigned instance.
     */
    private VideoAdapter adapter;

    private List<VideoBean> mList;

    private RefreshLayout doc_refresh4;

    private ListView doc_list4;

    /**
     * True for a refresh (replace), false for a load-more (append); getData's callback uses its
     * own final parameter.
     */
    private boolean isAdd = false;

    /**
     * Used as a page number. Refresh resets it to 1 and each successful load-more adds one, so after two
     * loads the request asks for page 3.
     */
    private int pageSize = 1;

    private HashMap<String, String> map = new HashMap<>();

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_doc_fragment4,

                container, false);

        // initView already starts the page-1 request before initData creates mList and the
        // adapter; they are used only in the response callback.
        initView(view);

        initData();

        initEvent();

        return view;

    }

    private void initView(View view) {

        doc_refresh4 = (RefreshLayout) view.findViewById(R.id.doc_refresh4);

        doc_list4 = (ListView) view.findViewById(R.id.doc_list4);

        onRefresh();

    }

    private void initData() {

        doc_refresh4.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);

        mList = new ArrayList<VideoBean>();

        // Not set on the ListView here; the first successful refresh attaches a new adapter to the
        // list.
        adapter = new VideoAdapter(rootActivity, mList);

    }

    private void initEvent() {

        doc_refresh4.setOnRefreshListener(this);

        doc_refresh4.setOnLoadListener(this);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        //下拉刷新时的数据
        isAdd = true; pageSize = 1; getData(pageSize, isAdd);

    }

    /**
     * The page counter is advanced only when the next page loads successfully, so a failed load
     * asks for the same page again.
     */
    @Override
    public void onLoad() {
        //上拉加载更多的数据
        isAdd = false;doc_refresh4.isRefush(); getData(pageSize + 1, isAdd);

    }

    /**
     * pageSize is final because the callback copies it into the field after a successful
     * load-more.
     */
    private void getData(final int pageSize, final boolean isAdd) {

        if (NetWorkUtils.isConnected(rootActivity)) {

            Api.getInformation(LoginManager.getInstance().getUserID(rootActivity), pageSize, new ApiResponseHandler(rootActivity) {

                @Override
                public void onSuccess(final ApiResponse apiResponse) {

                    if (apiResponse.getCode() == 0) {

                        List<VideoBean> bean_list = JSON.parseArray(apiResponse.getData(), VideoBean.class);

                        if (isAdd) {

                            mList.clear();

                            mList.addAll(bean_list);

                            doc_refresh4.isLoading = false; //刷新完成

                            doc_refresh4.setRefreshing(false);//是否隐藏progressBar

                            adapter = new VideoAdapter(rootActivity, mList);

                            doc_list4.setAdapter(adapter);

                        } else {

                            mList.addAll(bean_list);

                            // Commits the page only after its items are appended: with the field
                            // at 2, onLoad asks for 3, and success makes the field 3.
                            DocFragment4.this.pageSize = pageSize;

                            doc_refresh4.setLoading(false);

                        }

                        adapter.notifyDataSetChanged();

                    } else if(apiResponse.getCode() == -3){
                        //TODO 完全停止刷新事件
                        doc_refresh4.setRefreshing(false);
                        // Code -3 stops the spinner and calls isFull; the counter needs no
                        // rollback because it was never advanced.
                        doc_refresh4.isFull();
                    }else {
                        // Any other non-zero code clears both indicators and shows the server
                        // message; pageSize is unchanged.
                        doc_refresh4.setRefreshing(false);
                        doc_refresh4.setLoading(false);
                        ToastUtils.showToast(apiResponse.getMessage());
                    }

                }

            });

        } else {

            // Offline: no request is sent and both indicators are cleared; pageSize stays as it
            // was.
            doc_refresh4.setRefreshing(false);
            doc_refresh4.setLoading(false);

            ToastUtils.showToast("网络不可用");

        }

    }

    /**
     * Sends dotStatistics, starts page tracking and logs a medical_circle event with this screen's
     * type on every resume.
     */
    @Override
    public void onResume() {

        super.onResume();

        dotStatistics();

        MobclickAgent.onResume(rootActivity);

        MobclickAgent.onPageStart("患教资料");

        map.put("type", "患教资料");

        MobclickAgent.onEvent(rootActivity, "medical_circle", map);

    }

    @Override
    public void onPause() {

        super.onPause();

        // Calls MediaHelp.pause whenever the fragment pauses, before the analytics pause is
        // reported.
        MediaHelp.pause();

        MobclickAgent.onPause(rootActivity);

        MobclickAgent.onPageEnd("患教资料");

    }

    @Override
    public void onDestroy() {
        // MediaHelp.release runs after the superclass teardown.
        super.onDestroy();MediaHelp.release();
    }

    private void dotStatistics() {

        if (NetWorkUtils.isConnected(rootActivity)) {

            // The user id goes out with two fixed strings specific to this screen. The server
            // message is toasted on any successful response; offline nothing is sent.
            Api.dotStatistics(LoginManager.getInstance().getUserID(rootActivity), "2","11", new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            });

        }

    }

}
