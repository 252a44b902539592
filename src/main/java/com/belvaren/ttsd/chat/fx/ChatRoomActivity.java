/*
 * Lists the user's group chats under a fixed header row. The cached JSON kept by LoginManager
 * fills the list at once. The server list is requested in onCreate and again in every onResume,
 * and each answer rewrites the cache and rebuilds the adapter. Tapping a row opens ChatActivity in
 * group mode with that group's ids, and the add icon opens the create screen. A static instance
 * points to the live activity between onCreate and onDestroy.
 */
package com.belvaren.ttsd.chat.fx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.MyGroupListBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.others.ChatRoomAdapter;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.List;

@SuppressLint("InflateParams")
public class ChatRoomActivity extends BaseActivity {
	private ListView groupListView;
	private ChatRoomAdapter groupAdapter;
	/**
	 * Parsed groups used for click lookups. They must match groupLists, because the adapter draws
	 * its rows from that string.
	 */
	private List<MyGroupListBean> groupListBeen;
	private String groupLists;
	/**
	 * Set in onCreate and cleared in onDestroy, so any reader must check for null.
	 */
	public static ChatRoomActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mychatroom);
		instance = this;
		groupListView = (ListView) findViewById(R.id.groupListView);
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.item_mychatroom_header, null);
		groupListView.addHeaderView(headerView);
		getGroupLists(LoginManager.getInstance().getUserID(this));
		// Shows the cached list without waiting for the request above. When the cache is empty,
		// the list stays empty until the server answers.
		if (!TextUtils.isEmpty(LoginManager.getInstance().getGroupList(this))) {
			groupLists = LoginManager.getInstance().getGroupList(this);
			groupListBeen = JSON.parseArray(groupLists, MyGroupListBean.class);
			getGroupList();
		}

		groupListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 第0项是列表头
				if (position < 1) {
					return;
				}
				// Adapter rows start at position 1 because of the header view, so the data index
				// is position - 1.
				String gId = groupListBeen.get(position - 1).getId();
				String hGroupId = groupListBeen.get(position - 1).getHuanxin_id();
				String ewmImage = groupListBeen.get(position - 1).getQrcode();
				String admin = groupListBeen.get(position - 1).getAdmin();
				String groupName = groupListBeen.get(position - 1).getGroup_name();
				Intent intent = new Intent(ChatRoomActivity.this,ChatActivity.class);
				// The chat group id is passed under both "groupId" and "hGroupId_temp".
				intent.putExtra("chatType", 2);
				intent.putExtra("gId", gId);
				intent.putExtra("ewmImage", ewmImage);
				intent.putExtra("hGroupId_temp", hGroupId);
				intent.putExtra("alias","");
				intent.putExtra("groupName", groupName);
				intent.putExtra("groupId", hGroupId);
				intent.putExtra("admin", admin);
				startActivity(intent);
			}
		});
		ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.jumpTo(ChatRoomActivity.this,CreatChatRoomActivity.class, false);
			}
		});
	}

	private void getGroupLists(String id) {
		Api.getMyGroupList(id, new ApiResponseHandler(this) {
			@Override
			public void onSuccess(ApiResponse apiResponse) {
				if (apiResponse.getCode() == 0) {
					// Code 0 refreshes the cache and the list, -2 (no groups) empties both. Other
					// codes leave the list already on screen.
					LoginManager.getInstance().setGroupList(ChatRoomActivity.this,apiResponse.getData());
					groupListBeen = JSON.parseArray(apiResponse.getData(),MyGroupListBean.class);
					groupLists = apiResponse.getData();
					getGroupList();
				} else if (apiResponse.getCode() == -2) {
					LoginManager.getInstance().setGroupList(ChatRoomActivity.this, "");
					// The cache is stored as "", so the next onCreate skips the cached display,
					// while "[]" still gives the adapter and click list a valid empty array.
					groupLists = "[]";
					groupListBeen = JSON.parseArray(groupLists, MyGroupListBean.class);
					getGroupList();
				}
			}
		});
	}

	private void getGroupList() {
		// A new adapter is created from the raw JSON string on every refresh rather than being
		// updated in place.
		groupAdapter = new ChatRoomAdapter(ChatRoomActivity.this, groupLists);
		groupListView.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Android calls onResume right after onCreate, so a first launch sends two list requests,
		// and returning from a chat or the create screen refreshes the list.
		getGroupLists(LoginManager.getInstance().getUserID(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 instance = null;
	}
	
	@Override
	public void back(View view) {
		finish();
	}
}
