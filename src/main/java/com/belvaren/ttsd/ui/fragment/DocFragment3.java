/*
 * Lists HydtBean entries from Api.getHYDT with pull-to-refresh and load-more paging, opens
 * HydtDeatilActivity for a tapped row, and reports visits to analytics. Both gestures end in
 * getData. On refresh its callback replaces mList and installs a new HydtAdapter; on load-more it
 * appends to mList and clears the loading flag. The pageSize field is advanced by onLoad before
 * the request and stepped back by the failure paths. Page tracking spans onResume to onPause, and
 * the medical_circle event is sent on pause.
 */
package com.belvaren.ttsd.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.HydtAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.HydtBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.HydtDeatilActivity;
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
 * 行业动态
 */

public class DocFragment3 extends BaseFragment implements View.OnClickListener,

        SwipeRefreshLayout.OnRefreshListener,

        RefreshLayout.OnLoadListener {

    private HydtAdapter adapter;

    /**
     * Shared by the adapter and by the item click handler, which indexes it by list position;
     * refresh clears and refills it, and load-more appends.
     */
    private List<HydtBean> mList;

    private RefreshLayout doc_refresh3;

    private ListView doc_list3;

    /**
     * True for a refresh (replace), false for a load-more (append); getData's callback uses its
     * own final copy.
     */
    private boolean isAdd = false;

    /**
     * Newest requested page number: onRefresh sets 1 and onLoad increments it before asking.
     */
    private int pageSize = 1;

    private HashMap<String, String> map = new HashMap<>();

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_doc_fragment3,

                container, false);

        // The page-1 request already starts inside initView, before initData creates mList and the
        // adapter; those are used only in the response callback, and the offline branch does not
        // touch them.
        initView(view);

        initData();

        initEvent();

        return view;

    }

    private void initView(View view) {

        doc_refresh3 = (RefreshLayout) view.findViewById(R.id.doc_refresh3);

        doc_list3 = (ListView) view.findViewById(R.id.doc_list3);

        onRefresh();

    }

    private void initData() {

        doc_refresh3.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);

        mList = new ArrayList<HydtBean>();

        adapter = new HydtAdapter(rootActivity, mList);

        doc_list3.setAdapter(adapter);

    }



    private void initEvent() {

        doc_refresh3.setOnRefreshListener(this);

        doc_refresh3.setOnLoadListener(this);

        // position is used directly as an index into mList, the list the adapter shows. The bean
        // id is sent under both "indus_id" and "id".
        doc_list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(rootActivity, HydtDeatilActivity.class);

                //文章id
                intent.putExtra("indus_id",mList.get(position).getId());

                intent.putExtra("view_counts",mList.get(position).getView_counts());

                // The only extra that is converted to a String before it is put.
                intent.putExtra("praise_counts",String.valueOf(mList.get(position).getPraise_counts()));

                intent.putExtra("is_praise",mList.get(position).getIs_praise());

                intent.putExtra("id",mList.get(position).getId());

                intent.putExtra("is_collect",mList.get(position).getIs_collect());

                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Also run from initView for the first load.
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
        isAdd = false;pageSize++;doc_refresh3.isRefush(); getData(pageSize, isAdd);

    }

    /**
     * The local pageSize shadows the field; the failure paths step back DocFragment3.this.pageSize
     * or this.pageSize, both of which name the field.
     */
    private void getData(int pageSize, final boolean isAdd) {

        if (NetWorkUtils.isConnected(rootActivity)) {

            // Sends only the user id and the page number.
            Api.getHYDT(LoginManager.getInstance().getUserID(rootActivity),  pageSize, new ApiResponseHandler(rootActivity) {


                @Override
                public void onSuccess(final ApiResponse apiResponse) {

                    if (apiResponse.getCode() == 0) {

                        List<HydtBean> bean_list = JSON.parseArray(apiResponse.getData(), HydtBean.class);

                        // Refresh: replace everything, clear both indicators and install a new
                        // adapter over the same mList.
                        if (isAdd) {

                            mList.clear();

                            mList.addAll(bean_list);

                            doc_refresh3.isLoading = false; //刷新完成

                            doc_refresh3.setRefreshing(false);//是否隐藏progressBar

                            adapter = new HydtAdapter(rootActivity, mList);

                            doc_list3.setAdapter(adapter);

                        } else {

                            mList.addAll(bean_list);

                            doc_refresh3.setLoading(false);

                        }

                        // Notifies the adapter for both modes; after a refresh this is the adapter
                        // just created.
                        adapter.notifyDataSetChanged();

                    } else if(apiResponse.getCode() == -2){
                        //TODO 完全停止刷新事件
                        doc_refresh3.setRefreshing(false);
                        // Code -2 ends paging. Any other code stops the indicator and rolls a
                        // load-more back.
                        doc_refresh3.isFull();
                    }else{
                        // Codes other than 0 and -2. A load-more undoes its increment: if page 5
                        // fails, pageSize returns to 4 and the next onLoad asks for page 5 again.
                        doc_refresh3.setRefreshing(false);
                        if (!isAdd) {
                            DocFragment3.this.pageSize--;
                            doc_refresh3.setLoading(false);
                        }
                        ToastUtils.showToast(apiResponse.getMessage());
                    }

                }

            });

        } else {

            // Offline: no request is sent. The spinner is hidden, and a load-more is rolled back
            // the same way as a server error.
            doc_refresh3.setRefreshing(false);
            if (!isAdd) {
                this.pageSize--;
                doc_refresh3.setLoading(false);
            }

            ToastUtils.showToast("网络不可用");

        }

    }

    /**
     * Starts page tracking and sends dotStatistics on each resume; the medical_circle event for
     * this screen is sent in onPause.
     */
    @Override
    public void onResume() {

        super.onResume();

        dotStatistics();

        MobclickAgent.onResume(rootActivity);

        MobclickAgent.onPageStart("行业动态");

    }

    @Override
    public void onPause() {

        super.onPause();

        MobclickAgent.onPause(rootActivity);

        MobclickAgent.onPageEnd("行业动态");

        // The same "type" key is overwritten on each pause, so the map holds one entry.
        map.put("type", "行业动态");

        MobclickAgent.onEvent(rootActivity, "medical_circle", map);

    }

    private void dotStatistics() {

        if (NetWorkUtils.isConnected(rootActivity)) {

            // Two fixed strings identify this screen alongside the user id. The server message is
            // toasted on any successful response; offline nothing is sent.
            Api.dotStatistics(LoginManager.getInstance().getUserID(rootActivity), "2","10", new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    ToastUtils.showToast(apiResponse.getMessage());
                }
            });

        }

    }

}
