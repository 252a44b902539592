/*
 * Shows one social post in detail and lets the logged-in user like it, unlike it, comment on it or
 * reply to a comment. initView reads the post fields from the launching Intent's extras, lays out
 * up to nine images, and shows like names and comments from the static lists in SocialFriendList.
 * Each action first changes those shared lists and redraws at once, then calls Api. Its success
 * handler runs initView again to rebuild the screen from the bundle and lists, and for like,
 * comment and reply it sends a push chosen by is_doctor. The flag field decides whether the send
 * button posts a reply, armed by tapping a comment, or a plain comment, armed from the popup.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.SocialDetalAdapter;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.PraiseUserBean;
import com.belvaren.ttsd.bean.ReplyBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.SocialFriendList;
import com.belvaren.ttsd.utils.ToastUtils;
import com.belvaren.ttsd.widget.AddPopWindow;
import com.belvaren.ttsd.widget.BigImageActivity;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SocialDetailActivity extends BaseActivity {

	/**
	 * Comment list kept as a field so showCommentEditText can post into it without relying on its
	 * own ListView argument.
	 */
	ListView tv_comment_tag;
	int goodSize_tag;
	/**
	 * Divider between the like row and the comment list; showCommentEditText hands it to
	 * submitComment in place of its own view argument.
	 */
	View view_tag;
	/**
	 * Container of the like row and comments; it is made visible whenever either one has entries.
	 */
	LinearLayout pl_dz;
	/**
	 * The "uid" extra; locally added comments and replies take it as their user_id, and tapping a
	 * comment whose user_id equals it does not start a reply.
	 */
	String sID_tag;

	private SimpleDraweeView image_11, image_21, image_31, image_41, image_51,
			image_91, image_81, image_71, image_61;

	private ImageView iv_backbb;
	/**
	 * Extras of the launching Intent; setGood and cancelGood write "is_click" back into it so the
	 * next initView run rebuilds the like state from the new value.
	 */
	private Bundle bundle;
	private TextView look_allcontent;
	private ImageView iv_pop;
	private Button btn_send;
	private SocialDetalAdapter socialDetalAdapter;
	EditText et_comment;
	private String username, userid;
	/**
	 * "1" means the send button posts a reply to the stored username/userid, "2" means a plain
	 * comment; it stays null until a comment tap or the popup sets it.
	 */
	String flag;
	public RelativeLayout re_edittext;
	private String sUid;// 当前登陆者id
	private String is_doctor;
	/**
	 * myuserID comes from the extras and is the target id passed to Api.getReply and
	 * Api.getPraise; myNick and myAvatar fill the header.
	 */
	private String myuserID, myNick, myAvatar;
	List<ReplyBean> jsons_tag;
	/**
	 * Profile of the logged-in user; its name labels every like or comment this screen adds
	 * locally.
	 */
	private PersonInfo po;
	/**
	 * Kept so each initView run can remove the listener it added before, instead of stacking
	 * another one on the content view.
	 */
	private ViewTreeObserver.OnPreDrawListener contentPreDrawListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// The bundle must be set before initView, which reads every post field from it.
		bundle = getIntent().getExtras();
		initView();
	}

	/**
	 * Runs from onCreate and again from every Api success callback, so it rebinds every view,
	 * listener and text from the bundle and the static lists each time.
	 */
	private void initView() {
		po = InfoResolver.getInstance(this).queryInfo(
				LoginManager.getInstance().getUserID(this));
		et_comment = (EditText) findViewById(R.id.et_comment);
		re_edittext = (RelativeLayout) findViewById(R.id.re_edittext);
		TextView tv_nick = (TextView) findViewById(R.id.tv_nick);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		look_allcontent = (TextView) findViewById(R.id.look_allcontent);
		pl_dz = (LinearLayout) findViewById(R.id.pl_dz);
		iv_backbb = (ImageView) findViewById(R.id.iv_backbb);
		SimpleDraweeView iv_avatar = (SimpleDraweeView) findViewById(R.id.sdv_image1);
		image_11 = (SimpleDraweeView) findViewById(R.id.image_11);
		image_21 = (SimpleDraweeView) findViewById(R.id.image_21);
		image_31 = (SimpleDraweeView) findViewById(R.id.image_31);
		btn_send = (Button) findViewById(R.id.btn_send);
		image_41 = (SimpleDraweeView) findViewById(R.id.image_41);
		image_51 = (SimpleDraweeView) findViewById(R.id.image_51);
		image_61 = (SimpleDraweeView) findViewById(R.id.image_61);
		image_71 = (SimpleDraweeView) findViewById(R.id.image_71);
		image_81 = (SimpleDraweeView) findViewById(R.id.image_81);
		image_91 = (SimpleDraweeView) findViewById(R.id.image_91);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		iv_pop = (ImageView) findViewById(R.id.iv_pop);
		TextView tv_goodmembers = (TextView) findViewById(R.id.tv_goodmembers);
		final LinearLayout ll_goodmembers = (LinearLayout) findViewById(R.id.ll_goodmembers);
		ListView tv_commentmembers = (ListView) findViewById(R.id.list_commentmembers);
		tv_comment_tag = tv_commentmembers;
		View view_pop = (View) findViewById(R.id.view_pop);
		view_tag = view_pop;
		// These values are final so the anonymous listeners below can capture them.
		final String userID, content, imageStr, is_click, rel_time;
		final boolean is_good;
		userID = bundle.getString("uid");
		content = bundle.getString("content");
		imageStr = bundle.getString("imageStr");
		is_doctor = bundle.getString("is_doctor");
		myuserID = bundle.getString("myuserID");
		myNick = bundle.getString("myNick");
		myAvatar = bundle.getString("myAvatar");
		is_click = bundle.getString("is_click");
		sUid = LoginManager.getInstance().getUserID(this);
		final String sID = userID;
		sID_tag = sID;
		rel_time = bundle.getString("rel_time");

		iv_backbb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_nick.setText(myNick);
		// The header shows the nick and avatar passed in the extras.
		iv_avatar.setImageURI(Uri.parse(myAvatar));
		// imageStr holds image paths separated by ';', and each is appended to a fixed host
		// prefix. Exactly four images fill slots 11, 21, 41 and 51, skipping 31. Any other count
		// fills slots 11, 21, 31 and so on in order, each nested check adding one more, so "a;b;c"
		// shows image_11 to image_31 and pieces past the ninth are not shown.
		if (!TextUtils.isEmpty(imageStr)) {
			final String[] images = imageStr.split(";");
			int imNumb = images.length;
			image_11.setVisibility(View.VISIBLE);
			image_11.setImageURI(Uri.parse("http://api.images.example" + images[0]));
			// Each listener gets the whole array plus its own index, so the full-screen viewer
			// opens at the tapped image.
			image_11.setOnClickListener(new ImageListener(images, 0));
			if (imNumb == 4) {
				image_21.setVisibility(View.VISIBLE);
				image_21.setImageURI(Uri.parse("http://api.images.example" + images[1]));
				image_21.setOnClickListener(new ImageListener(images, 1));

				image_41.setVisibility(View.VISIBLE);
				image_41.setImageURI(Uri.parse("http://api.images.example" + images[2]));
				image_41.setOnClickListener(new ImageListener(images, 2));

				image_51.setVisibility(View.VISIBLE);
				image_51.setImageURI(Uri.parse("http://api.images.example" + images[3]));
				image_51.setOnClickListener(new ImageListener(images, 3));

			} else {
				if (imNumb > 1) {
					image_21.setVisibility(View.VISIBLE);
					image_21.setImageURI(Uri.parse("http://api.images.example" + images[1]));
					image_21.setOnClickListener(new ImageListener(images, 1));

					if (imNumb > 2) {
						image_31.setVisibility(View.VISIBLE);
						image_31.setImageURI(Uri
								.parse("http://api.images.example" + images[2]));
						image_31.setOnClickListener(new ImageListener(images,
								2));

						if (imNumb > 3) {
							image_41.setVisibility(View.VISIBLE);
							image_41.setImageURI(Uri.parse("http://api.images.example"
									+ images[3]));
							image_41.setOnClickListener(new ImageListener(
									images, 3));

							if (imNumb > 4) {
								image_51.setVisibility(View.VISIBLE);
								image_51.setImageURI(Uri.parse("http://api.images.example"
										+ images[4]));
								image_51.setOnClickListener(new ImageListener(
										images, 4));

								if (imNumb > 5) {
									image_61.setVisibility(View.VISIBLE);
									image_61.setImageURI(Uri
											.parse("http://api.images.example" + images[5]));
									image_61.setOnClickListener(new ImageListener(
											images, 5));
									if (imNumb > 6) {
										image_71.setVisibility(View.VISIBLE);
										image_71.setImageURI(Uri
												.parse("http://api.images.example"
														+ images[6]));
										image_71.setOnClickListener(new ImageListener(
												images, 6));
										if (imNumb > 7) {
											image_81.setVisibility(View.VISIBLE);
											image_81.setImageURI(Uri
													.parse("http://api.images.example"
															+ images[7]));
											image_81.setOnClickListener(new ImageListener(
													images, 7));
											if (imNumb > 8) {
												image_91.setVisibility(View.VISIBLE);
												image_91.setImageURI(Uri
														.parse("http://api.images.example"
																+ images[8]));
												image_91.setOnClickListener(new ImageListener(
														images, 8));
											}
										}

									}
								}

							}
						}

					}
				}
			}
		}
		tv_content.setText(content);

		// These are static lists in SocialFriendList, so the items setGood, cancelGood and the
		// submit methods add or remove are visible to any other reader of those fields.
		final List<PraiseUserBean> goodArray = SocialFriendList.goodArray;
		final List<ReplyBean> commentArray = SocialFriendList.commentArray;
		jsons_tag = commentArray;
		goodSize_tag = goodArray.size();
		final View view_good = (View) view_pop;
		setGoodTextClick(tv_goodmembers, goodArray, ll_goodmembers, view_pop,
				commentArray.size(), pl_dz);
		// is_good is true unless "is_click" is "1", meaning the user has not liked this post yet.
		is_good = is_click.equals("1") ? false : true;

		if (commentArray != null && commentArray.size() != 0) {
			tv_commentmembers.setVisibility(View.VISIBLE);
			pl_dz.setVisibility(View.VISIBLE);
			view_pop.setVisibility(View.VISIBLE);

			// Re-applying visibility after setting the adapter matters because setPullLvHeight
			// measures the rows so the list can show at full height inside the page.
			socialDetalAdapter = new SocialDetalAdapter(this, commentArray);
			tv_commentmembers.setAdapter(socialDetalAdapter);
			socialDetalAdapter.notifyDataSetChanged();
			setPullLvHeight(tv_commentmembers);
			setCommentTextClick(tv_commentmembers, commentArray, view_pop,
					goodArray.size(), pl_dz);
		}

		final ListView tv_comment = tv_commentmembers;
		tv_commentmembers
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only comments by someone other than sID start a reply; the target's name
						// and id are stored for btn_send and shown in the hint.
						if (!commentArray.get(position).getUser_id().equals(sID)) {
							flag = "1";
							username = commentArray.get(position).getUser_name();
							userid = commentArray.get(position).getUser_id();
							re_edittext.setVisibility(View.VISIBLE);
							InputMethodManager imm = (InputMethodManager) et_comment
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							// Toggling with these flags brings up the soft keyboard when it is
							// hidden.
							imm.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
							et_comment.setHint("回复" + username + " :");

						}
					}
				});
		// flag "1" sends the trimmed text as a reply to the stored user; any other value goes
		// through showCommentEditText, which rejects empty text.
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag.equals("1")) {
					submitCommenthuifu(flag, username, myuserID, userid,
							tv_comment, commentArray, view_good, goodArray
									.size(), pl_dz, et_comment.getText()
									.toString().trim());
				} else {

					showCommentEditText(myuserID, tv_comment, commentArray,
							view_good, goodArray.size(), pl_dz);
				}
			}
		});
		// The tag holds the popup's next like action: "赞" likes and "取消" cancels, and the popup
		// callback flips it after each action.
		String goodStr = is_good ? "赞" : "取消";
		iv_pop.setTag(goodStr);
		final TextView tv_content_temp = tv_content;
		ViewTreeObserver vto = tv_content_temp.getViewTreeObserver();
		if (contentPreDrawListener != null) {
			vto.removeOnPreDrawListener(contentPreDrawListener);
		}
		// Runs before every draw and shows the expand toggle only when the content takes four or
		// more lines; returning true lets the draw go ahead.
		vto.addOnPreDrawListener(contentPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onPreDraw() {
				if (tv_content_temp.getLineCount() < 4) {
					look_allcontent.setVisibility(View.GONE);

				} else {
					look_allcontent.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		look_allcontent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle's own label holds its state: expanding drops the ellipsis and lifts
				// the line limit, and collapsing goes back to four lines with an end ellipsis,
				// matching the four-line test above.
				if (look_allcontent.getText().toString().equals("全文")) {
					look_allcontent.setText("收起");
					tv_content_temp.setEllipsize(null); // 展开
					tv_content_temp.requestLayout();
					tv_content_temp.setMaxLines(Integer.MAX_VALUE);

				} else {
					look_allcontent.setText("全文");
					tv_content_temp.setEllipsize(TextUtils.TruncateAt.END); // 收起
					tv_content_temp.requestLayout();
					tv_content_temp.setMaxLines(4);
				}

			}

		});

		final View view_pop_temp = view_pop;
		final TextView tv_good = tv_goodmembers;
		iv_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddPopWindow addPopWindow = new AddPopWindow(
						SocialDetailActivity.this, iv_pop,
						new AddPopWindow.ClickCallBack() {
							@Override
							public void clicked(int type) {
								// Type 1 is the like toggle, driven by the iv_pop tag; type 2
								// opens the input box for a plain comment.
								if (type == 1) { // 赞
									if (((String) iv_pop.getTag()).equals("赞")) {
										setGood(is_doctor, myuserID, tv_good,
												goodArray, ll_goodmembers,
												view_pop_temp, commentArray
														.size(), pl_dz);
										iv_pop.setTag("取消");
									} else {
										cancelGood(myuserID, tv_good,
												goodArray, ll_goodmembers,
												view_pop_temp, commentArray
														.size(), pl_dz);
										iv_pop.setTag("赞");
									}
								} else if (type == 2) { // 评论
									// Setting flag to "2" makes the next send go through
									// showCommentEditText instead of the reply path.
									flag = "2";
									re_edittext.setVisibility(View.VISIBLE);
									et_comment.requestFocus();
									InputMethodManager im = (InputMethodManager) et_comment
											.getContext().getSystemService(
													Context.INPUT_METHOD_SERVICE);
									im.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
									et_comment.setHint("评论");
								}

							}
						});
				addPopWindow.showPopupWindow(iv_pop);
			}
		});

		// "rel_time" is parsed as seconds since the epoch and multiplied by 1000 for milliseconds;
		// both times are formatted to strings that getTime parses back, so the gap has
		// whole-second precision.
		String rel_time_temp = DateUtils.format(
				Long.parseLong(rel_time) * 1000, "yyyy-MM-dd HH:mm:ss");
		String current_time = DateUtils.format(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		String shijiancha_time = getTime(rel_time_temp, current_time);
		tv_time.setText(shijiancha_time);

	}

	/**
	 * Builds each row once with a null convertView and measures it unconstrained (measure(0, 0) is
	 * UNSPECIFIED in both directions). It then sets the list height to the sum plus dividers
	 * between rows, so three 60px rows with a 2px divider give 180 + 2 × 2 = 184. It needs
	 * socialDetalAdapter set first.
	 */
	private void setPullLvHeight(ListView pull) {
		int totalHeight = 0;
		int len = socialDetalAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = socialDetalAdapter.getView(i, null, pull);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		params.height = totalHeight
				+ (pull.getDividerHeight() * (pull.getCount() - 1));
		pull.setLayoutParams(params);
	}

	/**
	 * Returns a relative label from the millisecond gap, taking the largest non-zero unit. Days
	 * come from integer division, with fixed words for 1 and 2, a count for 3 to 29 and a fixed
	 * word from 30 on. Hours are taken mod 24 and minutes mod 60. A gap of 26h 5m gives diffDays
	 * 1, and 3h 40m gives "3小时前". A parse failure returns the empty string.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime(String rel_time, String now_time) {
		String backStr = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			Date d1 = format.parse(rel_time);

			// Get msec from each, and subtract.
			long diff = format.parse(now_time).getTime() - d1.getTime();
			long diffMinutes = diff / (60 * 1000) % 60;// 分
			long diffHours = diff / (60 * 60 * 1000) % 24;// 时
			// Integer division truncates toward zero, so a time ahead of now gives zero or
			// negative counts rather than an error.
			long diffDays = diff / (24 * 60 * 60 * 1000);// 天数

			if (diffDays != 0) {
				if (diffDays < 30) {
					if (diffDays == 1) {
						backStr = "昨天";
					} else if (diffDays == 2) {
						backStr = "前天";
					} else {
						backStr = String.valueOf(diffDays) + "天前";
					}

				} else {
					backStr = "很久以前";
				}
			} else {
				if (diffHours != 0) {
					backStr = String.valueOf(diffHours) + "小时前";
				} else {
					if (diffMinutes != 0) {
						backStr = String.valueOf(diffMinutes) + "分钟前";
					} else {
						backStr = "刚刚";
					}
				}

			}

			return backStr;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return backStr;
	}

	/**
	 * Sets visibility from both counts and writes the like names joined by commas, with none after
	 * the last, so A, B, C becomes "A,B,C".
	 */
	private void setGoodTextClick(TextView tv_good, List<PraiseUserBean> dataa,
			LinearLayout ll_goodmembers, View view, int cSize,
			LinearLayout pl_dz) {
		if (dataa == null || dataa.size() == 0) {
			ll_goodmembers.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		} else {
			pl_dz.setVisibility(View.VISIBLE);
			ll_goodmembers.setVisibility(View.VISIBLE);
		}

		// The divider shows only when there are both comments and likes; with no comments it is
		// hidden whatever the like count.
		if (cSize == 0) {
			view.setVisibility(View.GONE);
		} else if (cSize > 0 && dataa.size() > 0) {
			view.setVisibility(View.VISIBLE);
		}

		if (cSize > 0 || dataa.size() > 0) {
			pl_dz.setVisibility(View.VISIBLE);
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		for (int i = 0; i < dataa.size(); i++) {
			String user_id = dataa.get(i).getUser_name();
			String nick = user_id;
			if (i != dataa.size() - 1 && dataa.size() > 1) {
				ssb.append(nick + ",");

			} else {
				ssb.append(nick);

			}
		}

		tv_good.setText(ssb);
		tv_good.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Unlike setGoodTextClick, this shows the divider when either the like count or the comment
	 * count is non-zero.
	 */
	private void setCommentTextClick(final ListView tv_comment,
			List<ReplyBean> data, View view, int goodSize, LinearLayout pl_dz) {
		if (data.size() > 0) {
			pl_dz.setVisibility(View.VISIBLE);
			tv_comment.setVisibility(View.VISIBLE);
		}
		if (goodSize == 0 && data.size() == 0) {
			view.setVisibility(View.GONE);

		} else {
			view.setVisibility(View.VISIBLE);
		}
		if (data.size() == 0) {
			tv_comment.setVisibility(View.GONE);

		} else {
			tv_comment.setVisibility(View.VISIBLE);
			pl_dz.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty or blank input shows a toast and sends nothing; otherwise it posts to the
	 * tv_comment_tag and view_tag fields and then clears the box.
	 */
	public void showCommentEditText(String userID,
			ListView tv_commentmembers_temp, List<ReplyBean> commentArray,
			View view_pop, int size, LinearLayout pl_dz) {
		String comment = et_comment.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			Toast.makeText(this, "请输入评论", Toast.LENGTH_SHORT).show();
		} else {
			submitComment(userID, comment, tv_comment_tag, commentArray,
					view_tag, size, pl_dz);
			et_comment.setText("");
		}
	}

	/**
	 * Adds the comment locally first, with reply_user_id "0" for a top-level comment, swaps in a
	 * fresh adapter and hides the input box. It then sends the request and on success rebuilds the
	 * screen, hides the keyboard, pushes to userID and toasts the server message. The local
	 * ReplyBean named po hides the field, hence this.po for the name.
	 */
	private void submitComment(final String userID, String comment,
			ListView tv_comment, List<ReplyBean> jsons, View view,
			int goodSize, LinearLayout pl_dz) {
		ReplyBean po = new ReplyBean();
		po.setUser_name(this.po.getName());
		po.setContent(comment);
		po.setUser_id(sID_tag);
		po.setReply_user_id("0");
		jsons.add(po);

		socialDetalAdapter = new SocialDetalAdapter(SocialDetailActivity.this,
				jsons);
		tv_comment.setAdapter(socialDetalAdapter);
		socialDetalAdapter.notifyDataSetChanged();
		re_edittext.setVisibility(View.GONE);
		setCommentTextClick(tv_comment, jsons, view, goodSize, pl_dz);

		// The reply-to argument is left empty for a plain comment, where submitCommenthuifu passes
		// the target user id.
		Api.getReply(sUid, userID, "", comment, "0", "0", "",
				new ApiResponseHandler(SocialDetailActivity.this) {
					@Override
					public void onSuccess(ApiResponse apiResponse) {
						initView();
						InputMethodManager imm = (InputMethodManager) et_comment
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(et_comment
									.getApplicationWindowToken(), 0);

						}
						if (is_doctor.equals("1")) {
							pushMessage(userID);
						} else {
							pushMessageHz(userID);
						}
						ToastUtils.showToast(apiResponse.getMessage());

					}
				});
	}

	/**
	 * Same local-first flow as submitComment, but the entry records the reply target's id and
	 * name, and the keyboard is hidden before the request, not in the success handler.
	 */
	private void submitCommenthuifu(String flag, String name, final String userID,
			final String u, ListView tv_comment, List<ReplyBean> jsons,
			View view, int goodSize, LinearLayout pl_dz, String comment) {
		ReplyBean po = new ReplyBean();
		po.setUser_name(this.po.getName());
		po.setUser_id(sID_tag);
		po.setContent(comment);
		po.setReply_user_id(u);
		po.setReply_user_name(name);
		jsons.add(po);

		socialDetalAdapter = new SocialDetalAdapter(SocialDetailActivity.this,
				jsons);
		tv_comment.setAdapter(socialDetalAdapter);
		socialDetalAdapter.notifyDataSetChanged();
		re_edittext.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) et_comment.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et_comment.getApplicationWindowToken(),
					0);

		}
		setCommentTextClick(tv_comment, jsons, view, goodSize, pl_dz);
		// 直接发回复评论
		Api.getReply(LoginManager.getInstance().getUserID(this), userID, u,
				comment, "0", "0", "", new ApiResponseHandler(
						SocialDetailActivity.this) {
					@Override
					public void onSuccess(ApiResponse apiResponse) {
						initView();
						if (is_doctor.equals("1")) {
							pushMessage(userID);
						} else {
							pushMessageHz(userID);
						}
						ToastUtils.showToast(apiResponse.getMessage());

					}
				});

	}

	/**
	 * Adds a like under the user's own name and writes "is_click" = "1" so the next initView sets
	 * the iv_pop tag to cancel. It then sends getPraise and on success rebuilds, pushes to userID
	 * and toasts the server message.
	 */
	public void setGood(String type, final String userID, TextView tv_good,
			List<PraiseUserBean> jsons, LinearLayout ll_goodmembers_temp,
			View view, int cSize, LinearLayout pl_dz) {
		PraiseUserBean asd = new PraiseUserBean();
		asd.setUser_name(po.getName());
		jsons.add(asd);
		bundle.putString("is_click", "1");
		setGoodTextClick(tv_good, jsons, ll_goodmembers_temp, view, cSize,
				pl_dz);
		Api.getPraise(sUid, myuserID, "0", new ApiResponseHandler(
				SocialDetailActivity.this) {
			@Override
			public void onSuccess(ApiResponse apiResponse) {
				initView();
				if (is_doctor.equals("1")) {
					pushMessage(userID);
				} else {
					pushMessageHz(userID);
				}
				ToastUtils.showToast(apiResponse.getMessage());

			}
		});

	}

	public void cancelGood(String userID, TextView tv_good,
			List<PraiseUserBean> jsons, LinearLayout ll_goodmembers_temp,
			View view, int cSize, LinearLayout pl_dz) {
		// Drops the last like entry whose name matches the logged-in user's name.
		for (int i = jsons.size() - 1; i >= 0; i--) {
			if (jsons.get(i).getUser_name().equals(po.getName())) {
				jsons.remove(i);
				break;
			}
		}
		// Writes "is_click" = "0" so a rebuild treats the post as not liked.
		PraiseUserBean asd = new PraiseUserBean();
		asd.setUser_name(po.getName());
		jsons.remove(asd);
		bundle.putString("is_click", "0");
		setGoodTextClick(tv_good, jsons, ll_goodmembers_temp, view, cSize,
				pl_dz);
		// Sends the same getPraise request as setGood; on success it rebuilds and shows a fixed
		// toast, with no push.
		Api.getPraise(sUid, myuserID, "0", new ApiResponseHandler(
				SocialDetailActivity.this) {
			@Override
			public void onSuccess(ApiResponse apiResponse) {
				initView();
				ToastUtils.showToast("已取消");

			}
		});

	}

	/**
	 * Used after an action when is_doctor is "1"; pushid is the notified user and the current
	 * login id is the sender.
	 */
	private void pushMessage(String pushid) {
		Api.pushMessageKongtangbiji(pushid, LoginManager.getInstance()
				.getUserID(this), new ApiResponseHandler() {
			@Override
			public void onSuccess(ApiResponse apiResponse) {
				super.onSuccess(apiResponse);
			}
		});
	}

	/**
	 * Used after an action when is_doctor is anything but "1"; it sends the same pair of ids
	 * through the other push endpoint.
	 */
	private void pushMessageHz(String push) {
		Api.pushMessageKongtangbiji_hz(push, LoginManager.getInstance()
				.getUserID(this), new ApiResponseHandler() {
			@Override
			public void onSuccess(ApiResponse apiResponse) {
				super.onSuccess(apiResponse);
			}
		});
	}

	/**
	 * Opens BigImageActivity with the raw path array, without the host prefix the thumbnails use,
	 * and the tapped index as "page".
	 */
	class ImageListener implements View.OnClickListener {
		String[] imagess;
		int page;

		public ImageListener(String[] images, int page) {
			this.imagess = images;
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SocialDetailActivity.this, BigImageActivity.class);
			intent.putExtra("images", imagess);
			intent.putExtra("page", page);
			startActivity(intent);
		}

	}
}
