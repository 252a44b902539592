/*
 * Shows a product list for one category fetched from the server. onCreateView inflates the layout
 * and calls initView, which checks connectivity and requests the category list. Only when that
 * request answers with code 0 does the callback build a BigGiftsMall presenter for the first
 * category, attach it to the list and start a refresh. Until that callback runs, the presenter
 * field stays null, and onResume relies on that to skip refreshing.
 */
package com.belvaren.ttsd.ui.shopping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.GoodsSortsBean;
import com.belvaren.ttsd.presenter.shopmanager.BigGiftsMall;
import com.belvaren.ttsd.presenter.shopmanager.ShoppingMall;
import com.belvaren.ttsd.ui.fragment.BaseFragment;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.AutoSwipRefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

public class GoodsFragment1 extends BaseFragment {
    private ListView goods_list;
    /**
     * Null until the category request succeeds; it stays null when offline or when the server
     * returns a nonzero code.
     */
    private ShoppingMall shopping;
    private String id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods, container, false);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        goods_list = (ListView) view.findViewById(R.id.goods_list);
        if (NetWorkUtils.isConnected(rootActivity)) {
            Api.goodsSorts(new ApiResponseHandler(rootActivity) {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.getCode() == 0) {
                        // Parses the response's data payload as a JSON array of category beans.
                        List<GoodsSortsBean> bean= JSON.parseArray(response.getData(),GoodsSortsBean.class);
                        // A non-empty category list passes its first id. An empty one passes the
                        // fixed id "3".
                        if (bean.size() > 0) {
                            shopping = new BigGiftsMall(getActivity(), bean.get(0).getId());
                        } else {
                            shopping = new BigGiftsMall(getActivity(), "3");
                        }
                        // One presenter instance supplies the adapter and also serves as the
                        // scroll listener and item click listener, so all three attach to the same
                        // object.
                        goods_list.setAdapter(shopping.getAdapter());
                        goods_list.setOnScrollListener(shopping);
                        goods_list.setOnItemClickListener(shopping);
                        // The swipe layout from this fragment's view is handed to the presenter
                        // before showRefresh is called.
                        shopping.getRefreshLayout((AutoSwipRefreshLayout) view.findViewById(R.id.goods_layout));
                        shopping.showRefresh();
                    } else {
                        ToastUtils.showToast(response.getMessage());
                    }
                }
            });
        } else {
            // When offline, only a toast appears and no presenter is built for this view.
            ToastUtils.showToast("网络不可用");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh when resuming before the asynchronous category callback has assigned
        // the presenter.
        if (shopping != null)
            shopping.showRefresh();
    }
}
