/*
 * Shows a paged list of lectures from the server, with pull-to-refresh and load-more. Tapping a
 * row opens a confirm dialog, and confirming sends that lecture as a chat message to the user or
 * group named by the "video_from" extra, then closes the screen. onRefresh and onLoad set pageSize
 * and isAdd and then call getData, which either replaces or appends to the shared datas list. The
 * adapter is created on a successful refresh and wraps datas itself, so appended rows appear
 * through notifyDataSetChanged.
 */
package com.belvaren.ttsd.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.VideoListAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.VideoListBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	private EditText et_search_video;
	private VideoListAdapter adapter;
	private RelativeLayout region_left;
	private TextView center_text;
	private Dialog dialog, dialog1;
	private Animation dialog_show;
	private ListView list_video;
	private List<VideoListBean> datas;
	private PersonInfo po;
	private RefreshLayout swipe_container_video;
	private String video_type;
	private String video_from;
	/**
	 * True when the next response replaces datas (refresh) and false when it is appended
	 * (load-more); getData takes a final copy, so its callback sees the value from when the
	 * request was made.
	 */
	private boolean isAdd = false; // 是否是刷新操作
	/**
	 * A 1-based page number, not a size: onRefresh resets it to 1 and onLoad increments it before
	 * requesting, so a refresh followed by two load-mores requests pages 1, 2 and 3.
	 */
	private int pageSize = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_activity);
		initView();
		initData();
		setListener();
		// Posted to the view's queue so the spinner is turned on after layout; the Thread is only
		// used as a Runnable and is never started, so run executes on the UI thread.
		swipe_container_video.post(new Thread(new Runnable() {
			@Override
			public void run() {
				swipe_container_video.setRefreshing(true);
			}
		}));
		// Called directly because setting the refreshing state does not trigger the listener; this
		// loads page 1 on entry.
		onRefresh();
	}

	private void setListener() {
		swipe_container_video.setOnRefreshListener(this);
		swipe_container_video.setOnLoadListener(this);
	}

	private void initView() {
		list_video = (ListView) findViewById(R.id.list_video);
		et_search_video = (EditText) findViewById(R.id.et_search_video);
		swipe_container_video = (RefreshLayout) findViewById(R.id.swipe_container_video);
		center_text = (TextView) findViewById(R.id.center_text);
		region_left = (RelativeLayout) findViewById(R.id.region_left);
		center_text.setText("选择讲座");
	}

	private void initData() {
		video_type = getIntent().getStringExtra("video_type");
		video_from = getIntent().getStringExtra("video_from");
		po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
		datas = new ArrayList<VideoListBean>();
		dialog = new Dialog(this, R.style.loading_dialog);
		dialog1 = new Dialog(this, R.style.loading_dialog);
		dialog_show = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_show);
		region_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A fresh content view is inflated on each tap but put into the single shared
				// dialog, so each tap's listeners capture that tap's position.
				View dialogView = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.video_list_dialog, null);
				dialog.show();
				dialogView.startAnimation(dialog_show);
				// The window attributes are changed after show(), and width is set to full screen
				// width, unlike the wrap-content verify dialog in the wallet screen.
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.gravity = Gravity.CENTER;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				dialog.getWindow().setAttributes(params);
				dialog.getWindow().setContentView(dialogView);
				TextView video_cale = (TextView) dialogView.findViewById(R.id.video_cale);
				TextView video_send = (TextView) dialogView.findViewById(R.id.video_send);
				video_cale.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				video_send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Both branches pass the same arguments; video_type is forwarded so that
						// sendGlyemic chooses the chat type. The image URL is a fixed host prefix
						// plus the item's img path.
						if (video_type.equals("1")) {
							sendGlyemic(datas.get(position).getContent(), "http://api.lecture.example" + datas.get(position).getImg(),
									datas.get(position).getUrl(), video_type);
						} else {
							sendGlyemic(datas.get(position).getContent(), "http://api.lecture.example" + datas.get(position).getImg(),
									datas.get(position).getUrl(), video_type);
						}
					}
				});
			}
		});
	}

	/**
	 * Builds a text message whose body is always "讲座"; the lecture card travels in attributes
	 * (mType "CHAIR", content, image, url) along with the sender's avatar and nick from po. Type
	 * "1" marks it as a group chat, and any other value keeps the message's default chat type. The
	 * screen finishes whether the send succeeds or fails.
	 */
	private void sendGlyemic(String mContents, String mImageUrls, String ktbiUrls, String type) {
		EMConversation conversation = EMChatManager.getInstance().getConversation(video_from);
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (type.equals("1")) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		TextMessageBody txtBody = new TextMessageBody("讲座");
		message.addBody(txtBody);
		message.setReceipt(video_from);
		message.setAttribute("useravatar", po.getImg());
		message.setAttribute("usernick", po.getName());
		message.setAttribute("mType", "CHAIR");
		message.setAttribute("chari_title", "讲座");
		message.setAttribute("chari_content", mContents);
		message.setAttribute("chari_image", mImageUrls);
		message.setAttribute("chari_url", ktbiUrls);
		// Added to the local conversation before sending so the message is already in the
		// conversation when the chat screen returns.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The send callbacks may arrive off the main thread, so finish and the toast are
				// posted with runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}

			@Override
			public void onError(int errorCode, final String errorMessage) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(errorMessage.toString());
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String message) {
			}
		});
	}

	@Override
	public void onRefresh() {
		isAdd = true;
		pageSize = 1;
		getData(pageSize, isAdd);
	}

	@Override
	public void onLoad() {
		isAdd = false;
		pageSize++;
		getData(pageSize, isAdd);
	}

	/**
	 * Only code 0 changes datas. Code -3 stops the refresh spinner and calls isFull, and other
	 * codes are ignored. When offline, nothing is requested.
	 */
	private void getData(int pageSize, final boolean isAdd) {
		if (NetWorkUtils.isConnected(this)) {
			Api.videoList(LoginManager.getInstance().getUserID(this), pageSize, new ApiResponseHandler(VideoListActivity.this) {
				@Override
				public void onSuccess(ApiResponse apiResponse) {
					if (apiResponse.getCode() == 0) {
						// Data is parsed as a JSON array of VideoListBean; on a refresh it
						// replaces the whole list, and on load-more it is appended after the rows
						// already shown.
						List<VideoListBean> list = JSON.parseArray(apiResponse.getData(), VideoListBean.class);
						if (isAdd) {
							swipe_container_video.setVisibility(View.VISIBLE);
							datas.clear();
							datas.addAll(list);
							swipe_container_video.setRefreshing(false);
							// A new adapter is created on each refresh, but it wraps the same
							// datas list, so the append branch only needs notifyDataSetChanged.
							adapter = new VideoListAdapter(VideoListActivity.this, datas);
							list_video.setAdapter(adapter);
						} else {
							datas.addAll(list);
							swipe_container_video.setLoading(false);
						}
						adapter.notifyDataSetChanged();
					} else if (apiResponse.getCode() == -3) {
						swipe_container_video.setRefreshing(false);
						swipe_container_video.isFull();
					}
				}
			});
		} else {
			// Posted rather than run directly: in onCreate, setRefreshing(true) is already queued,
			// so a direct reset when offline would be overridden by it.
			swipe_container_video.post(new Runnable() {
				@Override
				public void run() {
					swipe_container_video.setRefreshing(false);
					swipe_container_video.setLoading(false);
				}
			});
		}
	}

}
