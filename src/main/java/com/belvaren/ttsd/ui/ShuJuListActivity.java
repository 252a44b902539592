/*
 * Screen that shows XueTangBean records for the user ID in the "uid" intent extra, fetched with
 * Api.getXueTang and the argument "90" into a XueTangListAdapter2. A back image finishes the
 * activity. A loading dialog stays up from the start of the request until the success callback or
 * the offline check stops it.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.XueTangListAdapter2;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.XueTangBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.ListViewForScrollView;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

public class ShuJuListActivity extends BaseActivity {
	private ListViewForScrollView lv_xuetang_id_num;
	private XueTangListAdapter2 adapter2;
	private ImageView im_shuju_fanhui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuju_xuetang);
		initView();
		initData();

	}

	private void initView() {
		lv_xuetang_id_num = (ListViewForScrollView) findViewById(R.id.lv_xuetang_id_num);
		im_shuju_fanhui=(ImageView)findViewById(R.id.im_shuju_fanhui);
	}

	private void initData() {
		adapter2 = new XueTangListAdapter2(this);
		lv_xuetang_id_num.setAdapter(adapter2);
		getInfoFromServer();
		im_shuju_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});



	}

	private void getInfoFromServer() {
		// Loading starts before the connectivity check, so the offline branch must stop it itself.
		LodingDialog.getInstance().startLoding(this);
		;
		if (!NetWorkUtils.isConnected(this)) {
			LodingDialog.getInstance().stopLoding();
			ToastUtils.showShort(this, "网络错误");
			return;
		} else {
			// Reads the lowercase "uid" extra and sends it with the fixed argument "90".
			Api.getXueTang(getIntent().getStringExtra("uid"), "90",
					new ApiResponseHandler(this) {
						@Override
						public void onSuccess(ApiResponse response) {

							// Stopped before the code is checked, so the dialog closes on any
							// success callback.
							LodingDialog.getInstance().stopLoding();
							if (response.getCode() == 0) {
								List<XueTangBean> mlist = JSON.parseArray(
										response.getData(), XueTangBean.class);
								
								// The parsed list is passed on as is, even when it is null.
								adapter2.setList(mlist);

							}
						}
					});
		}
	}
}
