/*
 * Fragment that fetches a list of XueTangBean records for a user ID through Api.getXueTang and
 * shows them through a XueTangListAdapter in a ListViewForScrollView. The uid comes from the
 * one-argument constructor or, if that left it null, from the host activity's "Uid" intent extra
 * when the view is created.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.XueTangListAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.XueTangBean;
import com.belvaren.ttsd.ui.fragment.BaseFragment;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.ListViewForScrollView;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

@SuppressLint("ValidFragment")
public class ShuJuFragment extends BaseFragment {
	private ListViewForScrollView lv_xuetang_id;
	private XueTangListAdapter adapter;
	private String uid;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shujujilu, null, false);
		// Only falls back to the intent extra when no id came through the constructor;
		// rootActivity comes from BaseFragment.
		if (uid == null) {
			uid = rootActivity.getIntent().getStringExtra("Uid");
		}
		initView(view);
		initData();
		return view;
	}

	@SuppressLint("ValidFragment")
	public ShuJuFragment(String id) {
		this.uid=id;
	}

	// Android recreates the fragment through this one; the uid then comes from the screen's intent
	public ShuJuFragment() {
	}
	private void initView(View v) {
		lv_xuetang_id = (ListViewForScrollView) v
				.findViewById(R.id.lv_xuetang_id);
	}

	private void initData() {
		adapter = new XueTangListAdapter(rootActivity);
		lv_xuetang_id.setAdapter(adapter);

		// The request is sent after the adapter is attached, so setList in the callback updates a
		// visible list.
		getInfoFromServer();
		// The listener is empty, so item taps have no effect.
		lv_xuetang_id
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
	}

	/**
	 * When offline, shows a network-error toast and sends no request.
	 */
	private void getInfoFromServer() {
		if (!NetWorkUtils.isConnected(rootActivity)) {
			ToastUtils.showShort(rootActivity, "网络错误");
			return;
		} else {
			// Sends the uid with the fixed argument "8".
			Api.getXueTang(uid, "8", new ApiResponseHandler(
					rootActivity) {
				@Override
				public void onSuccess(ApiResponse response) {
					
					if (response.getCode() == 0) {
						List<XueTangBean> mlist = JSON.parseArray(
								response.getData(), XueTangBean.class);
						// A null parse result or a non-zero code leaves the adapter's current list
						// as it is.
						if (mlist != null) {
							adapter.setList(mlist);
						}

					}
				}
			});
		}
	}
}
