/*
 * Shows one case-exchange post, whose author, text, time and pictures arrive as Intent extras, and
 * lets the signed-in user comment on it, delete their own comments, tip the author, collect it,
 * share it, copy its link or report it. initData fills the header from the extras and loads the
 * comment list from Api.illDetail, and onResume reloads it each time the screen comes back.
 * Pictures for a new comment sit in the static Bimp.tempSelectBitmap list, which the camera result
 * adds to, the small GridAdapter strip displays, comment() uploads, and the back paths clear. One
 * Dialog field is reused for the delete sheet, the verify prompt and the more sheet, and each of
 * them replaces its content view.
 */
package com.belvaren.ttsd.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.BigImsAdapter;
import com.belvaren.ttsd.adapter.CommentAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.CommentBean;
import com.belvaren.ttsd.bean.IllDetailBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.fx.DoctorUserInforActivity;
import com.belvaren.ttsd.chat.widget.PasteEditText;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.photo.activity.GalleryActivity;
import com.belvaren.ttsd.photo.activity.ShowAllPhoto;
import com.belvaren.ttsd.photo.utils.Bimp;
import com.belvaren.ttsd.photo.utils.FileUtils;
import com.belvaren.ttsd.photo.utils.ImageItem;
import com.belvaren.ttsd.photo.utils.PublicWay;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.share.ShareHelper;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.BitmapUtil;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.BigImageActivity;
import com.belvaren.ttsd.widget.CircleImageView;
import com.belvaren.ttsd.widget.ListViewForScrollView;
import com.belvaren.ttsd.widget.MyGridView;
import com.belvaren.ttsd.widget.WrapHeightGridView;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles its own clicks through one switch in onClick, including the clicks from rows inside the
 * more sheet, which register this activity as their listener.
 */
