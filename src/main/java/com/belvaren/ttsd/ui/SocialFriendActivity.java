/*
 * Shows a paged feed of DynamicBean entries for one user: the user passed in the "fUid" extra, or
 * the logged-in user when that extra is empty. onCreate reads the extras, may render the cached
 * first page, shows the refresh spinner and calls onRefresh. onRefresh and onLoad share pageSize
 * and fdata. Both hand off to getData, which requests a page and either replaces or extends fdata
 * before updating the adapter and the indicators. Only the logged-in user's own first page is
 * written to the LoginManager cache, and only that entry is read back at start.
 */
package com.belvaren.ttsd.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.SocialFriendAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.DynamicBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class SocialFriendActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		com.belvaren.ttsd.widget.RefreshLayout.OnLoadListener {
	private ListView pull_refresh_list;
	private RefreshLayout wode_refresh_layout_list;
	private List<DynamicBean> fdata = new ArrayList<>();
	private SocialFriendAdapter adapter;
	private String fUid;
	private ImageView iv_back;
	/**
	 * Whose feed is requested, and the test that decides whether the cache is read or written.
	 */
	private String ktUid;
	private String fNick;
	private TextView tv_title;
	private String jsons;
	private boolean isAdd = false;
	/**
	 * Page last requested. Refresh resets it to 1, load raises it, and a failed or offline load
	 * lowers it again.
	 */
	private int pageSize = 1;
	private String doctor;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_social_friend);
		initView();
		// The cache key is the logged-in user's id plus a fixed suffix and holds that user's own
		// feed, so it is rendered only when ktUid is that user. An empty value, as written after a
		// -2 response on refresh, skips the cached render.
		if(TextUtils.equals(ktUid, LoginManager.getInstance().getUserID(SocialFriendActivity.this))
				&& !TextUtils.isEmpty(LoginManager.getInstance().getString(SocialFriendActivity.this,LoginManager.getInstance().getUserID(SocialFriendActivity.this) + "wodektbi/docapi/dongtai/show"))){
			initBData();
		}
		// The Thread only wraps the Runnable: post runs its run() on the UI thread, which calls
		// the inner run(), and no new thread is started.
		wode_refresh_layout_list.post(new Thread(new Runnable() {
			@Override
			public void run() {
				wode_refresh_layout_list.setRefreshing(true);
			}
		}));
		onRefresh();
		initData();
	}
	
	private void initData() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void initView() {
		fUid = getIntent().getStringExtra("fUid");
		fNick = getIntent().getStringExtra("fNick");
		doctor = getIntent().getStringExtra("doctor");
		// The doctor extra is inverted before it is sent: "1" becomes "0" and any other non-empty
		// value becomes "1". Null or empty is passed through unchanged.
		if(!TextUtils.isEmpty(doctor)){
			if(doctor.equals("1")){
				doctor = "0";
			}else{
				doctor = "1";
			}
		}
		if(!TextUtils.isEmpty(fUid)){
			ktUid = fUid;
		}else{
			ktUid = LoginManager.getInstance().getUserID(SocialFriendActivity.this);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		if(!TextUtils.isEmpty(fNick)){
			tv_title.setText(fNick+"的会员动态");
		}else{
			tv_title.setText("我的会员动态");
		}
		pull_refresh_list = (ListView) findViewById(R.id.pull_refresh_list);
		iv_back = (ImageView) findViewById(R.id.iv_backaa);
		wode_refresh_layout_list = (RefreshLayout) findViewById(R.id.wode_refresh_layout_list);
		wode_refresh_layout_list.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		wode_refresh_layout_list.setOnRefreshListener(this);
		wode_refresh_layout_list.setOnLoadListener(this);
	}
	/**
	 * Renders the cached page into its own list, not fdata. The next successful refresh swaps in
	 * an adapter bound to fdata.
	 */
	private void initBData() {
		List<DynamicBean> dyb = JSON.parseArray(LoginManager.getInstance().getString(SocialFriendActivity.this,
				LoginManager.getInstance().getUserID(SocialFriendActivity.this) + "wodektbi/docapi/dongtai/show"),DynamicBean.class);
		adapter =new SocialFriendAdapter(SocialFriendActivity.this, dyb,jsons); 
		pull_refresh_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Page numbers start at 1. When offline, nothing is requested and the active indicator
	 * is reset.
	 */
	private void getData(int page_num,final boolean isAdds) {
		if(NetWorkUtils.isConnected(SocialFriendActivity.this)){
		Api.getDynamic(LoginManager.getInstance().getUserID(SocialFriendActivity.this),"2",ktUid,doctor, page_num,new ApiResponseHandler(SocialFriendActivity.this) {
			@Override
			public void onSuccess(ApiResponse response) {
				
			// On code 0 the page is parsed, and its raw JSON is also kept in jsons and handed to
			// each new adapter.
			if(response.getCode() == 0){
				List<DynamicBean> dyb = JSON.parseArray(response.getData(),DynamicBean.class);
				  jsons = response.getData();
				// Only the first page of the user's own feed is cached.
				if(isAdds && TextUtils.equals(ktUid, LoginManager.getInstance().getUserID(SocialFriendActivity.this))){
				LoginManager.getInstance().setString(SocialFriendActivity.this, LoginManager.getInstance().getUserID(SocialFriendActivity.this)+"wodektbi/docapi/dongtai/show"
						, response.getData());
				}
				// A refresh replaces the contents and rebinds a new adapter over fdata. A load
				// appends to fdata, which the current adapter already holds, so notifying it is
				// enough.
				if(isAdds){
				  fdata.clear();
				  fdata.addAll(dyb);
				  wode_refresh_layout_list.setRefreshing(false);
				  adapter =new SocialFriendAdapter(SocialFriendActivity.this, fdata,jsons); 
				  pull_refresh_list.setAdapter(adapter);
				}else{
					fdata.addAll(dyb);
					wode_refresh_layout_list.setLoading(false);
				}
				 adapter.notifyDataSetChanged();
			}else if (response.getCode() == -2) {
				wode_refresh_layout_list.setRefreshing(false);
				if(isAdds && TextUtils.equals(ktUid, LoginManager.getInstance().getUserID(SocialFriendActivity.this))){
					LoginManager.getInstance().setString(SocialFriendActivity.this, LoginManager.getInstance().getUserID(SocialFriendActivity.this)+"wodektbi/docapi/dongtai/show"
			  ,"");
				}
				wode_refresh_layout_list.isFull();
			} else {
				ToastUtils.showToast(response.getMessage());
				if(isAdds){
					wode_refresh_layout_list.setRefreshing(false);
				}else{
					wode_refresh_layout_list.setLoading(false);
					pageSize--;
				}
			}
			}
		});
	  }else{
		wode_refresh_layout_list.post(new Runnable() {
			@Override
			public void run() {
				if(isAdds){
					wode_refresh_layout_list.setRefreshing(false);
				}else{
					wode_refresh_layout_list.setLoading(false);
				}
			}
		});
		// Offline loads roll back the page in the same way as failed ones.
		if(!isAdds){
			pageSize--;
		}
	  }
	}
	@Override
	public void onRefresh() {
		isAdd = true;
		pageSize = 1;
		getData(pageSize, isAdd);
	}

	@Override
	public void onLoad() {
		// Appends the next page. This relies on onRefresh having run first, so that fdata and the
		// adapter exist.
		isAdd = false;
		pageSize++;
		getData(pageSize, isAdd);
	}
}
