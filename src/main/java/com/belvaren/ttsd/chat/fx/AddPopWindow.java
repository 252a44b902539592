/*
 * Shows a drop-down menu for one friend with four actions: edit remark, share the friend's card,
 * report, and delete. The first three actions start an activity that carries the constructor's
 * friend fields as extras, then close the menu. Delete opens a confirmation dialog. On confirm it
 * removes the contact in the chat SDK, asks the server to delete the friend, and then reloads the
 * friend list into the application's contact map and the local database. The dialogs are fields
 * rather than locals, so the network callbacks can still close them after the popup itself is
 * gone.
 */
package com.belvaren.ttsd.chat.fx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.FriendListBean;
import com.belvaren.ttsd.chat.db.UserDao;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.ui.BeiZhuActivity;
import com.belvaren.ttsd.ui.FriendListShareActivity;
import com.belvaren.ttsd.ui.ReportActivity;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A new instance is built for one friend, because every click handler captures the constructor
 * arguments.
 */
public class AddPopWindow extends PopupWindow {
	private View conentView;
	/**
	 * Confirmation dialog for deletion, built once here and given fresh content each time delete
	 * is tapped.
	 */
	private Dialog dialog;
	private Animation dialog_show;
	/**
	 * Progress indicator shown from the confirm tap until saveFriends or an error path closes it.
	 */
	private ProgressDialog wdialog;

