/*
 * Drives the order confirmation screen. getData takes the address-filled order form and the goods
 * from the intent and derives the quantity and total price, and initView binds the widgets and
 * fills them. The minus, plus and confirm buttons then change the quantity or submit the order.
 * The quantity lives in number and is mirrored into the form's amount string, which is what gets
 * submitted. A successful submit opens the order detail screen and finishes the host, and an
 * address edit round-trips through another activity whose result getNewAddress swaps in. getData
 * must run before initView, because setUpView reads both beans.
 */
package com.belvaren.ttsd.presenter.shopmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.GoodsBean;
import com.belvaren.ttsd.bean.OrderFormBean;
import com.belvaren.ttsd.bean.SuccessOrderForm;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.presenter.Presenter;
import com.belvaren.ttsd.ui.EditAddressInfoActivity;
import com.belvaren.ttsd.ui.GoodsOrderActivity;
import com.belvaren.ttsd.ui.OrderDetailActivity;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

public class OrderFormManager extends Presenter implements View.OnClickListener
{
    private static final String TAG = "OrderFormManager.class";

    /**
     * Address id from the launching intent, passed on unchanged when the edit-address screen is
     * opened.
     */
    private String aid;

    // 获取的地址数据
    private OrderFormBean orderFormBean;

    // 商品数据
    private GoodsBean goodsBean;

    // 加载控件，兑换数量，合计数量，消耗唐币，地址联系人，联系电话，联系地址
    private ImageView order_goods_img, reduce_action, add_action;

    private TextView order_goods_title, exchange_num, consume_num, receive_name, receiver_phone, address_info,
            cunsume_num;

    private Button exchange_ok;

    /**
     * number is the quantity and all_price is number times the goods' tangbi price; count
     * recomputes both from the form.
     */
    private int number = 0, all_price = 0;

    private LodingDialog lodingDialog;

    public OrderFormManager(Context context)
    {
        super(context);
        lodingDialog = new LodingDialog();
    }

    public void getData(Intent intent)
    {
        if (intent == null)
        {
            ToastUtils.showShort(context, "获取数据错误！");
        }
        else
        {
            orderFormBean = (OrderFormBean) intent.getSerializableExtra("orderForm_address");
            aid = intent.getStringExtra("address_id");
            goodsBean = (GoodsBean) intent.getSerializableExtra("goods_info");
            // count runs only when both beans arrived, so otherwise number and all_price stay 0.
            if (orderFormBean != null && goodsBean != null)
            {
                count();
            }
        }
    }

    public void initView(View view)
    {
        receive_name = (TextView) view.findViewById(R.id.receive_name);
        receiver_phone = (TextView) view.findViewById(R.id.receiver_phone);
        address_info = (TextView) view.findViewById(R.id.address_info);
        order_goods_img = (ImageView) view.findViewById(R.id.order_goods_img);
        order_goods_title = (TextView) view.findViewById(R.id.order_goods_title);
        reduce_action = (ImageView) view.findViewById(R.id.reduce_action);
        add_action = (ImageView) view.findViewById(R.id.add_action);
        exchange_num = (TextView) view.findViewById(R.id.exchange_num);
        consume_num = (TextView) view.findViewById(R.id.consume_num);
        exchange_ok = (Button) view.findViewById(R.id.exchange_ok);
        cunsume_num = (TextView) view.findViewById(R.id.cunsume_num);
        // All three clickable views share this instance as their listener, and onClick dispatches
        // on the view id.
        exchange_ok.setOnClickListener(this);
        reduce_action.setOnClickListener(this);
        add_action.setOnClickListener(this);
        setUpView();
    }

