/*
 * Shows one industry-news item in a WebView keyed by the indus_id extra, with a view count, a like
 * toggle and a bottom sheet of share, favourite, copy, report and cancel actions. onCreate runs
 * initView, initData and iniEvent in that order, because initData writes into the views that
 * initView looks up and the listeners need them too. The activity is the click listener for its
 * own views and for every row of the sheet, so onClick tells them all apart by view id. Like and
 * favourite state start from intent extras and are then updated in place from server reply codes:
 * praise_counts drives the like counter, and is_collect decides which favourite label the sheet
 * shows the next time it opens.
 */
package com.belvaren.ttsd.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.share.ShareHelper;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

public class HydtDeatilActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView webview;
	private Context context = this;
	private ShareHelper shareHelper;
	private TextView mTitle;
	private ImageView mBack;
	private ImageView mMore;
	/**
	 * All four arrive as intent extras; is_praise and is_collect are only compared with the
	 * strings "0" and "1", never parsed.
	 */
	private String indus_id, view_counts, is_praise, is_collect;
	/**
	 * Local like counter, seeded from the praise_counts extra and moved by one on each like or
	 * unlike reply from the server.
	 */
	private int praise_counts;
	// 弹出的底部框
	private Dialog dialog;
	// 动画对象
	private Animation dialog_show;
	// 浏览量
	private TextView detail_look_num;
	// 点赞数
	private TextView detail_zan_num;
	// 点赞图标
	private ImageView detail_zan;
	/**
	 * Liked marker: hidden at start when is_praise is "0" and after an unlike reply, shown after a
	 * like reply.
	 */
	private ImageView detail_after_zan;
	// 点赞布局
	private RelativeLayout rel_detail_zan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hydt_deatil);
		initView();
		initData();
		iniEvent();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.iv_left);
		mMore = (ImageView) findViewById(R.id.iv_right);
		mTitle = (TextView) findViewById(R.id.tv_title);
		webview = (WebView) findViewById(R.id.web_hydt_detail);
		detail_look_num = (TextView) findViewById(R.id.detail_look_num);
		detail_zan_num = (TextView) findViewById(R.id.detail_zan_num);
		detail_zan = (ImageView) findViewById(R.id.detail_zan);
		detail_after_zan = (ImageView) findViewById(R.id.detail_after_zan);
		rel_detail_zan = (RelativeLayout) findViewById(R.id.rel_detail_zan);
	}

	private void initData() {
		LodingDialog.getInstance().startLoding(this);
		shareHelper = ShareHelper.getInstance(this);
		// One Dialog is built here and reused by every showAlertDialog call; the sheet rows in
		// onClick dismiss this same instance.
		dialog = new Dialog(this, R.style.loading_dialog);
		dialog_show = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
		mTitle.setText("详情");
		mMore.setImageResource(R.mipmap.icon_more_white);
		indus_id = getIntent().getStringExtra("indus_id");
		view_counts = getIntent().getStringExtra("view_counts");
		is_praise = getIntent().getStringExtra("is_praise");
		// The praise_counts extra must be a decimal integer string, because Integer.parseInt
		// throws on null or any other text and onCreate would not finish.
		praise_counts = Integer.parseInt(getIntent().getStringExtra(
				"praise_counts"));
		is_collect = getIntent().getStringExtra("is_collect");

		detail_look_num.setText(view_counts);
		detail_zan_num.setText(praise_counts + "");

		// Only an explicit "0" hides the liked marker; null, empty or any other value leaves it as
		// the layout set it.
		if (!TextUtils.isEmpty(is_praise)) {
			if ("0".equals(is_praise)) {
				detail_after_zan.setVisibility(View.GONE);
			}
		}

		// The page address is the fixed endpoint plus indus_id as a query parameter; the share
		// rows and the copy row below rebuild the same string.
		webview.loadUrl("http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id);

		LodingDialog.getInstance().stopLoding();
	}

	private void iniEvent() {
		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);
		rel_detail_zan.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			showAlertDialog();
			break;
		// Each share row calls setData with the same page address, logo image and title, then
		// initShare with a number that differs per row, then closes the sheet.
		case R.id.more_friend:
			shareHelper.setData("http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "2",
					"http://img.share-host.example/data/upload/doctor_logo.png",
					"http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "行业动态",
					"行业动态");
			shareHelper.initShare(5);
			dialog.dismiss();
			break;
		case R.id.more_kongtang:
			shareHelper.setData("http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "2",
					"http://img.share-host.example/data/upload/doctor_logo.png",
					"http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "行业动态",
					"行业动态");
			shareHelper.initShare(6);
			dialog.dismiss();
			break;
		case R.id.more_wechat_circle:
			shareHelper.setData("http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "2",
					"http://img.share-host.example/data/upload/doctor_logo.png",
					"http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "行业动态",
					"行业动态");
			shareHelper.initShare(2);
			dialog.dismiss();
			break;
		case R.id.more_wechat:
			shareHelper.setData("http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "2",
					"http://img.share-host.example/data/upload/doctor_logo.png",
					"http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "行业动态",
					"行业动态");
			shareHelper.initShare(1);
			dialog.dismiss();
			break;
		case R.id.more_qzone:
			shareHelper.setData("http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "2",
					"http://img.share-host.example/data/upload/doctor_logo.png",
					"http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "行业动态",
					"行业动态");
			shareHelper.initShare(4);
			dialog.dismiss();
			break;

		case R.id.more_qq:
			shareHelper.setData("http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "2",
					"http://img.share-host.example/data/upload/doctor_logo.png",
					"http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id, "行业动态",
					"行业动态");
			shareHelper.initShare(3);
			dialog.dismiss();
			break;
		case R.id.more_collection:// 收藏
			collection();
			break;
		case R.id.more_copy:// 复制
			// Puts the same page address that the WebView loaded on the clipboard, then closes the
			// sheet.
			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText("http://api.docs-host.example/Docapi/communicate/industry_detail"+"?indus_id="+indus_id);
			ToastUtils.showToast("已复制到剪切板");
			dialog.dismiss();
			break;

		case R.id.more_jubao:// 举报
			// The report screen receives the doc_id extra this activity was started with, not
			// indus_id.
			Intent jubao = new Intent(HydtDeatilActivity.this,
					JuBaoActivity.class);
			jubao.putExtra("doc_id", getIntent().getStringExtra("doc_id"));
			startActivity(jubao);
			dialog.dismiss();
			break;

		case R.id.more_cancel:
			dialog.dismiss();
			break;
		case R.id.rel_detail_zan: //点赞取消点赞

				// One endpoint serves both like and unlike; the reply code tells which happened.
				// With no network nothing is sent and only a toast appears.
				if (NetWorkUtils.isConnected(this)) {
					LodingDialog.getInstance().startLoding(this);
					Api.zanHYDT(LoginManager.getInstance().getUserID(this),
							indus_id, new ApiResponseHandler(this) {
								@Override
								public void onSuccess(ApiResponse response) {
									// Code 0 means a like was recorded, so the marker shows and
									// the count goes up, e.g. 5 becomes 6; code 1 means an unlike,
									// so the marker hides and 5 becomes 4; any other code changes
									// nothing. Every branch closes the loading dialog and shows
									// the server message.
									if (response.getCode() == 0) {
										detail_after_zan
												.setVisibility(View.VISIBLE);
										praise_counts = praise_counts + 1;
										detail_zan_num.setText(String
												.valueOf(praise_counts));
										LodingDialog.getInstance().stopLoding();
										ToastUtils.showToast(response
												.getMessage());
									} else if(response.getCode() == 1){
										detail_after_zan.setVisibility(View.GONE);
										praise_counts = praise_counts - 1;
										detail_zan_num.setText(String
												.valueOf(praise_counts));
										LodingDialog.getInstance().stopLoding();
										ToastUtils.showToast(response
												.getMessage());
									} else {
										LodingDialog.getInstance().stopLoding();
										ToastUtils.showToast(response
												.getMessage());
									}
								}
							});

				} else {
					ToastUtils.showToast("网络不可用");
				}
				
				
				
			break;
		}

	}

	// 收藏
	private void collection() {
		// Sends the favourite toggle for the id extra (not indus_id) with a fixed "0" argument;
		// with no network nothing is sent and only a toast appears.
		if (NetWorkUtils.isConnected(this)) {
			LodingDialog.getInstance().startLoding(this);
			Api.collection(LoginManager.getInstance().getUserID(context),
					getIntent().getStringExtra("id"), "0",
					new ApiResponseHandler(context) {
						@Override
						public void onSuccess(ApiResponse response) {
							// On code 0 is_collect flips between "1" and "0" so the next sheet
							// shows the matching label; any other value stays as it was. Every
							// reply closes the loading dialog and the sheet.
							if (response.getCode() == 0) {
								if ("1".equals(is_collect)) {// 取消收藏
									is_collect = "0";
								} else if ("0".equals(is_collect)) {// 添加收藏
									is_collect = "1";
								}
								LodingDialog.getInstance().stopLoding();
								dialog.dismiss();
								ToastUtils.showToast(response.getMessage());
							} else {
								LodingDialog.getInstance().stopLoding();
								dialog.dismiss();
								ToastUtils.showToast(response.getMessage());
							}
						}

					});
		} else {
			ToastUtils.showToast("网络不可用");
		}

	}

	// 弹出的框
	private void showAlertDialog() {
		// A fresh sheet view is inflated on every open, so its favourite label reflects the
		// current is_collect and its rows are wired again each time.
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.ill_communication_more, null);
		dialog.show();
		// 执行动画效果
		view.startAnimation(dialog_show);
		// After show(), the dialog window is pinned to the bottom of the screen at full width and
		// the inflated view becomes its content.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		params.gravity = Gravity.BOTTOM;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;

		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);

		RelativeLayout more_friend = (RelativeLayout) view
				.findViewById(R.id.more_friend);
		RelativeLayout more_kongtang = (RelativeLayout) view
				.findViewById(R.id.more_kongtang);
		RelativeLayout more_wechat_circle = (RelativeLayout) view
				.findViewById(R.id.more_wechat_circle);
		RelativeLayout more_wechat = (RelativeLayout) view
				.findViewById(R.id.more_wechat);
		RelativeLayout more_collection = (RelativeLayout) view
				.findViewById(R.id.more_collection);
		RelativeLayout more_copy = (RelativeLayout) view
				.findViewById(R.id.more_copy);
		RelativeLayout more_jubao = (RelativeLayout) view
				.findViewById(R.id.more_jubao);
		RelativeLayout more_cancel = (RelativeLayout) view
				.findViewById(R.id.more_cancel);
		TextView dialog_collection = (TextView) view
				.findViewById(R.id.dialog_collection);// 收藏
		TextView dialog_collection_cancel = (TextView) view
				.findViewById(R.id.dialog_collection_cancel);// 取消收藏
		RelativeLayout more_qzone = (RelativeLayout) view
				.findViewById(R.id.more_qzone);
		RelativeLayout more_qq = (RelativeLayout) view
				.findViewById(R.id.more_qq);

		// Shows the cancel-favourite label when is_collect is "1" and the add label when it is
		// "0"; for any other value both keep their layout visibility.
		if ("1".equals(is_collect)) {
			dialog_collection.setVisibility(View.GONE);
			dialog_collection_cancel.setVisibility(View.VISIBLE);
		} else if ("0".equals(is_collect)) {
			dialog_collection.setVisibility(View.VISIBLE);
			dialog_collection_cancel.setVisibility(View.GONE);
		}
		// Every row routes to this activity's onClick, which tells them apart by id.
		more_friend.setOnClickListener(this);
		more_kongtang.setOnClickListener(this);
		more_wechat_circle.setOnClickListener(this);
		more_wechat.setOnClickListener(this);
		more_collection.setOnClickListener(this);
		more_copy.setOnClickListener(this);
		more_jubao.setOnClickListener(this);
		more_cancel.setOnClickListener(this);
		more_qzone.setOnClickListener(this);
		more_qq.setOnClickListener(this);
	}

}
