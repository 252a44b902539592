/*
 * Shows one goods item and starts its purchase flow. getData reads the item from the intent, and
 * setUpUI binds and fills its image, title, price, stock and a web view of its detail page.
 * buyAtOnce shows a progress dialog and fetches the user's addresses. With no address it opens the
 * address editor, and otherwise it opens the order screen prefilled with the first address, each
 * time with a fresh order form for quantity "1". A receiver registered in the constructor listens
 * for the goods-refresh broadcast that OrderDetail sends and reloads the item by id into the same
 * views, so setUpUI must have run first.
 */
package com.belvaren.ttsd.presenter.shopmanager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.AddressBean;
import com.belvaren.ttsd.bean.GoodsBean;
import com.belvaren.ttsd.bean.OrderFormBean;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.presenter.Presenter;
import com.belvaren.ttsd.ui.EditAddressInfoActivity;
import com.belvaren.ttsd.ui.GoodsDetailsActivity;
import com.belvaren.ttsd.ui.GoodsOrderActivity;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

public class ShoppingDetail extends Presenter
{
    private static final String TAG = "ShoppingDetail.class";

    private GoodsBean bean;

    // 商品加载控件
    private ImageView goods_detail_img;

    private TextView goods_title, tangbi_num, remainder_num;

    private WebView goods_detail_info;

    private ProgressDialog dialog;

    private OrderFormBean orderFormBean;

    public ShoppingDetail(Context context)
    {
        super(context);
        // Each instance registers its own receiver on the given context.
        RefreshReceiver refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belvaren.tts.presenter.good_refresh_action");
        context.registerReceiver(refreshReceiver, filter);
    }

    public void getData(Intent intent)
    {
        if (intent != null)
        {
            bean = (GoodsBean) intent.getSerializableExtra("goods");
        }
        // Also runs for a null intent, in which case bean keeps its previous value.
        Log.i(TAG, "we get the bean is " + bean);
    }

    public void setUpUI(View view)
    {
        goods_detail_img = (ImageView) view.findViewById(R.id.goods_detail_img);
        goods_title = (TextView) view.findViewById(R.id.goods_title);
        tangbi_num = (TextView) view.findViewById(R.id.tangbi_num);
        remainder_num = (TextView) view.findViewById(R.id.remainder_num);
        goods_detail_info = (WebView) view.findViewById(R.id.goods_detail_info);
        setContentUI(bean);
    }

    /**
     * 设置商品详情UI
     */
    private void setContentUI(GoodsBean good)
    {
        // A null item only shows a toast and leaves the views unfilled.
        if (good == null)
        {
            ToastUtils.showShort(context, "获取商品信息错误！");
        }
        else
        {
            Picasso.with(context)
                    .load("http://api.mall.example" + good.getDetail_img())
                    .error(R.mipmap.default_goods_img)
                    .into(goods_detail_img);
            goods_title.setText(good.getTitle());
            tangbi_num.setText(good.getTangbi());
            remainder_num.setText(good.getStock());
            // The detail page loads the address that Api.goodsDetail builds from the item id.
            goods_detail_info.loadUrl(Api.goodsDetail(good.getId()));
        }
    }

    /**
     * 直接购买，进入兑换流程
     */
    public void buyAtOnce()
    {
        // 判断地址是否填写
        dialog = new ProgressDialog(context);
        // A new dialog is created on each call; getAddress or handleJson dismisses it once the
        // outcome is known.
        dialog.setMessage("正在生成订单....");
        dialog.show();
        isHaveToEditAddress();
    }

    /**
     * 根据获取的地址信息判断是否创建orderform地址
     */
    private void isHaveToEditAddress()
    {
        getAddress();
    }