    private void setUpView()
    {
        receive_name.setText(orderFormBean.getName());
        receiver_phone.setText(orderFormBean.getPhone());
        address_info.setText(orderFormBean.getAddress());
        if (!TextUtils.isEmpty(goodsBean.getImg()))
        {
            Picasso.with(context)
                    .load("http://api.mall.example" + goodsBean.getImg())
                    .resize(70, 70)
                    .error(R.mipmap.default_goods_img)
                    .into(order_goods_img);
        }
        order_goods_title.setText(goodsBean.getTitle());
        // The quantity shown is the form's amount string, while both price fields show the total
        // that getData computed.
        exchange_num.setText(orderFormBean.getAmount());
        consume_num.setText(String.valueOf(all_price));
        cunsume_num.setText(String.valueOf(all_price));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.reduce_action:
                reduceAction();
                break;
            case R.id.add_action:
                addAction();
                break;
            case R.id.exchange_ok:
                confirm();
                break;
        }
    }

    private void reduceAction()
    {
        // Keeps the quantity from going below zero; at zero a tap does nothing.
        if (number > 0)
        {
            number--;
            // The amount is written back before count, because count re-reads the quantity from
            // the form rather than from number.
            orderFormBean.setAmount(String.valueOf(number));
            count();
            setNumberText();
        }
    }

    private void addAction()
    {
        number++;
        orderFormBean.setAmount(String.valueOf(number));
        count();
        setNumberText();
    }

    /**
     * 设置UI上的兑换数量和所需总价
     */
    private void setNumberText()
    {
        exchange_num.setText(orderFormBean.getAmount());
        consume_num.setText(String.valueOf(all_price));
        cunsume_num.setText(String.valueOf(all_price));
    }

    /**
     * 用新地址更新收货地址UI
     */
    private void setAddressUI()
    {
        receive_name.setText(orderFormBean.getName());
        receiver_phone.setText(orderFormBean.getPhone());
        address_info.setText(orderFormBean.getAddress());
    }

    private void count()
    {
        // Both amount and tangbi must be integer strings, or parseInt throws
        // NumberFormatException. For example, amount "2" and tangbi "50" give number 2 and
        // all_price 100, and one plus tap makes amount "3" and all_price 150.
        number = Integer.parseInt(orderFormBean.getAmount());
        all_price = number * Integer.parseInt(goodsBean.getTangbi());
    }

    /**
     * 确认兑换，进入下单流程
     */
    private void confirm()
    {
        // 检测是否可以提交
        if (orderFormBean != null && orderFormBean.isCanCommit())
        {
            // The loading dialog stays up until an answer arrives; on code 0 it is stopped inside
            // commitOrderSuccess, and on other codes or an exception it is stopped here.
            lodingDialog.startLoding(context);
            // Sends the user id with the form's goods id, amount, remark, zip, name, phone and
            // address, plus a fixed "1".
            Api.setOrderForm(LoginManager.getInstance().getUserID(context), orderFormBean.getGid(), orderFormBean.getAmount(), orderFormBean.getRemark(), orderFormBean.getZip(), orderFormBean
                    .getName(), orderFormBean.getPhone(), orderFormBean.getAddress(), "1", new ApiResponseHandler(context)
            {
                @Override
                public void onSuccess(ApiResponse response)
                {
                    Log.i(TAG, "The code of response is" + response.getCode() + "\nThe goods id is" + orderFormBean.getGid());
                    // 提交订单成功，进入成功下单页面，获取信息，更新UI
                    if (response.getCode() == 0)
                    {
                        commitOrderSuccess(response.getData());
                    }
                    else if (response.getCode() == -3)
                    {
                        lodingDialog.stopLoding();
                        ToastUtils.showShort(context, response.getMessage());
                    }
                    else
                    {
                        lodingDialog.stopLoding();
                        ToastUtils.showShort(context, "" + response.getMessage());
                    }
                }

                @Override
                public void onException(ExceptionReason exceptionReason)
                {
                    lodingDialog.stopLoding();
                    ToastUtils.showShort(context, "请检查网络！");
                }
            });
        }
    }

    /**
     * 提交订单成功调用
     */
    private void commitOrderSuccess(String json)
    {
        // The gid of the parsed success form goes out as good_id, which OrderDetail later
        // broadcasts so the goods screen reloads.
        SuccessOrderForm successBean = JSON.parseObject(json, SuccessOrderForm.class);
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("success_order", successBean);
        intent.putExtra("good_id", successBean.getGid());
        // The detail screen is opened and the host finished only when the context is a
        // GoodsOrderActivity.
        if (context instanceof GoodsOrderActivity)
        {
            lodingDialog.stopLoding();
            context.startActivity(intent);
            ((GoodsOrderActivity) context).finish();
        }
    }

    /**
     * 进入“编辑地址”界面，进行地址更改
     */
    public void enterToEditAddress()
    {
        // Passes the address id and the current form so the editor can prefill them; the result
        // comes back under request code Presenter.EDITADDRESS for getNewAddress.
        Intent intent = new Intent(context, EditAddressInfoActivity.class);
        intent.putExtra("address_id", aid);
        intent.putExtra("orderForm_address", orderFormBean);
        if (context instanceof GoodsOrderActivity)
        {
            ((GoodsOrderActivity) context).startActivityForResult(intent, Presenter.EDITADDRESS);
        }
    }

    /**
     * 获取更改地址界面传回的地址信息
     */
    public void getNewAddress(Intent intent)
    {
        if (intent != null)
        {
            OrderFormBean orderFormUpdate = (OrderFormBean) intent.getSerializableExtra("orderForm_address");
            // A missing or uncommittable form is rejected, so the previous form and the shown
            // address stay as they were.
            if (orderFormUpdate == null || !orderFormUpdate.isCanCommit())
            {
                Log.i(TAG, "提交数据不完整");
            }
            else
            {
                // The whole form is replaced, but only the three address views are redrawn.
                orderFormBean = orderFormUpdate;
                setAddressUI();
            }
        }
    }
}
