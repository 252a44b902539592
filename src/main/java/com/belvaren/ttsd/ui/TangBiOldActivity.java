/*
 * Shows the details of one existing order, identified by the "oid" string extra of the launching
 * intent, and lets the user confirm receipt or order the same goods again. The flow starts in
 * onCreate: views are bound first, then the order is fetched and its parsed fields are written
 * into those views. Confirming receipt sends the same oid back to the server and, on success,
 * switches the confirm button to its completed state. Ordering again chains three calls: fetch the
 * address list, take its first entry, fetch the goods by the order's gid, then open
 * GoodsOrderActivity.
 */
package com.belvaren.ttsd.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.AddressBean;
import com.belvaren.ttsd.bean.GoodsBean;
import com.belvaren.ttsd.bean.OrderDetailBean;
import com.belvaren.ttsd.bean.OrderFormBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

public class TangBiOldActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout region_left;
	private TextView exchange_again;
	private TextView exchange_over;
	/**
	 * Parsed order from the last successful detail request. It stays null until setData runs,
	 * which the reorder path checks before reading it.
	 */
	private OrderDetailBean order;
	private TextView order_num;
	private TextView pay_time;
	private TextView receive_name;
	private TextView receiver_phone;
	private TextView address_info;
	private TextView exchange_num;
	private TextView consume_num;
	private TextView express_number;
	private TextView express;
	private TextView center_text;
	private TextView order_goods_title;
	private ImageView order_goods_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old);
		// initView must run before initdata, because the data path writes straight into the bound
		// view fields and would hit null views otherwise.
		initView();
		initdata();
	}

	private void initdata() {
		center_text.setText("订单详情");
		// A missing extra yields a null oid, which is passed on to the request unchanged.
		String oid = getIntent().getStringExtra("oid");
		getData(oid);
		exchange_again.setOnClickListener(this);
		exchange_over.setOnClickListener(this);
		region_left.setOnClickListener(this);
		}

	private void getData(String oid) {
		// The dialog is started before the connectivity check so that both the offline branch and
		// the response branches each close it with stopLoding.
		LodingDialog.getInstance().startLoding(this);
		if (NetWorkUtils.isConnected(this)) {
			Api.getOrderForm(LoginManager.getInstance().getUserID(this),
					oid, new ApiResponseHandler(this) {
						@Override
						public void onSuccess(ApiResponse apiResponse) {
							if (apiResponse.getCode() == 0) {
								setData(apiResponse.getData());
								LodingDialog.getInstance().stopLoding();
							} else {
								ToastUtils.showToast(apiResponse.getMessage());
								LodingDialog.getInstance().stopLoding();
							}
						}
					});
		} else {
			ToastUtils.showToast("网络异常");
			LodingDialog.getInstance().stopLoding();
		}
	}

	private void setData(String data) {
		order = JSON.parseObject(data, OrderDetailBean.class);
		order_num.setText(order.getOid());
		// Pay time arrives as epoch seconds in a string and is scaled to milliseconds, for example
		// "1500000000" becomes 1500000000000. A non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		pay_time.setText(DateUtils.format(
				Long.parseLong(order.getPay_time()) * 1000,
				"yyyy-MM-dd-HH-mm-ss"));
		receive_name.setText(order.getName());
		receiver_phone.setText(order.getPhone());
		address_info.setText(order.getAddress());
		// The image path is appended to a fixed host, so only a relative path works. Empty or null
		// paths skip loading and leave the image view unchanged.
		if (!TextUtils.isEmpty(order.getGoods_img())) {
			Picasso.with(this)
					.load("http://api.shop.example" + order.getGoods_img())
					.into(order_goods_img);
		}
		order_goods_title.setText(order.getGoods_title());
		exchange_num.setText(order.getAmount());
		express.setText(order.getExpress());
		express_number.setText(order.getExpress_number());
		consume_num.setText(order.getGoods_price());
		// Only status "3" counts as finished; it shows the completed label and disables the button
		// so receipt cannot be confirmed twice. Any other status enables confirmation.
		if (order.getShip_status().equals("3")) {
			exchange_over.setText("已完成");
			exchange_over.setTextColor(Color.rgb(51, 51, 51));
			exchange_over.setBackgroundResource(R.drawable.trade_over_bg);
			exchange_over.setEnabled(false);
		}else{
			exchange_over.setText("确认收货");
			exchange_over.setTextColor(Color.rgb(252, 87, 65));
			exchange_over.setBackgroundResource(R.drawable.trade_again_bg);
			exchange_over.setEnabled(true);
		}
	}

	private void initView() {
		order_num = (TextView) findViewById(R.id.order_num);
		pay_time = (TextView) findViewById(R.id.pay_time);
		receive_name = (TextView) findViewById(R.id.receive_name);
		receiver_phone = (TextView) findViewById(R.id.receiver_phone);
		address_info = (TextView) findViewById(R.id.address_info);
		exchange_num = (TextView) findViewById(R.id.exchange_num);
		consume_num = (TextView) findViewById(R.id.consume_num);
		exchange_again = (TextView) findViewById(R.id.exchange_again);
		exchange_over = (TextView) findViewById(R.id.exchange_over);
		express_number = (TextView) findViewById(R.id.express_number);
		express = (TextView) findViewById(R.id.express);
		center_text = (TextView) findViewById(R.id.center_text);
		order_goods_title = (TextView) findViewById(R.id.order_goods_title);
		order_goods_img = (ImageView) findViewById(R.id.order_goods_img);

		region_left = (RelativeLayout) findViewById(R.id.region_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_over:
			// The oid is read from the intent again rather than from the parsed order, so
			// confirmation works even if the detail request has not finished.
			confrimReceipt(getIntent().getStringExtra("oid"));
			break;
		case R.id.exchange_again:
			getAddress();
			break;
		case R.id.region_left:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 确认收货
	 */
	private void confrimReceipt(String oid) {

		// The success branch sets the button to the same disabled completed style as setData does
		// for status "3", so the screen matches a fresh reload without another request.
		LodingDialog.getInstance().startLoding(this);
		if (NetWorkUtils.isConnected(this)) {
			Api.confirmReceipt(LoginManager.getInstance().getUserID(this),
					oid, new ApiResponseHandler(this) {
						@Override
						public void onSuccess(ApiResponse apiResponse) {
							if (apiResponse.getCode() == 0) {
								LodingDialog.getInstance().stopLoding();
								exchange_over.setText("已完成");
								exchange_over.setTextColor(Color.rgb(51, 51, 51));
								exchange_over.setBackgroundResource(R.drawable.trade_over_bg);
								exchange_over.setEnabled(false);
							} else {
								ToastUtils.showToast(apiResponse.getMessage());
								LodingDialog.getInstance().stopLoding();
							}
						}
					});
		} else {
			ToastUtils.showToast("网络异常");
			LodingDialog.getInstance().stopLoding();
		}
	}

	private void getAddress() {
		// Unlike the other requests, this path shows no loading dialog, so failures only surface
		// as toasts.
		if (!NetWorkUtils.isConnected(TangBiOldActivity.this)) {
			ToastUtils.showToast("请检查网络!");
		} else {
			Api.getGoodsList(LoginManager.getInstance().getUserID(this), "1",
					new ApiResponseHandler(TangBiOldActivity.this) {
						@Override
						public void onSuccess(ApiResponse apiResponse) {
							if (apiResponse.getCode() == 0) {
								getAddressData(apiResponse.getData());
							} else {
								ToastUtils.showToast(apiResponse.getMessage());
							}
						}
					});
		}
	}

	/*
	 * 再次兑换：解析地址数据，取第一个地址继续兑换，没有地址时提示获取失败
	 */
	private void getAddressData(String json) {
		List<AddressBean> list = JSON.parseArray(json, AddressBean.class);
		if (list != null && list.size() > 0) {
			// Only the first address in the list is used; an empty list or a null parse result
			// ends the flow with a toast.
			AddressBean address = list.get(0);
			tradeAgain(address);
		} else {
			ToastUtils.showToast("数据获取失败！");
		}
	}

	/*
	 * 再次兑换:通过gid获取商品info
	 */
	private void tradeAgain(AddressBean address) {
		// The id is copied into a final local so the anonymous handler below can still reach it
		// after this method returns.
		final String address_id = address.getId();
		// order is null if the detail request has not succeeded yet, so reordering is refused with
		// a toast instead of calling getGid on null.
		if (order == null) {
			ToastUtils.showToast("数据获取失败！");
			return;
		}
		Api.getGoodFromGid(order.getGid(), new ApiResponseHandler(
				TangBiOldActivity.this) {
			@Override
			public void onSuccess(ApiResponse apiResponse) {
				if (apiResponse.getCode() == 0) {
					jumpToOrderActivity(address_id, apiResponse.getData());
				} else {
					ToastUtils.showToast(apiResponse.getMessage());
				}
			}
		});
	}

	private void jumpToOrderActivity(String address_id, String json) {
		GoodsBean good_bean = JSON.parseObject(json, GoodsBean.class);
		if (good_bean != null) {
			// The form is filled from the loaded order's recipient fields, with the quantity fixed
			// at "1"; only the address id comes from the fetched address list.
			OrderFormBean orderFormBean = new OrderFormBean(
					LoginManager.getInstance().getUserID(this), order.getGid(),
					"1", order.getAddress(), order.getZip(), order.getName(),
					order.getPhone(), order.getAddress());

			Intent intent = new Intent(TangBiOldActivity.this,
					GoodsOrderActivity.class);
			// GoodsOrderActivity receives the form, the address id and the goods bean under these
			// three extra keys.
			intent.putExtra("orderForm_address", orderFormBean);
			intent.putExtra("address_id", address_id);
			intent.putExtra("goods_info", good_bean);
			startActivity(intent);
		}
	}
}
