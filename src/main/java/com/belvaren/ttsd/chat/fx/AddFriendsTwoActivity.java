/*
 * Lists recommended friends page by page, lets the user search by account id, and sends friend
 * requests. Pull-to-refresh resets to page 1 with a fresh adapter, and loading more advances the
 * page counter; both go through getData, whose handler clears the matching spinner. Each row sends
 * an avatar tap to a profile screen chosen by account kind, and opens a shared dialog for a
 * request reason, which addContact checks and posts before pushAddFriend sends a push notice. Each
 * resume reports the page visit to the server and to Umeng.
 */
package com.belvaren.ttsd.chat.fx;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.adapter.CommonAdapter;
import com.belvaren.ttsd.adapter.ViewHolder;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.RecommendFriendBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.activity.FXAlertDialog;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class AddFriendsTwoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{

	private ListView listview_tjpy;
	private RefreshLayout mSwipeRefreshLayout;
	private CommonAdapter<RecommendFriendBean> friendAdapter;
	private PersonInfo po;
	/**
	 * Mode flag passed to getData and the adapter: true for a refresh, false for a load-more.
	 */
	private boolean isAdd=false;
	private int visibleLastIndex = 0;
	/**
	 * Page number requested from the server; it counts pages, starting again at 1 after each
	 * refresh.
	 */
	private int pageSize = 1;//第几页
	/**
	 * One dialog shared by every row's add button; its content view is replaced each time it
	 * opens.
	 */
	private Dialog dialog1;
	private Animation dialog_show;
	/**
	 * Reused for each Umeng event, so the "type" key is overwritten each time rather than added
	 * to.
	 */
	private HashMap<String, String> map=new HashMap<String, String>();  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriends_two);
		initView();
		// Posted so the spinner starts once the layout is attached; the Thread is only used as a
		// Runnable, so run executes on the main thread through post.
		mSwipeRefreshLayout.post(new Thread(new Runnable() {
	
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
			}
		}));
		// Fetches page 1 at once; when offline, getData posts setRefreshing(false), which queues
		// after the posted true above and so leaves the spinner off.
		onRefresh();
		
		final RelativeLayout re_search=(RelativeLayout)findViewById(R.id.re_search);
		final TextView tv_search=(TextView)re_search.findViewById(R.id.tv_search);
		final EditText et_search=(EditText)findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The search row appears only while the box has text, and shows its trimmed value.
				if(s.length()>0){
					re_search.setVisibility(View.VISIBLE);
					tv_search.setText(et_search.getText().toString().trim());
				}else {
					re_search.setVisibility(View.GONE);
					tv_search.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		re_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whitespace-only input trims to empty and is ignored.
				String uid=et_search.getText().toString().trim();	
				if(uid!=null&&!uid.equals("")){
					searchUser(uid);
				}
			}
		});
		
		
	}

	@Override
	public void onLoad() {
		isAdd=false;
		pageSize++;
		getData(pageSize,isAdd);
	}

	
	@Override
	public void onRefresh() {
		isAdd = true;// 表示刷新
		pageSize = 1;
		// A new adapter with no data replaces the old one, so earlier pages are dropped before
		// page 1 arrives.
		initFriendAdapter();
		getData(pageSize,isAdd);
	
	}
	
	/**
	 * Looks up the entered id and passes the results to the current adapter with the same true
	 * flag a refresh uses.
	 */
	private void searchUser(String uid) {
		LodingDialog.getInstance().startLoding(AddFriendsTwoActivity.this);
		if (NetWorkUtils.isConnected(AddFriendsTwoActivity.this)) {
			Api.serchFriend(uid,LoginManager.getInstance().getUserID(AddFriendsTwoActivity.this), "1",new ApiResponseHandler(AddFriendsTwoActivity.this) {

						@Override
							public void onSuccess(ApiResponse apiResponse) {
								if (apiResponse.getCode() == 0) {
									LodingDialog.getInstance().stopLoding();
									List<RecommendFriendBean> sfb = JSON.parseArray(apiResponse.getData(),
											RecommendFriendBean.class);
									friendAdapter.append(sfb, true);
									friendAdapter.notifyDataSetChanged();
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
	
	private void initView() {
		dialog1=new Dialog(AddFriendsTwoActivity.this,R.style.loading_dialog);
		dialog_show = AnimationUtils.loadAnimation(AddFriendsTwoActivity.this,
				R.anim.anim_dialog_show);
		po = InfoResolver.getInstance(this).queryInfo(LoginManager.getInstance().getUserID(this));
		listview_tjpy = (ListView) findViewById(R.id.listview_tuijian);
		mSwipeRefreshLayout = (RefreshLayout) findViewById(R.id.friendtwo_refresh_layout_list);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setOnLoadListener(this);
	}
	
	private void getData(int pageSize, final boolean isAdd) {
		if (NetWorkUtils.isConnected(AddFriendsTwoActivity.this)) {
			Api.recommendFriend(LoginManager.getInstance().getUserID(AddFriendsTwoActivity.this),pageSize, new ApiResponseHandler(AddFriendsTwoActivity.this) {

						@Override
						public void onSuccess(ApiResponse apiResponse) {
							if (apiResponse.getCode() == 0) {
								List<RecommendFriendBean> list = JSON
										.parseArray(apiResponse.getData(),
												RecommendFriendBean.class);
								// A refresh reveals the list and ends the pull spinner; a
								// load-more ends the footer spinner instead.
								if (isAdd) {
									mSwipeRefreshLayout.setVisibility(View.VISIBLE);
									friendAdapter.append(list , isAdd);
									mSwipeRefreshLayout.setRefreshing(false);
								} else {
									friendAdapter.append(list , isAdd);
									mSwipeRefreshLayout.setLoading(false);
								}
								friendAdapter.notifyDataSetChanged();
							} else if (apiResponse.getCode() == -2) {
								mSwipeRefreshLayout.setRefreshing(false);
								mSwipeRefreshLayout.isFull();
							} else {
								mSwipeRefreshLayout.setRefreshing(false);
								mSwipeRefreshLayout.setLoading(false);
								ToastUtils.showToast(apiResponse.getMessage());
							}
						}
					});
		} else {
			// Posted rather than called directly so it runs after the setRefreshing(true) that
			// onCreate posts; called directly, it would run first and the spinner would then be
			// turned on and left on.
			mSwipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			});
			mSwipeRefreshLayout.setLoading(false);
			ToastUtils.showToast("网络异常");
		}
	}
	private void initFriendAdapter() {
		// Starts with null data; rows fill in as getData and searchUser call append.
		friendAdapter=new CommonAdapter<RecommendFriendBean>(this,null, R.layout.recommend_frienditem) {
			@Override
			public void convert(ViewHolder helper, final RecommendFriendBean item,int position) {
				TextView tv_friendname=(TextView)helper.getView(R.id.tv_friendname);
				final TextView tv_nosure=(TextView)helper.getView(R.id.tv_nosure);
				final TextView tv_sure=(TextView)helper.getView(R.id.tv_sure);
				final TextView tv_dasure=(TextView)helper.getView(R.id.tv_dasure);
				ImageView im_heard_recommend=(ImageView)helper.getView(R.id.im_heard_recommend);
				im_heard_recommend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The profile screen depends on is_doctor: "0" opens UserInfoActivity, "1"
						// DoctorUserInforActivity, any other value HosUserInforActivity, each
						// given the phone as "hxid".
						if(item.getIs_doctor().equals("0")){
							Intent intent=new Intent(AddFriendsTwoActivity.this, UserInfoActivity.class);
							intent.putExtra("hxid", item.getPhone());
							startActivity(intent);
						}else if(item.getIs_doctor().equals("1")){
							Intent intent=new Intent(AddFriendsTwoActivity.this, DoctorUserInforActivity.class);
							intent.putExtra("hxid", item.getPhone());
							startActivity(intent);
						}else {
							Intent intent=new Intent(AddFriendsTwoActivity.this, HosUserInforActivity.class);
							intent.putExtra("hxid", item.getPhone());
							startActivity(intent);
						}
					}
				});
				tv_friendname.setText(item.getNickname());
				// Row views are reused, so all three status labels are reset on each bind: the
				// requested label is hidden, is_friend "1" shows tv_sure and any other value shows
				// tv_nosure.
				tv_dasure.setVisibility(View.GONE);
				if(item.getIs_friend().equals("1")){
					tv_sure.setVisibility(View.VISIBLE);
					tv_nosure.setVisibility(View.GONE);
				}else{
					tv_sure.setVisibility(View.GONE);
					tv_nosure.setVisibility(View.VISIBLE);
				}
                if(!TextUtils.isEmpty(item.getHeadsmall())){
                 	Picasso.with(AddFriendsTwoActivity.this).load(item.getHeadsmall()).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(im_heard_recommend);
                }
				item.getId();
				tv_nosure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A request is refused only when vip is "0" and is_doctor is "0"; doctors
						// and other kinds pass whatever their VIP flag.
						if(item.getVip().equals("0") && item.getIs_doctor().equals("0")){
							ToastUtils.showToast("对方不是VIP不能其为添加好友");
						}else{
							// A fresh layout is inflated on each open and set as the dialog's
							// content after show, so the EditText and buttons wired below are the
							// ones on screen.
							View wzj=LayoutInflater.from(AddFriendsTwoActivity.this).inflate(R.layout.add_friend_dialog, null);
							dialog1.show();
							wzj.startAnimation(dialog_show);
							WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
							params.gravity = Gravity.CENTER;
							params.width = ViewGroup.LayoutParams.MATCH_PARENT;
							dialog1.getWindow().setAttributes(params);
							dialog1.getWindow().setContentView(wzj);
							final EditText et_content_addF=(EditText)wzj.findViewById(R.id.et_content_addF);
							TextView tv_quxiao_addF=(TextView)wzj.findViewById(R.id.tv_quxiao_addF);
							TextView tv_sure_addF=(TextView)wzj.findViewById(R.id.tv_sure_addF);
							tv_quxiao_addF.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog1.dismiss();
								}
							});
							tv_sure_addF.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The row switches to the requested label before addContact
									// runs its checks and the network call.
									tv_sure.setVisibility(View.GONE);
									tv_dasure.setVisibility(View.VISIBLE);
									tv_nosure.setVisibility(View.GONE);
									addContact(item.getPhone(), et_content_addF.getText().toString().trim(),item.getIs_doctor());
									dialog1.dismiss();
								}
							});
							
						}
						
					}
				});
				
			}
		};
		listview_tjpy.setAdapter(friendAdapter);
	}
	
	@SuppressLint({ "ShowToast", "ShowToast" })
	public void addContact(final String glufine_id,final String myreason,final String user_type) {
		// Stops before any UI or network work for a null or empty id.
		if (glufine_id == null || glufine_id.equals(""))
			return;
		// Requests to the user's own account or to an existing contact get an FXAlertDialog
		// message instead of being sent.
		if (TTSDApplication.getInstance().getUserName().equals(glufine_id)) {
			startActivity(new Intent(AddFriendsTwoActivity.this, FXAlertDialog.class).putExtra("msg", "不能添加自己"));
		} else if (TTSDApplication.getInstance().getContactList().containsKey(glufine_id)) {
			startActivity(new Intent(AddFriendsTwoActivity.this, FXAlertDialog.class).putExtra("msg", "此用户已是你的好友"));
		} else {
			
				String myreason_temp=myreason;
			// A null or blank reason is replaced by a default request text before sending.
			if(myreason==null||myreason.equals("")){
				myreason_temp="请求加你为好友";
			}
			if (NetWorkUtils.isConnected(AddFriendsTwoActivity.this)) {
				LodingDialog.getInstance().startLoding(AddFriendsTwoActivity.this);
				// Sends the request from the logged-in user's phone with the target id, its user
				// type and the reason; the "0" argument is passed unchanged.
				Api.addFriends(po.getPhone(),"0", glufine_id,user_type,myreason_temp, new ApiResponseHandler(AddFriendsTwoActivity.this) {
					@Override
					public void onSuccess(ApiResponse apiResponse) {
						if (apiResponse.getCode() == 0) {
							LodingDialog.getInstance().stopLoding();
							Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", 0).show();
							// The push notice goes out only after the server accepts the request,
							// and it carries the sender's name.
							pushAddFriend(glufine_id, po.getName());
						} else {
							ToastUtils.showToast(apiResponse.getMessage());
							LodingDialog.getInstance().stopLoding();
						}
					}
				});
			}else{
				ToastUtils.showToast("网络异常");
			}
		}
	}
	
	/**
	 * Nothing is sent when offline, and no action is taken on the response.
	 */
	private void pushAddFriend(String glufine_id, String name) {
		if (NetWorkUtils.isConnected(AddFriendsTwoActivity.this)) {
			Api.pushMessageAddFriend(glufine_id, name, new ApiResponseHandler(AddFriendsTwoActivity.this) {
						@Override
						public void onSuccess(ApiResponse apiResponse) {
							if (apiResponse.getCode() == 0) {
								
							}

						}
					});
		}
	}
	
	@Override
	public void back(View view) {
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reports a page visit and starts Umeng page timing, which onPageEnd in
		// onPause closes.
		dotStatistics();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("添加医生");
		map.put("type","添加医生" );
		MobclickAgent.onEvent(this, "message",map);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("添加医生");
	}
	
	/***
	 * 页面访问打点统计
	 */
	private void dotStatistics(){
		if(NetWorkUtils.isConnected(this)){
			// The response message is shown as a toast whatever its code.
			Api.dotStatistics(LoginManager.getInstance().getUserID(this),"2","5", new ApiResponseHandler(this) {
				@Override
				public void onSuccess(ApiResponse apiResponse) {
					ToastUtils.showToast(apiResponse.getMessage());
				}
			});
		}
	}
}