public class IllCommunicationDetailActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Request code shared by the camera capture in photo() and the permission result in
	 * onRequestPermissionsResult.
	 */
	private static final int TAKE_PICTURE = 1;
	private ImageView mBack;
	private TextView mTitle;
	private ImageView mMore;
	private RelativeLayout rel_comment;
	private TextView comment_camera, comment_picture;
	private Button btn_add_pic;
	private RelativeLayout rel_add_pic;
	private RelativeLayout rel_pics;
	private RelativeLayout rel_communication_detail;

	private CircleImageView mImg;
	private TextView mName, mHospital, mContent, mCreateTime, mComment_num;
	private ImageView mComment;
	private LinearLayout ll_dashang, ll_info;
	private LayoutInflater inflater;
	private ListViewForScrollView comment_list;
	private PasteEditText ill_et_comment;
	private CommentAdapter commentAdapter;
	private Button send_comment;
	private RelativeLayout ill_rel_comment;
	/**
	 * Picture paths split from the "pic" extra, in the order they appear there.
	 */
	private String[] imgs;
	private List<String> imgUris;
	private ShareHelper shareHelper;
	private Dialog dialog;
	private Animation dialog_show;
	/**
	 * Comments shown in comment_list; list row n (after the header at row 0) maps to mList index n
	 * - 1 in the long-click and delete code.
	 */
	private List<CommentBean> mList;
	/**
	 * Image link handed to the share helper: the host prefix plus the first post picture, or the
	 * author avatar when the post has no pictures.
	 */
	private String share_img;
	private Context context = this;
	private BigImsAdapter bigImsAdapter;
	private WrapHeightGridView gv_images;
	private String is_collect;
	/**
	 * Profile of the signed-in user, looked up by login id; only its verify flag is read, to gate
	 * tipping.
	 */
	private PersonInfo po;

	/**
	 * The order matters: initView must find the views before initData writes into them, and Init
	 * must create the picture adapter before onResume calls notifyDataSetChanged on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ill_communication_detail);
		// Caps the pending picture selection at four; onActivityResult ignores a capture once the
		// list holds this many.
		PublicWay.num = 4;
		initView();
		initData();
		initEvent();
		Init();
	}

	/**
	 * Finds the bottom input views, then inflates the post header and adds it to comment_list, so
	 * the author, content and picture views are looked up in the header rather than in the
	 * activity layout.
	 */
	private void initView() {
		mBack = (ImageView) findViewById(R.id.iv_left);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mMore = (ImageView) findViewById(R.id.iv_right);
		comment_list = (ListViewForScrollView) findViewById(R.id.comment_list);
		ill_et_comment = (PasteEditText) findViewById(R.id.ill_et_comment);
		send_comment = (Button) findViewById(R.id.send_comment);
		comment_picture = (TextView) findViewById(R.id.comment_picture);
		comment_camera = (TextView) findViewById(R.id.comment_camera);

		rel_add_pic = (RelativeLayout) findViewById(R.id.rel_add_pic);
		btn_add_pic = (Button) findViewById(R.id.btn_add_pic);
		rel_pics = (RelativeLayout) findViewById(R.id.rel_pics);
		rel_communication_detail = (RelativeLayout) findViewById(R.id.rel_communication_detail);

		inflater = LayoutInflater.from(this);
		// The header takes list position 0, which is why the long-click handler skips position 0
		// and subtracts one.
		View heard = inflater.inflate(R.layout.ill_communication_heard, null);
		comment_list.addHeaderView(heard);

		mImg = (CircleImageView) heard.findViewById(R.id.ill_detail_img);
		mName = (TextView) heard.findViewById(R.id.ill_detail_name);
		mHospital = (TextView) heard.findViewById(R.id.ill_detail_hospital);
		mContent = (TextView) heard.findViewById(R.id.ill_detail_content);
		gv_images = (WrapHeightGridView) heard.findViewById(R.id.gv_images);
		ll_dashang = (LinearLayout) heard.findViewById(R.id.ll_dashang);
		mComment = (ImageView) heard.findViewById(R.id.iv_comment);
		mCreateTime = (TextView) heard.findViewById(R.id.ill_detail_time);
		rel_comment = (RelativeLayout) heard.findViewById(R.id.ill_rel_comment);
		mComment_num = (TextView) heard.findViewById(R.id.ill_comment_num);
		ill_rel_comment = (RelativeLayout) heard
				.findViewById(R.id.ill_rel_comment);
		ll_info = (LinearLayout) heard.findViewById(R.id.ll_info);
	}

	/**
	 * Fills the header from Intent extras ("img", "name", "hospital", "content", "createTime",
	 * "pic"), chooses the share image, then creates mList and starts the first comment load.
	 */
	private void initData() {
		po = InfoResolver.getInstance(this).queryInfo(
				LoginManager.getInstance().getUserID(this));
		shareHelper = ShareHelper.getInstance(this);
		dialog = new Dialog(this, R.style.loading_dialog);
		dialog_show = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
		mTitle.setText("详情");
		mMore.setImageResource(R.mipmap.icon_more_white);
		is_collect = getIntent().getStringExtra("is_collect");
		if (!TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
			Picasso.with(this).load(getIntent().getStringExtra("img"))
					.into(mImg);
		}
		mName.setText(getIntent().getStringExtra("name"));
		mHospital.setText(getIntent().getStringExtra("hospital"));
		// An empty "content" extra hides the text view instead of showing a blank line.
		if (TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
			mContent.setVisibility(View.GONE);
		} else {
			mContent.setText(getIntent().getStringExtra("content"));
		}

		mCreateTime.setText(DateUtils.formatDate(getIntent().getStringExtra(
				"createTime")));
		// "pic" holds semicolon-separated paths; for "/p/1.jpg;/p/2.jpg" imgs becomes two entries
		// and share_img is the host plus "/p/1.jpg".
		if (!TextUtils.isEmpty(getIntent().getStringExtra("pic"))) {
			imgUris = new ArrayList<String>();
			imgs = getIntent().getStringExtra("pic").split(";");
			// Arrays.asList returns a fixed-size list backed by imgs, so the adapter gets exactly
			// the split paths.
			imgUris = Arrays.asList(imgs);
			share_img = "http://api.host.example" + imgs[0];
			bigImsAdapter = new BigImsAdapter(this, imgUris);
			gv_images.setAdapter(bigImsAdapter);
			gv_images
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent();
							intent.setClass(context, BigImageActivity.class);
							// Splits the extra again and passes the tapped position as "page", so
							// the full-screen viewer opens on the picture that was touched.
							intent.putExtra("images", getIntent()
									.getStringExtra("pic").split(";"));
							intent.putExtra("page", position);
							context.startActivity(intent);
						}
					});
		} else {
			// Without pictures the grid is hidden and the author avatar link becomes the share
			// image.
			gv_images.setVisibility(View.GONE);
			share_img = getIntent().getStringExtra("img");
		}

		// mList must exist before getComment, because the response handler clears and refills it.
		mList = new ArrayList<>();
		getComment();
	}

	/**
	 * Wires every clickable header and input view to onClick, and adds the touch, text and
	 * long-press listeners that need their own logic.
	 */
	private void initEvent() {
		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mImg.setOnClickListener(this);
		mName.setOnClickListener(this);
		ll_dashang.setOnClickListener(this);
		mComment.setOnClickListener(this);
		send_comment.setOnClickListener(this);
		comment_picture.setOnClickListener(this);
		comment_camera.setOnClickListener(this);
		btn_add_pic.setOnClickListener(this);
		rel_communication_detail.setOnClickListener(this);
		ll_info.setOnClickListener(this);
		ill_rel_comment.setOnClickListener(this);
		// Any touch on the list hides the keyboard and the add-picture panel; returning false
		// leaves the touch to the list so it still scrolls.
		comment_list.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hidesoftInput();
				return false;
			}
		});
		ill_et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button shows while there is text, and stays while pictures are
				// selected. onResume also shows it while pictures are selected.
				if (!TextUtils.isEmpty(s)) {
					send_comment.setVisibility(View.VISIBLE);
				} else if (Bimp.tempSelectBitmap.size() == 0) {
					send_comment.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Opens a bottom delete sheet only when the long-pressed comment's doc_id equals the
		// current user id, so users can delete their own comments only.
		comment_list
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// position 0 is the header view, not a comment
						if (position > 0 && ((LoginManager.getInstance()
								.getUserID(IllCommunicationDetailActivity.this))
								.equals(mList.get(position - 1).getDoc_id()))) {
							View delete_view = LayoutInflater.from(
									IllCommunicationDetailActivity.this)
									.inflate(R.layout.delete_comment_dialog,
											null);
							// The shared dialog is shown first and then given the inflated sheet
							// as its window content, at the bottom and full width.
							dialog.show();
							delete_view.startAnimation(dialog_show);
							WindowManager.LayoutParams params = dialog
									.getWindow().getAttributes();
							params.gravity = Gravity.BOTTOM;
							params.width = LinearLayout.LayoutParams.MATCH_PARENT;
							dialog.getWindow().setAttributes(params);
							dialog.getWindow().setContentView(delete_view);
							RelativeLayout comment_delete = (RelativeLayout) delete_view
									.findViewById(R.id.comment_delete);
							RelativeLayout comment_cancel = (RelativeLayout) delete_view
									.findViewById(R.id.comment_cancel);
							comment_delete
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											if (NetWorkUtils
													.isConnected(IllCommunicationDetailActivity.this)) {
												LodingDialog.getInstance()
														.startLoding(
																IllCommunicationDetailActivity.this);
												// Sends the comment's id with type "1"; position is
												// captured as final so the handler removes the same
												// entry that was pressed.
												Api.deleteMyCollicon(
																LoginManager
																		.getInstance()
																		.getUserID(
																				IllCommunicationDetailActivity.this),
																mList.get(position - 1)
																		.getId(),
																"1",
																new ApiResponseHandler(
																		IllCommunicationDetailActivity.this) {
																	@Override
																	public void onSuccess(
																			ApiResponse apiResponse) {
																		if (apiResponse
																				.getCode() == 0) {
																			// On success the entry is removed, the count text is
																			// updated, and the comment section is hidden when
																			// nothing is left; for 1 comment deleted, the count
																			// reads 0 and rel_comment goes GONE.
																			mList.remove(mList
																					.get(position - 1));
																			mComment_num.setText(mList.size() + "");
																			if (mList
																					.size() < 1) {
																				rel_comment
																						.setVisibility(View.GONE);
																			}
																			// A new adapter is built over the same mList and set
																			// on the list, rather than only notifying the old
																			// one.
																			commentAdapter = new CommentAdapter(
																					IllCommunicationDetailActivity.this,
																					mList,
																					getIntent()
																							.getStringExtra(
																									"id"),comment_list);
																			comment_list
																					.setAdapter(commentAdapter);
																			commentAdapter
																					.notifyDataSetChanged();
																			LodingDialog
																					.getInstance()
																					.stopLoding();
																			ToastUtils
																					.showToast(apiResponse
																							.getMessage());
																		} else {
																			LodingDialog
																					.getInstance()
																					.stopLoding();
																			ToastUtils
																					.showToast(apiResponse
																							.getMessage());
																		}
																	}

																});
											} else {
												ToastUtils.showToast("网络不可用");
											}

										}
									});
							comment_cancel
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
						}
						// Returns false, so the long press is not reported as consumed, whether or
						// not the sheet opened.
						return false;
					}
				});

	}

	/**
	 * One switch serves the activity views and the rows of the more sheet; the share rows differ
	 * only in the number passed to initShare, and each closes the shared dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_communication_detail:
			hidesoftInput();
			break;
		case R.id.btn_add_pic:
			// Toggles the camera/album panel; hidesoftInput also collapses it.
			if (rel_add_pic.getVisibility() == View.VISIBLE) {
				rel_add_pic.setVisibility(View.GONE);
			} else {
				rel_add_pic.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send_comment:
			comment();
			break;
		case R.id.comment_picture:
			Intent picture = new Intent(this, ShowAllPhoto.class);
			startActivity(picture);
			overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
			break;
		case R.id.comment_camera:
			photo();
			break;
		case R.id.ll_info:
			hidesoftInput();
			break;
		// Avatar and name open the author profile only when the author's doc_id differs from the
		// signed-in user; tapping your own post does nothing.
		case R.id.ill_detail_img:
			if (!LoginManager.getInstance().getUserID(this)
					.equals(getIntent().getStringExtra("doc_id"))) {
				Intent docInfo = new Intent(this,
						DoctorUserInforActivity.class);
				docInfo.putExtra("target_id",
						getIntent().getStringExtra("doc_id"));
				startActivity(docInfo);
			}
			break;
		case R.id.ill_detail_name:
			if (!LoginManager.getInstance().getUserID(this)
					.equals(getIntent().getStringExtra("doc_id"))) {
				Intent docInfo = new Intent(this,
						DoctorUserInforActivity.class);
				docInfo.putExtra("target_id",
						getIntent().getStringExtra("doc_id"));
				startActivity(docInfo);
			}
			break;
		case R.id.iv_comment:
			Intent intent1 = new Intent(this, IllCommentActivity.class);
			intent1.putExtra("dyn_id", getIntent().getStringExtra("id"));
			intent1.putExtra("name", getIntent().getStringExtra("name"));
			intent1.putExtra("content", getIntent().getStringExtra("content"));
			startActivity(intent1);
			break;
		case R.id.ll_dashang:
			// Tipping is allowed only when the user profile's verify flag is "1"; otherwise the
			// verify prompt is shown.
			if (po.getVerify().equals("1")) {
				Intent intent = new Intent(this, DaShangActivity.class);
				intent.putExtra("img", getIntent().getStringExtra("img"));
				intent.putExtra("name", getIntent().getStringExtra("name"));
				intent.putExtra("doc_id", getIntent().getStringExtra("doc_id"));
				intent.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(intent);
			} else {
				showVerifyDialog();
			}
			break;
		case R.id.ill_rel_comment:
			hidesoftInput();
			break;
		// Each share builds the detail link from the post "id" extra, uses it both as the target
		// and the second link argument, and sends share_img, a fixed title and the post content.
		case R.id.more_friend:
			shareHelper.setData(
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "2", share_img,
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "病例交流/行业动态",
					getIntent().getStringExtra("content"));
			shareHelper.initShare(5);
			dialog.dismiss();
			break;
		case R.id.more_kongtang:
			shareHelper.setData(
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "2", share_img,
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "病例交流/行业动态",
					getIntent().getStringExtra("content"));
			shareHelper.initShare(6);
			dialog.dismiss();
			break;
		case R.id.more_wechat_circle:
			shareHelper.setData(
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "2", share_img,
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "病例交流/行业动态",
					getIntent().getStringExtra("content"));
			shareHelper.initShare(2);
			dialog.dismiss();
			break;
		case R.id.more_wechat:
			shareHelper.setData(
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "2", share_img,
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "病例交流/行业动态",
					getIntent().getStringExtra("content"));
			shareHelper.initShare(1);
			dialog.dismiss();
			break;
		case R.id.more_qzone:
			shareHelper.setData(
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "2", share_img,
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "病例交流/行业动态",
					getIntent().getStringExtra("content"));
			shareHelper.initShare(4);
			dialog.dismiss();
			break;
		case R.id.more_qq:
			shareHelper.setData(
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "2", share_img,
					"http://api.host.example/docapi/communicate/detail?dyn_id="
							+ getIntent().getStringExtra("id"), "病例交流/行业动态",
					getIntent().getStringExtra("content"));
			shareHelper.initShare(3);
			dialog.dismiss();
			break;
		// Puts only the detail link on the clipboard, not the post text.
		case R.id.more_copy:
			ClipboardManager cm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText("http://api.host.example/docapi/communicate/detail?dyn_id="
					+ getIntent().getStringExtra("id"));
			ToastUtils.showToast("已复制到剪切板");
			dialog.dismiss();
			break;
		case R.id.more_jubao:
			Intent jubao = new Intent(this, JuBaoActivity.class);
			jubao.putExtra("doc_id", getIntent().getStringExtra("doc_id"));
			startActivity(jubao);
			dialog.dismiss();
			break;
		case R.id.more_cancel:
			dialog.dismiss();
			break;
		case R.id.iv_left:
			// The pending picture selection is static, so it is cleared here to keep it from
			// carrying into the next screen that reads it.
			Bimp.tempSelectBitmap.clear();
			if ("0".equals(getIntent().getStringExtra("index"))
					|| "1".equals(getIntent().getStringExtra("index"))) {
				Intent intent = new Intent("publish.broadcast.action");
				intent.putExtra("index", getIntent().getStringExtra("index"));
				sendBroadcast(intent);
			}

			finish();
			break;
		case R.id.iv_right:
			showMoreDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the shared dialog, centered and wrap-width, with a confirm that jumps to
	 * VerifyActivity and a cancel that only dismisses.
	 */
	private void showVerifyDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.verify_dialog,
				null);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
		TextView verify_sure = (TextView) view.findViewById(R.id.verify_sure);
		TextView verify_cancel = (TextView) view
				.findViewById(R.id.verify_cancel);
		verify_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.jumpTo(IllCommunicationDetailActivity.this,
						VerifyActivity.class, true);
			}
		});
		verify_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Rebuilds the more sheet each time it opens; its share, copy, report and cancel rows go to
	 * onClick, while collection has its own handler below.
	 */
	private void showMoreDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.ill_communication_more, null);
		dialog.show();
		view.startAnimation(dialog_show);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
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
		TextView view1 = (TextView) view.findViewById(R.id.dialog_collection);
		TextView view2 = (TextView) view
				.findViewById(R.id.dialog_collection_cancel);
		RelativeLayout more_qzone = (RelativeLayout) view
				.findViewById(R.id.more_qzone);
		RelativeLayout more_qq = (RelativeLayout) view
				.findViewById(R.id.more_qq);
		more_friend.setOnClickListener(this);
		more_kongtang.setOnClickListener(this);
		more_wechat_circle.setOnClickListener(this);
		more_wechat.setOnClickListener(this);
		more_qzone.setOnClickListener(this);
		more_qq.setOnClickListener(this);
		more_collection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetWorkUtils.isConnected(context)) {
					LodingDialog.getInstance()
							.startLoding(
									IllCommunicationDetailActivity.this);
					// Collects the post by its "id" extra with type "1"; both outcomes stop the
					// loader, close the sheet and show the server message.
					Api.collection(
									LoginManager
											.getInstance()
											.getUserID(
													IllCommunicationDetailActivity.this),
									getIntent().getStringExtra("id"),
									"1",
									new ApiResponseHandler
											(IllCommunicationDetailActivity.this) {
										@Override
										public void onSuccess(
												ApiResponse apiResponse) {
											if (apiResponse.getCode() == 0) {
												LodingDialog.getInstance()
														.stopLoding();
												dialog.dismiss();
												ToastUtils
														.showToast(apiResponse
																.getMessage());
											} else {
												LodingDialog.getInstance()
														.stopLoding();
												dialog.dismiss();
												ToastUtils
														.showToast(apiResponse
																.getMessage());
											}
										}

									});
				} else {
					ToastUtils.showToast("网络不可用");
				}

			}
		});
		more_copy.setOnClickListener(this);
		more_jubao.setOnClickListener(this);
		more_cancel.setOnClickListener(this);
	}

	/**
	 * Sends the typed text and any selected pictures; a comment needs at least one of the two, and
	 * the text is trimmed before both the check and the upload.
	 */
	private void comment() {
		if (TextUtils.isEmpty(ill_et_comment.getText().toString().trim())
				&& Bimp.tempSelectBitmap.size() == 0) {
			ToastUtils.showToast("请输入评论内容或添加图片");
		} else {
			if (NetWorkUtils.isConnected(this)) {
				LodingDialog.getInstance().startLoding(this);
				List<File> files = new ArrayList<File>();
				// Each selected bitmap is written to a file named by its index, so two pictures
				// become "ttsd.comment0" and "ttsd.comment1".
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					files.add(BitmapUtil.saveBitmap2filez(
							Bimp.tempSelectBitmap.get(i).getBitmap(),
							"ttsd.comment" + i));
				}
				Api.comment(
						LoginManager.getInstance().getUserID(this),
						getIntent().getStringExtra("id"),
						ill_et_comment.getText().toString().trim(), files,
						new ApiResponseHandler(this) {
							@Override
							public void onSuccess(ApiResponse apiResponse) {
								if (apiResponse.getCode() == 0) {
									LodingDialog.getInstance().stopLoding();
									rel_pics.setVisibility(View.GONE);
									// The selection is cleared before the text is reset, so the
									// text watcher sees empty text and no pictures and hides the
									// send button.
									Bimp.tempSelectBitmap.clear();
									ill_et_comment.setText("");
									// Emptying mList and calling getComment reloads the full list
									// from the server, including the comment just posted.
									mList.clear();
									getComment();
									hidesoftInput();

									ToastUtils.showToast(apiResponse
											.getMessage());
								} else {
									LodingDialog.getInstance().stopLoding();
									ToastUtils.showToast(apiResponse
											.getMessage());
								}
							}
						});
			} else {
				ToastUtils.showToast("网络不可用");
			}
		}
	}

	/**
	 * Runs after onActivityResult when returning from the camera, and after returning from the
	 * album screen, so the picture strip and send button reflect the current selection.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads comments without the loading dialog; on first start this runs right after the
		// load that onCreate started through initData.
		getComment2();
		adapter.notifyDataSetChanged();
		if (Bimp.tempSelectBitmap.size() != 0) {
			rel_pics.setVisibility(View.VISIBLE);
			send_comment.setVisibility(View.VISIBLE);

		} else {
			rel_pics.setVisibility(View.GONE);
			send_comment.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter for the pending-picture strip; onResume and the handler inside GridAdapter both
	 * notify it.
	 */
	private GridAdapter adapter;
	private MyGridView noScrollgridview_detail;

	/**
	 * Sets up the pending-picture grid with a transparent selector; tapping a picture opens
	 * GalleryActivity with "position" "1" and the tapped index as "ID".
	 */
	private void Init() {
		this.noScrollgridview_detail = (MyGridView) this
				.findViewById(R.id.noScrollgridview_detail);
		noScrollgridview_detail.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview_detail.setAdapter(adapter);
		noScrollgridview_detail
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								IllCommunicationDetailActivity.this,
								GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", position);
						startActivity(intent);
					}
				});
	}

	/**
	 * Shows the pictures waiting in Bimp.tempSelectBitmap, reading the static list directly
	 * instead of holding its own copy.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		/**
		 * Returns the number of selected pictures.
		 */
		@Override
		public int getCount() {
			return (Bimp.tempSelectBitmap.size() == 4 ? 4 : Bimp.tempSelectBitmap
					.size());
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Reuses convertView with a ViewHolder, so each row view is inflated once, and binds it to
		 * the bitmap at the same index in the selection.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_addpic_unfocused));
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created on the thread that builds the adapter, which here is the main thread, so what ==
		 * 1 refreshes the outer adapter from messages posted by loading().
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * A background thread raises Bimp.max by one per pass until it equals the selection size,
		 * posting a refresh after each step and once more at the end; with max 1 and size 3 it
		 * posts three messages.
		 */
		public void loading() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Handles the camera permission result: granted starts the capture, and anything else closes
	 * the activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (permissions[0].equals(Manifest.permission.CAMERA)
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				photo();
			} else {
				finish();
			}
			break;
		}
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Uses the standard image-capture intent with no output file, so the result carries only the
	 * small bitmap in the "data" extra.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * A capture is added only while the selection is below PublicWay.num; it is saved under the
	 * current time in milliseconds and then added to the static list that onResume shows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A cancelled capture adds nothing.
			if (resultCode == RESULT_OK && Bimp.tempSelectBitmap.size() < PublicWay.num) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back arrow. Other key codes go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bimp.tempSelectBitmap.clear();
			if ("0".equals(getIntent().getStringExtra("index"))
					|| "1".equals(getIntent().getStringExtra("index"))) {
				Intent intent = new Intent("publish.broadcast.action");
				intent.putExtra("index", getIntent().getStringExtra("index"));
				sendBroadcast(intent);
			}
			finish();
			// Returning true consumes the back key, so the default handling that would also finish
			// the activity is skipped.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 获取病例评论列表(带加载框)
	private void getComment() {
		// Loads the post detail with the loading dialog and replaces mList with its comments; an
		// empty result leaves the section visibility and count text unchanged.
		if (NetWorkUtils.isConnected(this)) {
			LodingDialog.getInstance().startLoding(this);
			Api.illDetail(
					getIntent().getStringExtra("id"),
					LoginManager.getInstance().getUserID(context),
					new ApiResponseHandler(this) {
						@Override
						public void onSuccess(ApiResponse apiResponse) {
							if (apiResponse.getCode() == 0) {
								IllDetailBean detailBean = JSON.parseObject(
										apiResponse.getData(),
										IllDetailBean.class);
								// Clearing before addAll keeps repeated loads from stacking
								// duplicate comments.
								mList.clear();
								mList.addAll(detailBean.getComment());
								if (mList.size() > 0) {
									rel_comment.setVisibility(View.VISIBLE);
									mComment_num.setText(mList.size() + "");
								}
								// The adapter gets the post id and the list view along with the
								// comments.
								commentAdapter = new CommentAdapter(
										IllCommunicationDetailActivity.this,
										mList, getIntent()
												.getStringExtra("id"),comment_list);
								comment_list.setAdapter(commentAdapter);
								commentAdapter.notifyDataSetChanged();
								LodingDialog.getInstance().stopLoding();
							} else {
								LodingDialog.getInstance().stopLoding();
								ToastUtils.showToast(apiResponse.getMessage());
							}
						}
					});
		} else {
			ToastUtils.showToast("网络不可用");
		}
	}

	// 获取病例评论列表(页面恢复时加载数据)
	private void getComment2() {
		// Same load as getComment, but without the loading dialog, and it also resizes the list to
		// fit its rows.
		if (NetWorkUtils.isConnected(this)) {
			Api.illDetail(
					getIntent().getStringExtra("id"),
					LoginManager.getInstance().getUserID(context),
					new ApiResponseHandler(this) {
						@Override
						public void onSuccess(ApiResponse apiResponse) {
							if (apiResponse.getCode() == 0) {
								IllDetailBean detailBean = JSON.parseObject(
										apiResponse.getData(),
										IllDetailBean.class);
								mList.clear();
								mList.addAll(detailBean.getComment());
								if (mList.size() > 0) {
									rel_comment.setVisibility(View.VISIBLE);
									mComment_num.setText(mList.size() + "");
								}
								commentAdapter = new CommentAdapter(
										IllCommunicationDetailActivity.this,
										mList, getIntent()
												.getStringExtra("id"),comment_list);
								comment_list.setAdapter(commentAdapter);
								// Runs after the new adapter is set, so the measured rows are the
								// freshly loaded comments.
								setPullLvHeight(comment_list);
								commentAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showToast(apiResponse.getMessage());
							}
						}
					});
		} else {
			ToastUtils.showToast("网络不可用");
		}
	}

	// 自定义设置ListView的高度
	private void setPullLvHeight(ListView pull) {
		// 所有子View的高度累加
		int totalHeight = 0;
		// Sums the measured heights of the comment rows only; the header row is not measured.
		int len = commentAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = commentAdapter.getView(i, null, pull);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		// Dividers are counted from the list's own count, which includes the header; 3 rows of
		// 120px with a 1px divider and a count of 4 give 360 + 3 = 363px.
		ViewGroup.LayoutParams layoutParams = pull.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		layoutParams.height = totalHeight
				+ (pull.getDividerHeight() * (pull.getCount() - 1));
		pull.setLayoutParams(layoutParams);
	}

	/**
	 * Hides the keyboard for the comment box and also collapses the camera/album panel, so one tap
	 * outside closes both.
	 */
	private void hidesoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ill_et_comment.getWindowToken(), 0);
		rel_add_pic.setVisibility(View.GONE);
	}
}