	/**
	 * The context must be an Activity because the handlers call startActivityForResult, and
	 * saveFriends finishes it.
	 */
	@SuppressLint("InflateParams")
	public AddPopWindow(final Activity context, final String id,
			final String hxid, final String name, final String heard,
			final String account, final String phone, final String type) {
		// 设置布局文件
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		conentView = inflater.inflate(R.layout.popupwindow_add, null);
		dialog = new Dialog(context,R.style.loading_dialog);
		wdialog = new ProgressDialog(context);
		dialog_show = AnimationUtils.loadAnimation(context,
				R.anim.slide_top_in);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0000000000);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		TextView friend_beizhu_xinxi = (TextView) conentView
				.findViewById(R.id.friend_beizhu_xinxi);
		friend_beizhu_xinxi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent beizhu = new Intent(context, BeiZhuActivity.class);
				beizhu.putExtra("type", "3");
				beizhu.putExtra("is_doctor", type);
				beizhu.putExtra("friendId", id);
				// Request code 3 means the result returns to the calling activity's
				// onActivityResult, not to this popup.
				context.startActivityForResult(beizhu, 3);
				dismiss();
			}
		});
		TextView friend_card_xinxi = (TextView) conentView
				.findViewById(R.id.friend_card_xinxi);
		friend_card_xinxi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent card = new Intent(context, FriendListShareActivity.class);
				card.putExtra("user_name", name);
				card.putExtra("user_heard", heard);
				card.putExtra("user_account", account);
				card.putExtra("user_phone", phone);
				card.putExtra("user_card", "user_card");
				card.putExtra("is_doctor", type);
				card.putExtra("id", id);
				context.startActivity(card);
				dismiss();
			}
		});

		TextView friend_jubao_xinxi = (TextView) conentView
				.findViewById(R.id.friend_jubao_xinxi);
		friend_jubao_xinxi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent jubao = new Intent(context, ReportActivity.class);
				jubao.putExtra("friendid", id);
				jubao.putExtra("is_doctor", type);
				context.startActivity(jubao);
				dismiss();
			}
		});
		TextView friend_del_xinxi = (TextView) conentView
				.findViewById(R.id.friend_del_xinxi);
		friend_del_xinxi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View delFriend = LayoutInflater.from(context).inflate(
						R.layout.del_friend_dialog, null);
				// The dialog is shown first and its content is set afterwards, so the window
				// already exists when its attributes and content view are replaced.
				dialog.show();
				delFriend.startAnimation(dialog_show);
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.gravity = Gravity.CENTER;
				params.width = LayoutParams.MATCH_PARENT;
				dialog.getWindow().setAttributes(params);
				dialog.getWindow().setContentView(delFriend);
				TextView delete_friend_sure = (TextView) delFriend.findViewById(R.id.delete_friend_sure);
				TextView delete_friend_cancel = (TextView) delFriend.findViewById(R.id.delete_friend_cancel);
				delete_friend_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				delete_friend_sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						wdialog.setMessage("正在删除...");
						wdialog.show();
						try {
							// The SDK deletion runs before the connectivity check. If it throws,
							// the server request is never sent and only the failure toast appears.
							EMContactManager.getInstance().deleteContact(hxid);
							if(NetWorkUtils.isConnected(context)){
								Api.delFriend(LoginManager.getInstance().getUserID(context), id, type, new ApiResponseHandler(context) {
									@Override
									public void onSuccess(ApiResponse apiResponse) {
										if(apiResponse.getCode() == 0){
											// On success both dialogs stay open. saveFriends
											// closes them once the friend list has been reloaded.
											saveFriends(LoginManager.getInstance().getUserID(context), context);
										}else{
											wdialog.dismiss();
											ToastUtils.showToast(apiResponse.getMessage());
											dialog.dismiss();
										}
									}
								});
							}else{
								wdialog.dismiss();
								ToastUtils.showToast("网络异常");
							}
						} catch (EaseMobException e) {
							e.printStackTrace();
							wdialog.dismiss();
							ToastUtils.showToast("删除失败");
						}
					}
				});
				// Only the menu closes here; the confirmation dialog is a separate window and
				// stays visible.
				dismiss();
			}
		});
	}

	// 获取好友列表
	private void saveFriends(String id, final Activity cont) {
		// Rebuilds the whole contact set from the server's friend list and replaces both the
		// in-memory map and the saved list with it, so a deleted friend disappears from both.
		Api.getFriendList(id, new ApiResponseHandler(cont) {
			@Override
			public void onSuccess(ApiResponse apiResponse) {
				if (apiResponse.getCode() == 0) {
					List<FriendListBean> lis = JSON.parseArray(
							apiResponse.getData(), FriendListBean.class);
					// The map is keyed by phone, so if two entries share a phone, the later one
					// overwrites the earlier.
					Map<String, User> map = new HashMap<String, User>();
					if (lis!=null) {
						for (int i = 0; i < lis.size(); i++) {
							User user = new User();
							user.setFxid(lis.get(i).getId());
							user.setVerify(lis.get(i).getVerify());
							user.setUsername(lis.get(i).getPhone());
							user.setBeizhu(lis.get(i).getFriend_nickname());
							user.setSign(lis.get(i).getIs_doctor());
							// The remark wins over the friend's own nickname. For example, remark
							// "" and nickname "Li" gives the nick "Li".
							if (TextUtils.isEmpty(lis.get(i).getFriend_nickname())) {
								user.setNick(lis.get(i).getNickname());
							} else {
								user.setNick(lis.get(i).getFriend_nickname());
							}
							user.setRegion(lis.get(i).getIs_doctor());
							user.setTel(lis.get(i).getPhone());
							user.setAvatar(lis.get(i).getHeadsmall());
							// This must come after setNick, because the header is derived from
							// getNick().
							setUserHearder(lis.get(i).getPhone(), user);
							map.put(lis.get(i).getPhone(), user);
						}
					}
					TTSDApplication.getInstance().setContactList(map);
					UserDao dao = new UserDao(cont);
					List<User> users = new ArrayList<User>(map.values());
					dao.saveContactList(users);
					wdialog.dismiss();
					// The finish call in the else branch runs on the same activity again, so cont
					// is finished whichever branch is taken.
					cont.finish();
					if(ChatActivity.activity() != null){
						ChatActivity.activity().finish();
					}else{
						cont.finish();
					}
					try {
						// The group list is fetched synchronously on the callback's thread; a
						// failure is only printed.
						EMGroupManager.getInstance().getGroupsFromServer();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}else if (apiResponse.getCode() == -2) {
					Map<String, User> map = new HashMap<String, User>();
					map.clear();
					TTSDApplication.getInstance().setContactList(map);
					UserDao dao = new UserDao(cont);
					List<User> users = new ArrayList<User>(map.values());
					dao.saveContactList(users);
					wdialog.dismiss();
					dialog.dismiss();
				}else{
					// Any other code closes both dialogs and leaves the contacts as they were.
					wdialog.dismiss();
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Derives the index letter from the trimmed nick. A blank nick leaves the header untouched,
	 * "item_new_friends" gets "", and a leading digit gets "#". Otherwise the first character is
	 * converted to pinyin and its first letter is uppercased, so "Anna" gives "A". Any result
	 * outside a–z, such as punctuation, falls back to "#".
	 */
	@SuppressLint("DefaultLocale")
	protected void setUserHearder(String username, User user) {
		String headerName = user.getNick().trim();
		if (!TextUtils.isEmpty(headerName)) {
			if (username.equals("item_new_friends")) {
				user.setHeader("");
			} else if (Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(HanziToPinyin.getInstance()
						.get(headerName.substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(View parent) {
		// Acts as a toggle: a second tap on the anchor closes the menu instead of stacking another
		// copy.
		if (!this.isShowing()) {

			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
