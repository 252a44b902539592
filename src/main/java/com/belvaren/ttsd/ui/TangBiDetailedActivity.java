/*
 * Shows the logged-in user's transaction records page by page, filtered by type_tangbi. onCreate
 * finds the views, then builds the dialog and the three filter options, and only then attaches
 * listeners, because the listeners use both. Finally it shows the spinner and refreshes. Tapping
 * the header opens a top-aligned dialog that lists the options and turns the arrow. Picking an
 * option sets type_tangbi and the title, then reloads page 1. Refresh, load and filter changes all
 * go through getData, which shares pageSize, tangBiList and the adapter.
 */
package com.belvaren.ttsd.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.CommonAdapter;
import com.belvaren.ttsd.adapter.TangBiDetailAdapter;
import com.belvaren.ttsd.adapter.ViewHolder;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.FenLeiBean;
import com.belvaren.ttsd.bean.TangBiDetail2Bean;
import com.belvaren.ttsd.bean.TangBiDetailBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.MediaHelp;
import com.belvaren.ttsd.widget.RefreshLayout;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class TangBiDetailedActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		com.belvaren.ttsd.widget.RefreshLayout.OnLoadListener{
	private ImageView iv_left_back;
	private LinearLayout tangbi_detailed_list;
	private TextView tv_title_detaileed;
	private RefreshLayout swipe_container_tangbi_detailed;
	private ListView list_tangbi_detailed;
	/**
	 * Backing list of the adapter: cleared and refilled on page 1, extended on later pages.
	 */
	private List<TangBiDetail2Bean> tangBiList;
	private TangBiDetailAdapter adapter;
	private boolean isAdd = false;
	private int pageSize = 1;
	private Animation dialog_show;
	private Dialog dialog;
	private ImageView im_fenlei;
	private List<FenLeiBean> flist;
	private CommonAdapter<FenLeiBean> fenleiAdapter;
	private ListView fenleiList;
	/**
	 * Whether the filter arrow is in its open state. Header clicks toggle it, and dismissing the
	 * dialog clears it.
	 */
	private boolean isShow = false;
	private int currIndex = 0;
	private int sortsIndex = 0;
	/**
	 * Filter sent with each request. The first, second and third options map to 1, 2 and 3. It
	 * starts at 1, which matches the first option.
	 */
	private int type_tangbi=1;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_tangbi_detailed);
			// The order matters. initEvent sets a listener on the dialog made in initData and on
			// views found in initView.
			initView();
			initData();
			initEvent();
			swipe_container_tangbi_detailed.post(new Thread(new Runnable() {
				@Override
				public void run() {
					swipe_container_tangbi_detailed.setRefreshing(true);
				}
			}));
			onRefresh();
	}

	private void initEvent() {
		// Resets the arrow on every dismissal, including a back press or an outside tap, not only
		// on item clicks.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				hide();
			}
		});
		swipe_container_tangbi_detailed.setOnRefreshListener(this);
		swipe_container_tangbi_detailed.setOnLoadListener(this);
		iv_left_back.setOnClickListener(this);
		tangbi_detailed_list.setOnClickListener(this);
	}
	

	/**
	 * The positions in flist are what onItemClick maps to type_tangbi, so the order of these three
	 * adds must match that mapping.
	 */
	private void initData() {
		dialog_show = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		dialog = new Dialog(TangBiDetailedActivity.this, R.style.loading_dialog);
		flist = new ArrayList<>();
		tangBiList = new ArrayList<>();
		flist.add(new FenLeiBean("全部"));
		flist.add(new FenLeiBean("收入"));
		flist.add(new FenLeiBean("支出"));
		
	}

	private void initView() {
		iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		tangbi_detailed_list = (LinearLayout) findViewById(R.id.tangbi_detailed_list);
		tv_title_detaileed = (TextView) findViewById(R.id.tv_title_detaileed);
		swipe_container_tangbi_detailed = (RefreshLayout) findViewById(R.id.swipe_container_tangbi_detailed);
		list_tangbi_detailed = (ListView) findViewById(R.id.list_tangbi_detailed);
		im_fenlei = (ImageView) findViewById(R.id.im_fenlei);
	}

	@Override
	public void onRefresh() {
		isAdd = true;
		pageSize = 1;
		getData(pageSize, isAdd);
	}

	
	/**
	 * The parameters shadow the fields of the same names. The value passed in is the one that gets
	 * requested.
	 */
	private void getData(int pageSize, final boolean isAdd) {
		if (NetWorkUtils.isConnected(TangBiDetailedActivity.this)) {
			Api.dingdan_detailed(LoginManager.getInstance().getUserID(TangBiDetailedActivity.this), pageSize, type_tangbi,2,
					new ApiResponseHandler(TangBiDetailedActivity.this) {
						@Override
						public void onSuccess(ApiResponse response) {
							if(response.getCode()==0){
								TangBiDetailBean tangBiDetailBeen=JSON.parseObject(response.getData(),TangBiDetailBean.class);
								// A first page makes the list visible again, since a -2 on refresh
								// hides it. It then replaces the contents and binds a fresh
								// adapter.
								if(isAdd){
									swipe_container_tangbi_detailed.setVisibility(View.VISIBLE);
									tangBiList.clear();
									tangBiList.addAll(tangBiDetailBeen.getTransaction());
									swipe_container_tangbi_detailed.setRefreshing(false);  
									adapter=new TangBiDetailAdapter(TangBiDetailedActivity.this, tangBiList);
									list_tangbi_detailed.setAdapter(adapter);
								}else{
									tangBiList.addAll(tangBiDetailBeen.getTransaction());
									swipe_container_tangbi_detailed.setLoading(false);
								}
								adapter.notifyDataSetChanged();
							}else if(response.getCode() == -2){
								swipe_container_tangbi_detailed.setRefreshing(false);
								if(isAdd){
									swipe_container_tangbi_detailed.setVisibility(View.GONE);
								}else{
									swipe_container_tangbi_detailed.setLoading(false);
								}
								swipe_container_tangbi_detailed.isFull();
							}else{
								// Other codes stop whichever indicator the request started, then
								// toast the server message.
								if(isAdd){
									swipe_container_tangbi_detailed.setRefreshing(false);
								}else{
									swipe_container_tangbi_detailed.setLoading(false);
								}
								ToastUtils.showToast(response.getMessage());
							}
						}
					});
		} else {
			// Offline, both indicators are stopped, whichever one was active, and a toast is
			// shown. Nothing is requested.
			swipe_container_tangbi_detailed.post(new Runnable() {
				@Override
				public void run() {
					swipe_container_tangbi_detailed.setRefreshing(false);
				}
			});
			swipe_container_tangbi_detailed.setLoading(false);
			ToastUtils.showToast("网络异常");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_back:
			finish();
			break;
		case R.id.tangbi_detailed_list:
			// The arrow state is toggled first. The dialog is then opened on every click, with a
			// newly inflated view and adapter each time.
			if (isShow) {
				hide();
			} else {
				show();
			}
			View fenlei = LayoutInflater.from(TangBiDetailedActivity.this).inflate(
					R.layout.fenlei_dialog_view, null);
			dialog.show();
			fenlei.setAnimation(dialog_show);
			// The dialog is pinned to the top of the window at full width, so it drops down under
			// the header.
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity = Gravity.TOP;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
			dialog.getWindow().setAttributes(params);
			dialog.getWindow().setContentView(fenlei);
			fenleiList = (ListView) fenlei.findViewById(R.id.fenlei_list);
			initFenLeiAdapter();
			fenleiAdapter.append(flist, false);
			fenleiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
					MediaHelp.pause();
					dialog.dismiss();
					hide();
					String serch_text = flist.get(position).getName();
					tv_title_detaileed.setText(serch_text);
					// Maps the chosen row to the filter value, for example position 1 gives
					// type_tangbi 2.
					if(position == 0){
						type_tangbi = 1;
					}else if(position == 1){
						type_tangbi = 2;
					}else if(position == 2){
						type_tangbi = 3;
					}
					// Same reset as onRefresh, so page 1 of the new filter replaces the list. The
					// spinner is not shown first.
					isAdd = true;
					pageSize = 1;
					getData(pageSize, isAdd);
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Needs fenleiList to be assigned already, as onClick does just before calling this. The
	 * adapter starts without data and gets flist appended afterwards.
	 */
	private void initFenLeiAdapter() {
		fenleiAdapter = new CommonAdapter<FenLeiBean>(TangBiDetailedActivity.this, null,
				R.layout.fenlei_list_item) {
			@Override
			public void convert(ViewHolder helper, FenLeiBean item, int position) {
				TextView name = helper.getView(R.id.tv_name);
				ImageView im_view = helper.getView(R.id.im_view);
				// The check mark is hidden first, so a row never keeps one from an earlier bind.
				// It is then shown only on the row whose name matches the current type_tangbi.
				im_view.setVisibility(View.GONE);
				if (item.getName().equals("全部") && type_tangbi == 1) {
					im_view.setVisibility(View.VISIBLE);
				} else if (item.getName().equals("收入") && type_tangbi==2) {
					im_view.setVisibility(View.VISIBLE);
				} else if (item.getName().equals("支出") && type_tangbi==3) {
					im_view.setVisibility(View.VISIBLE);
				}
				name.setText(item.getName());
			}

		};
		fenleiList.setAdapter(fenleiAdapter);
	}

	@Override
	public void onLoad() {
		isAdd = false;
		pageSize++;
		getData(pageSize, isAdd);
	}
	public void resetFilterStatus() {
		im_fenlei.setImageResource(R.mipmap.triangle);
	}

	/**
	 * Marks the filter as open and switches the icon to the upward triangle after starting the
	 * rotations.
	 */
	public void show() {
		isShow = true;
		rotateArrowUp();
		rotateArrowDown();
		im_fenlei.setImageResource(R.mipmap.triangle_up);
	}

	/**
	 * Marks the filter as closed, restores the default triangle icon and rotates it back.
	 */
	public void hide() {
		isShow = false;
		resetFilterStatus();
		rotateArrowDown();
	}
	
	
	private void rotateArrowUp() {
		rotateArrowUpAnimation(im_fenlei);
	}

	private void rotateArrowDown() {
		rotateArrowDownAnimation(im_fenlei);
	}

	/**
	 * Turns the view 0 to 180 degrees around its centre over 200 ms. setFillAfter keeps the final
	 * angle. A null view is ignored.
	 */
	public static void rotateArrowUpAnimation(ImageView iv) {
		if (iv != null) {
			RotateAnimation animation = new RotateAnimation(0, 180,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			iv.startAnimation(animation);
		}
	}

	/**
	 * Mirror of the upward rotation, from 180 back to 0 degrees with the same pivot, duration and
	 * fill.
	 */
	public static void rotateArrowDownAnimation(ImageView iv) {
		if (iv != null) {
			RotateAnimation animation = new RotateAnimation(180, 0,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(200);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			iv.startAnimation(animation);
		}
	}
}
