/*
 * Base presenter for a paged goods list. The constructor creates the data list and has the
 * subclass build its adapter from getItemLayout. getRefreshLayout wires pull-to-refresh to
 * refresh, which reloads page 1 and replaces the contents. Scrolling to the last item while idle
 * requests the next page and appends it. isAdd gates load-more to one request at a time: it is
 * cleared when a next-page request starts and set again when that request finishes or fails.
 */
package com.belvaren.ttsd.presenter.shopmanager;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.CommonAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.GoodsBean;
import com.belvaren.ttsd.presenter.Presenter;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.AutoSwipRefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：商城presenter
 */
public abstract class ShoppingMall extends Presenter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    /**
     * Passed to loadAdapter in the constructor; its size is logged after each page.
     */
    protected List<GoodsBean> data;

    protected CommonAdapter<GoodsBean> adapter;

    private AutoSwipRefreshLayout view;

    // 商品类型
    private String type;

    private static final String TAG = "ShoppingMall.class";

    /**
     * The page counts from 1. refresh resets it, load-more increments it before the request, and a
     * failed load-more decrements it so the same page is retried; for example, on page 3 a failed
     * fetch of page 4 returns to 3.
     */
    private int currentPage = 1;

    private int visibleLastIndex = 0;

    private boolean isAdd = false;

    public ShoppingMall(Context context, String type)
    {
        super(context);
        this.type = type;
        data = new ArrayList<>();
        // loadAdapter runs inside this constructor, before a subclass constructor body runs, so
        // fields set in that body are not yet assigned when it is called.
        loadAdapter(context, data, getItemLayout());
    }

    public CommonAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * 传入下拉刷新控件
     */
    public void getRefreshLayout(AutoSwipRefreshLayout view)
    {
        this.view = view;
        if (view != null)
        {
            view.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
            view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    refresh();
                }
            });
        }
    }

    /**
     * getAdapter和getRefreshLayout调用后开始刷新数据
     */
    public void refresh()
    {
        currentPage = 1;
        getData(true);
    }

    /**
     * 获取商城数据
     */
    private void getData(final boolean isClear)
    {
        if (!NetWorkUtils.isConnected(context))
        {
            closeRefresh();
            ToastUtils.showShort(context, "请检查网络!");
            // Only a load-more undoes its increment, since a refresh is already at page 1.
            if (!isClear)
            {
                currentPage--;
                isAdd = true;
            }
            return;
        }
        Api.getGoodsList("1", type, currentPage, new ApiResponseHandler(context)
        {
            @Override
            public void onSuccess(ApiResponse response)
            {
                if (response.getCode() == 0)
                {
                    parseJSON(response.getData(), isClear);
                }
                else
                {
                    closeRefresh();
                    if (!isClear)
                    {
                        currentPage--;
                        isAdd = true;
                    }
                    ToastUtils.showShort(context, "" + response.getMessage());
                }
            }
        });
    }

    /**
     * 解析json数据
     */
    private void parseJSON(String json, boolean isClear)
    {
        List<GoodsBean> list = JSON.parseArray(json, GoodsBean.class);
        // A null or empty list shows the no-more-data toast but still reaches adapter.append with
        // the same isClear flag.
        if (list == null)
        {
            ToastUtils.showShort(context, "没有更多数据！");
        }
        else if (list.size() == 0)
        {
            ToastUtils.showShort(context, "没有更多数据！");
        }
        if (adapter != null)
        {
            adapter.append(list, isClear);
            adapter.notifyDataSetChanged();
            closeRefresh();
            Log.i(TAG, "data's size is " + data.size() + " the page is " + currentPage);
            // Reopens the load-more gate once the page has been applied.
            isAdd = true;
        }
    }

    // 加载数据，子类实现
    public abstract void loadAdapter(Context context, List<GoodsBean> data, int resId);

    /**
     * 调用来刷新数据
     */
    public void showRefresh()
    {
        if (view != null)
        {
            // Does nothing when no refresh layout was supplied.
            view.autoRefresh();
        }
    }

    /**
     * 关闭下拉刷新的加载动画
     */
    public void closeRefresh()
    {
        view.setRefreshing(false);
    }

    // 子类布局
    public abstract int getItemLayout();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // For example, 20 items give itemLastIndex 19, and the next page loads when scrolling
        // stops, the last visible index from onScroll is 19 and the gate is open.
        int itemLastIndex = adapter.getCount() - 1;
        /**
         * 简单说一下scrollState有三种状态,0,1,2<br>
         *   SCROLL_STATE_FLING = 2;当用户由于之前划动屏幕并抬起手指 ，屏幕产生惯性滑动时。<br>
         *   SCROLL_STATE_IDLE =0 ;当屏幕停止滚动时。<br>
         *   SCROLL_STATE_TOUCH_SCROLL =1;当用户在划动屏幕时。<br>
         *   因此我们可以通过下面的代码加载数据，因为执行下面的代码时，必须只有是在空闲中，而且划到底部时才会执行
         */
        if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == itemLastIndex && isAdd)
        {
            isAdd = false;
            currentPage++;
            getData(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // For example, with the first visible item at 12 and 8 items visible, the last visible
        // index is 19.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        if (visibleLastIndex >= totalItemCount)
        {
            isAdd = true;
        }
    }

    /**
     * Subclasses decide what a tap on a goods item does.
     */
    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