    /**
     * 获取地址信息
     */
    private void getAddress()
    {
        // When offline, the dialog is dismissed and nothing is sent.
        if (!NetWorkUtils.isConnected(context))
        {
            dialog.dismiss();
            ToastUtils.showShort(context, "请检查网络!");
            return;
        }
        // The response data of this call is parsed as a list of the user's addresses.
        Api.getGoodsList(LoginManager.getInstance().getUserID(context), "1", new ApiResponseHandler(context)
        {
            @Override
            public void onSuccess(ApiResponse response)
            {
                if (response.getCode() == 0)
                {
                    handleJson(response.getData());
                }
                else if (response.getCode() == -2)
                {
                    // For code -2, after the toast, a GoodsDetailsActivity host proceeds as if
                    // there were no address, which opens the address editor.
                    dialog.dismiss();
                    ToastUtils.showShort(context, "" + response.getMessage());
                    if (context instanceof GoodsDetailsActivity)
                    {
                        jumpToActivity(bean, null);
                    }
                }
                else
                {
                    dialog.dismiss();
                    ToastUtils.showShort(context, "" + response.getMessage());
                }
            }
        });
    }

    /**
     * 处理地址信息的JSON数据
     */
    private void handleJson(String json)
    {
        // A null parse result shows a failure toast. An empty list maps to a null address and
        // opens the editor, and otherwise only the first address is used, so with two saved
        // addresses only beanList.get(0) counts.
        List<AddressBean> beanList = JSON.parseArray(json, AddressBean.class);
        if (beanList == null)
        {
            dialog.dismiss();
            ToastUtils.showShort(context, "数据获取失败！");
        }
        else
        {
            dialog.dismiss();
            jumpToActivity(bean, beanList.isEmpty() ? null : beanList.get(0));
        }
    }

    /**
     * 跳转不同界面
     */
    private void jumpToActivity(GoodsBean good, AddressBean address)
    {
        if (bean == null)
        {
            ToastUtils.showShort(context, "获取商品信息错误！");
        }
        else
        {
            if (address == null)
            {
                // The form carries the user id, the goods id, "1" and empty strings for the rest.
                // It travels under orderForm_null_address, a key different from the one used for
                // the order screen.
                orderFormBean = new OrderFormBean(LoginManager.getInstance().getUserID(context), good.getId(), "1", "", "", "", "", "");
                Intent intent = new Intent(context, EditAddressInfoActivity.class);
                intent.putExtra("orderForm_null_address", orderFormBean);
                intent.putExtra("goods_info", bean);
                context.startActivity(intent);
            }
            else
            {
                // The last argument joins area and address with no separator, so area "X" and
                // address "Y" give "XY". The extras orderForm_address, address_id and goods_info
                // are the ones OrderFormManager.getData reads.
                orderFormBean = new OrderFormBean(LoginManager.getInstance().getUserID(context), good.getId(), "1", address.getArea(), address.getZip(), address.getName(), address.getPhone(), address
                        .getArea() + address.getAddress());
                Intent intent = new Intent(context, GoodsOrderActivity.class);
                intent.putExtra("orderForm_address", orderFormBean);
                intent.putExtra("address_id", address.getId());
                intent.putExtra("goods_info", bean);
                context.startActivity(intent);
            }
        }
    }

    private void synchData(String gid)
    {
        // Reloads the item by gid; code 0 redraws it through synchUI, and any other code only
        // shows the server message.
        Api.getGoodFromGid(gid, new ApiResponseHandler(context)
        {
            @Override
            public void onSuccess(ApiResponse response)
            {
                if (response.getCode() == 0)
                {
                    synchUI(response.getData());
                }
                else
                {
                    ToastUtils.showShort(context, response.getMessage());
                }
            }
        });
    }

    private void synchUI(String json)
    {
        GoodsBean goodsBean = JSON.parseObject(json, GoodsBean.class);
        Log.i(TAG, "goodsBean=" + goodsBean);
        // A null parse result is ignored. Otherwise the views are redrawn from the new item, while
        // the bean field keeps the old one.
        if (goodsBean != null)
        {
            setContentUI(goodsBean);
        }
    }

    /**
     * An inner class so it can reach synchData; broadcasts without a good_id are ignored.
     */
    public class RefreshReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i(TAG, "intent=" + intent);
            String gid = intent.getStringExtra("good_id");
            if (gid != null)
            {
                synchData(gid);
            }
        }
    }
}
