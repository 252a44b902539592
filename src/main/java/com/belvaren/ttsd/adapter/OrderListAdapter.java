/*
 * Binds SuccessOrderForm orders into rows through the base adapter's convert callback, showing the
 * payment time, goods title and a 70×70 goods image. The confirm button is styled as completed
 * when ship_status is "3", and otherwise as an enabled confirm-receipt button. Pressing it calls
 * Api.confirmReceipt and, on success, marks both the item and the button completed. The other
 * button forwards its clicks, tagged with the row position, to an OrderClickListener set from
 * outside.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.SuccessOrderForm;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.framwork.OrderClickListener;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

public class OrderListAdapter extends CommonAdapter<SuccessOrderForm> implements View.OnClickListener {
    /**
     * Set through setOnOrderClickListener and called without a null check in onClick, so it must
     * be set before any exchange_again button can be tapped.
     */
    private OrderClickListener listener;

    public OrderListAdapter(Context context, List<SuccessOrderForm> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, final SuccessOrderForm item, final int position) {
        TextView pay_time = helper.getView(R.id.pay_time);
        TextView goods_title = helper.getView(R.id.goods_title);
        ImageView goods_img = helper.getView(R.id.goods_img);
        // create_time holds seconds as text; times 1000 gives milliseconds, so "1" becomes 1000
        // ms. Non-numeric text throws NumberFormatException.
        pay_time.setText("付款时间:" + DateUtils.format(Long.parseLong(item.getCreate_time()) * 1000, "yyyy-MM-dd HH:mm:ss"));
        goods_title.setText(item.getGoods_title());
        // The goods image path is joined to the fixed server prefix and resized to 70×70, with
        // default_goods_img shown if loading fails.
        Picasso.with(mContext).load("http://api.backend.example"+item.getGoods_img()).error(R.mipmap.default_goods_img).resize(70,70).into(goods_img);
        final TextView exchange_again = helper.getView(R.id.exchange_again);
        final TextView exchange_over = helper.getView(R.id.exchange_over);
        // Both branches set text, colour, background and enabled state, so the button's look
        // depends only on this item's status whatever state the view had before; ship_status must
        // not be null.
        if(item.getShip_status().equals("3")){//已完成
            exchange_over.setText("已完成");
            exchange_over.setTextColor(Color.rgb(51,51,51));
            exchange_over.setBackgroundResource(R.drawable.trade_over_bg);
            exchange_over.setEnabled(false);
        }else{//未完成确认收货
            exchange_over.setText("确认收货");
            exchange_over.setTextColor(Color.rgb(252, 87, 65));
            exchange_over.setBackgroundResource(R.drawable.trade_again_bg);
            exchange_over.setEnabled(true);
        }
        // The adapter is the shared listener, and the receiver tells rows apart by the position
        // stored under EX_AGAIN below.
        exchange_again.setOnClickListener(this);
        exchange_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator starts before the connectivity check, and the no-network
                // branch and both response branches each stop it.
                LodingDialog.getInstance().startLoding(mContext);
                if (NetWorkUtils.isConnected(mContext)) {
                    Api.confirmReceipt(LoginManager.getInstance().getUserID(mContext), item.getId(), new ApiResponseHandler(mContext) {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            // This button is switched to the completed look, and the item takes the
                            // completed status "3" the server now holds, so a rebind keeps it.
                            if (response.getCode() == 0) {
                                item.setShip_status("3");
                                LodingDialog.getInstance().stopLoding();
                                exchange_over.setText("已完成");
                                exchange_over.setTextColor(Color.rgb(51,51,51));
                                exchange_over.setBackgroundResource(R.drawable.trade_over_bg);
                                exchange_over.setEnabled(false);
                            } else {
                                ToastUtils.showToast(response.getMessage());
                                LodingDialog.getInstance().stopLoding();
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast("网络异常");
                    LodingDialog.getInstance().stopLoding();
                }
            }

        });
        // Positions are stored under distinct resource-id keys so a listener can read the row
        // index from the clicked view.
        exchange_again.setTag(R.id.EX_AGAIN,position);
        exchange_over.setTag(R.id.EX_OVER,position);
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view on unchanged, so the listener gets the position from the view's
        // tag.
        listener.onOrderClick(v);
    }

    public void setOnOrderClickListener(OrderClickListener listener) {
        this.listener = listener;
    }

}
