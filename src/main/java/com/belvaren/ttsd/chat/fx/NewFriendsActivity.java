/*
 * Shows a paged list of friend entries fetched from the server for the logged-in user's phone
 * number. onCreate wires the views and listeners, looks up the user record, then loads the first
 * page straight away. Pulling down reloads page 1 and replaces the list, while load-more requests
 * the next page and appends it. The isAdd flag passed into getData picks replace or append inside
 * the response callback, and pageSize carries the current page number between calls.
 */
package com.belvaren.ttsd.chat.fx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.NewFriendListBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.others.NewFriendsAdapter;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

public class NewFriendsActivity extends BaseActivity implements
		       android.view.View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	 private TextView et_search;
	 private ListView listView;
	 /**
	  * Profile of the logged-in user; getData reads its phone, so initData must run before any
	  * fetch.
	  */
	 private PersonInfo po;
	 private TextView tv_title;
	 private String newF;
	 private TextView tv_add;
	 private RefreshLayout swipe_container_newf;
	 private NewFriendsAdapter adapter;
	 private List<NewFriendListBean> dataList;
	 private boolean isAdd=false;
	 /**
	  * Holds the page number last requested, starting at 1; onRefresh resets it and onLoad
	  * increments it.
	  */
	 private int pageSize=1;
	 private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriendsmsg);
		initView();
		initData();
		
		// The spinner is switched on from a task posted to the view's queue, so it runs after
		// onCreate returns; post calls the Thread object's run, which calls the inner Runnable,
		// and no new thread is started.
		swipe_container_newf.post(new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				swipe_container_newf.setRefreshing(true);
			}
		}));
		// Loads page 1 immediately rather than waiting for the user to pull down.
		onRefresh();
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		swipe_container_newf = (RefreshLayout) findViewById(R.id.swipe_container_newf);
		 et_search = (TextView) findViewById(R.id.et_search);
		 tv_title = (TextView) findViewById(R.id.tv_title);
		 tv_add= (TextView) findViewById(R.id.tv_add);
		 iv_back=(ImageView)findViewById(R.id.iv_back);
		
	}
	private void initData() {
		newF=getIntent().getStringExtra("newF");
		 po = InfoResolver
				.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
		 LoginManager.getInstance().setString(this, "new_friend_num", "");//清空收到邀请数量
		 // The title changes only when the extra is exactly "newF"; otherwise the title from the
		 // layout stays.
		 if(!TextUtils.isEmpty(newF)&&newF.equals("newF")){
			 tv_title.setText("新的朋友");
			 
			
		 }
		 swipe_container_newf.setOnRefreshListener(this);
		 swipe_container_newf.setOnLoadListener(this);
		 tv_add.setOnClickListener(this);
		 et_search.setOnClickListener(this);
		 iv_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.et_search:
			startActivity(new Intent(this, AddFriendsTwoActivity.class));
			break;
		case R.id.tv_add:
			startActivity(new Intent(this, AddFriendsTwoActivity.class));
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onRefresh() {
		 isAdd=true;
		 pageSize=1;
		  getData(pageSize,isAdd);
		
	}
	/**
	 * Sends a request for page pageSize2 and, on code 0, parses the data as a bean array; isAdd
	 * true replaces the list and stops the refresh spinner, false appends and stops the load-more
	 * footer.
	 */
	private void getData(int pageSize2, final boolean isAdd) {
		if(NetWorkUtils.isConnected(NewFriendsActivity.this)) {
		    Api.newFriendList(po.getPhone(),"2",pageSize2,  new ApiResponseHandler(NewFriendsActivity.this) {
				
				@Override
				public void onSuccess(ApiResponse ret) {
					if(ret.getCode()==0){
						List<NewFriendListBean> list = JSON.parseArray(ret.getData(), NewFriendListBean.class);
						if(isAdd) {
							
							swipe_container_newf.setRefreshing(false);
							dataList=list;
							adapter=new NewFriendsAdapter(NewFriendsActivity.this,dataList);
							listView.setAdapter(adapter);
							
						}else{
							swipe_container_newf.setLoading(false);
							// If a load-more answer arrives before any refresh has built the
							// adapter, that page becomes the whole list.
							if(adapter==null||dataList==null){
								dataList=list;
								adapter=new NewFriendsAdapter(NewFriendsActivity.this,dataList);
								listView.setAdapter(adapter);
							}else if(list!=null){
								dataList.addAll(list);
							}
						}
					    
					    adapter.notifyDataSetChanged();
					    
					}else if(ret.getCode()==-2){
						swipe_container_newf.setRefreshing(false);
						swipe_container_newf.setLoading(false);
					}else{
						swipe_container_newf.setRefreshing(false);
						swipe_container_newf.setLoading(false);
						ToastUtils.showToast(ret.getMessage());
					}
				}
			});
		
		}else {
			// When offline, both indicators are stopped and a toast is shown, and no request is
			// made.
			swipe_container_newf.post(new Runnable() {
				@Override
				public void run() {
					swipe_container_newf.setRefreshing(false);
				}
			});
			swipe_container_newf.setLoading(false);
			ToastUtils.showToast("网络异常"); 
		}
	}
	@Override
	public void onLoad() {
		  isAdd=false;
		  // Example: after a refresh the page is 1, so the first load-more asks for page 2 and
		  // appends its rows.
		  pageSize=pageSize+1;
		  getData(pageSize,isAdd);
	}


}
