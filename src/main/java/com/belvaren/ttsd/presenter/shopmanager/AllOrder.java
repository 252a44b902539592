/*
 * Drives the paged order list. Pull-to-refresh, or showData through autoRefresh, reloads page 1.
 * Stopping the scroll on the last row loads the next page, and parsed SuccessOrderForm items go to
 * OrderListAdapter. Tapping a row opens TangBiOldActivity with the order id. The "again" button
 * chains three steps: fetch the user's address list, fetch the goods by gid, then open
 * GoodsOrderActivity with a rebuilt OrderFormBean. setRefreshLayout must be called before any
 * load, because each result path calls setRefreshing on that layout.
 */
package com.belvaren.ttsd.presenter.shopmanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.OrderListAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.AddressBean;
import com.belvaren.ttsd.bean.GoodsBean;
import com.belvaren.ttsd.bean.OrderFormBean;
import com.belvaren.ttsd.bean.SuccessOrderForm;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.framwork.OrderClickListener;
import com.belvaren.ttsd.presenter.Presenter;
import com.belvaren.ttsd.ui.GoodsOrderActivity;
import com.belvaren.ttsd.ui.TangBiOldActivity;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.AutoSwipRefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class AllOrder extends Presenter implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener,
        OrderClickListener,AdapterView.OnItemClickListener {
    private AutoSwipRefreshLayout order_refresh;
    /**
     * Incremented before a next-page request and decremented when that request fails, so it always
     * names the last page asked for successfully.
     */
    private int currentPage=1;
    private int visibleLastIndex = 0;
    /**
     * Gates paging. It stays false until a page with data arrives, is cleared when a next-page
     * request starts, and is set again on success or failure, so only one next-page request is in
     * flight.
     */
    private boolean isAdd=false;
    /**
     * Handed to the adapter at construction, and read by position in onItemClick and tradeAgain.
     */
    private List<SuccessOrderForm> data = new ArrayList<>();
    private OrderListAdapter adapter;
    private ProgressDialog dialog;

    public AllOrder(Context context) {
        super(context);
        adapter = new OrderListAdapter(context, data, R.layout.item_lorder_list);
        adapter.setOnOrderClickListener(this);
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载...");
    }

    public OrderListAdapter getAdapter() {
        return adapter;
    }

    public void showData(){
        if (order_refresh!=null){
            order_refresh.autoRefresh();
        }
    }

    /**
     * isClear true means a refresh from page 1; false means the next page. On a failed next-page
     * load the page number is rolled back and isAdd is restored, so the next scroll retries: page
     * 3 failing leaves currentPage at 2.
     */
    private void getData(final boolean isClear) {

        if (!NetWorkUtils.isConnected(context)) {
            order_refresh.setRefreshing(false);
            ToastUtils.showShort(context, "请检查网络！");
            if (!isClear) {
                currentPage--;
                isAdd = true;
            }
        } else {
            Api.getOrderList(LoginManager.getInstance().getUserID(context),"1",""+currentPage, new ApiResponseHandler(context) {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.getCode() == 0) {
                        handleJson(response.getData(), isClear);
                    } else {
                        order_refresh.setRefreshing(false);
                        ToastUtils.showShort(context, response.getMessage());
                        if (!isClear) {
                            currentPage--;
                            isAdd = true;
                        }
                    }
                }
            });
        }
    }

    private void handleJson(String json, boolean isClear) {
        List<SuccessOrderForm> list = JSON.parseArray(json, SuccessOrderForm.class);
        // An empty result leaves the adapter as it was and shows the "no orders" toast, on later
        // pages too. currentPage then keeps its incremented value and isAdd stays false.
        if (list != null && list.size() > 0) {
            adapter.append(list, isClear);
            adapter.notifyDataSetChanged();

            order_refresh.setRefreshing(false);
            isAdd=true;
        } else {
            order_refresh.setRefreshing(false);
            ToastUtils.showShort(context, "您还没有订单");
        }

    }

    @Override
    public void onRefresh() {
        currentPage=1;
        getData(true);
    }

    public void setRefreshLayout(AutoSwipRefreshLayout order_refresh) {
        this.order_refresh=order_refresh;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging starts only when scrolling stops with the last row visible. With 10 rows the last
        // index is 9; if rows 5 to 9 are shown, visibleLastIndex is 9 and page 2 is requested.
        int itemsLastIndex = adapter.getCount() - 1;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && isAdd) {
            isAdd = false;
            currentPage++;
            getData(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Index of the last visible row: first 5 with 5 visible gives 9.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        if (visibleLastIndex >= totalItemCount) {
            isAdd = true;
        }
    }

    @Override
    public void onOrderClick(View v) {
        if (v.getTag(R.id.EX_AGAIN) != null) {
            // The tag holds the row position that tradeAgain later uses to index data.
            final int position_again = (int) v.getTag(R.id.EX_AGAIN);
            getAddress(position_again);
        } else if (v.getTag(R.id.EX_OVER) != null) {
            final int position = (int) v.getTag(R.id.EX_OVER);
        }
    }

    private void getAddress(final int position) {
        if (!NetWorkUtils.isConnected(context)){
            ToastUtils.showShort(context,"请检查网络!");
        }else {
            // Shown here and dismissed on each failure in the chain, or after GoodsOrderActivity
            // is started.
            dialog.show();
            Api.getGoodsList(LoginManager.getInstance().getUserID(context),"1", new ApiResponseHandler(context) {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.getCode() == 0) {
                        getAddressData(response.getData(),position);
                    } else {
                        dialog.dismiss();
                        ToastUtils.showShort(context, "" + response.getMessage());
                    }
                }
            });
        }
    }

    private void getAddressData(String json, final int position) {
        // The response is parsed as AddressBean entries, and only the first is used; an empty list
        // ends the chain.
        List<AddressBean> list = JSON.parseArray(json, AddressBean.class);
        if (list!=null && list.size()>0){
            AddressBean address = list.get(0);
            tradeAgain(address,position);
        }else {
            dialog.dismiss();
            ToastUtils.showShort(context,"数据获取失败！");
        }
    }

    private void tradeAgain(AddressBean address, int position) {
        final SuccessOrderForm bean = data.get(position);
        final String address_id = address.getId();
        // Fetches the goods by the old order's gid, so the new order uses the current goods data.
        Api.getGoodFromGid(bean.getGid(), new ApiResponseHandler(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode()==0){
                    jumpToOrderActivity(bean,address_id,response.getData());
                }else{
                    dialog.dismiss();
                    ToastUtils.showShort(context,""+response.getMessage());
                }
            }
        });
    }

    private void jumpToOrderActivity(SuccessOrderForm bean, String address_id, String data) {
        GoodsBean good_bean= JSON.parseObject(data,GoodsBean.class);
        if (good_bean==null){
            dialog.dismiss();
        }else{
            // The new order takes its name, phone, zip and address from the old order, and
            // quantity "1".
            OrderFormBean orderFormBean = new OrderFormBean(LoginManager.getInstance().getUserID(context), good_bean.getId(), "1", bean
                    .getAddress(), bean.getZip(), bean.getName(), bean.getPhone(), bean.getAddress());
            Intent intent = new Intent(context, GoodsOrderActivity.class);
            intent.putExtra(ORDER_ADDRESS,orderFormBean);
            // The address id goes with the order so the order screen knows which saved address it
            // refers to.
            intent.putExtra(ADDRESS_ID,address_id);
            intent.putExtra(GOODSINFO,good_bean);
            context.startActivity(intent);
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SuccessOrderForm bean=data.get(position);
        // The dialog is dismissed only after the detail screen starts, which happens only when the
        // order id is non-null.
        dialog.show();
        jumpToDetailActivity(bean.getId());
    }

    private void jumpToDetailActivity(String oid){
        Intent intent =new Intent(context, TangBiOldActivity.class);
        if (oid!=null){
            intent.putExtra("oid",oid);
            context.startActivity(intent);
            dialog.dismiss();
        }
    }
}
