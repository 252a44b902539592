/*
 * Shows a product list like the other goods fragments, but takes the second category and builds a
 * DeviceMall presenter. onCreateView inflates the shared goods layout, and initView requests the
 * category list when online. A code-0 reply creates the presenter, wires it to the list as
 * adapter, scroll and click listener, hands it the swipe layout and starts a refresh. Otherwise
 * the presenter field stays null, which onResume checks.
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
import com.belvaren.ttsd.presenter.shopmanager.DeviceMall;
import com.belvaren.ttsd.presenter.shopmanager.ShoppingMall;
import com.belvaren.ttsd.ui.fragment.BaseFragment;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.AutoSwipRefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

public class GoodsFragment2 extends BaseFragment {
    private ListView goods_list;
    private ShoppingMall shopping;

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
                        List<GoodsSortsBean> bean= JSON.parseArray(response.getData(),GoodsSortsBean.class);
                        // Index 1 needs at least two categories. With zero or one, the fixed id
                        // "3" is used instead; for example, a one-element list falls back.
                        if (bean.size() > 1){
                            shopping = new DeviceMall(getActivity(), bean.get(1).getId());
                        }else {
                            shopping = new DeviceMall(getActivity(), "3");
                        }
                        // The adapter comes from the presenter, and the same instance also handles
                        // scrolling and item clicks.
                        goods_list.setAdapter(shopping.getAdapter());
                        goods_list.setOnScrollListener(shopping);
                        goods_list.setOnItemClickListener(shopping);
                        shopping.getRefreshLayout((AutoSwipRefreshLayout) view.findViewById(R.id.goods_layout));
                        shopping.showRefresh();
                    }else {
                        // A nonzero code shows the server message and leaves the presenter null,
                        // so later resumes do nothing.
                        ToastUtils.showToast(response.getMessage());
                    }
                }
            });
        }else {
            // With no connection, only a toast appears and no request is sent.
            ToastUtils.showToast("网络不可用");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter exists only after the asynchronous callback has run, so a resume before
        // then does not refresh.
        if (shopping != null)
            shopping.showRefresh();
    }
}
