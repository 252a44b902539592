/*
 * Edits one name and reports it back. The "type" and "gtid" extras decide whether it is a group
 * name, the user's own name in a group, or a friend remark. With a gtid and type "1" it renames
 * the group on the server, refreshes the cached group list and returns result 1. Type "2" returns
 * result 2 without any request. Without a gtid it sets the friend remark on the server, returns
 * result 3 and reloads the friend list into the application, the local database and the chat SDK's
 * group cache. Each result carries the text under "name".
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.FriendListBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.db.UserDao;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.LodingDialog;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.belvaren.ttsd.utils.ToastUtils;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeiZhuActivity extends BaseActivity {
	/**
	 * Values from the launching intent, and any of them may be null. A caller that passes gtid
	 * must also pass type, because type is compared directly whenever gtid is non-empty.
	 */
	private String friendId, type, gtid, is_doctor, g_name;
	private EditText ed_beizhu;
	private ImageView img_left;
	private TextView text_right, center_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_note);
		friendId = getIntent().getStringExtra("friendId");
		type = getIntent().getStringExtra("type");// 1群名称
		gtid = getIntent().getStringExtra("gtid");
		is_doctor = getIntent().getStringExtra("is_doctor");
		g_name = getIntent().getStringExtra("g_name");
		ed_beizhu = (EditText) findViewById(R.id.ed_beizhu);

		img_left = (ImageView) findViewById(R.id.img_left);
		text_right = (TextView) findViewById(R.id.text_right);
		center_text = (TextView) findViewById(R.id.center_text);
		// g_name pre-fills the editor with the current name.
		if (!TextUtils.isEmpty(g_name)) {
			ed_beizhu.setText(g_name);
		}
		// Type "1" or "2" selects a group title, any other non-empty type leaves the layout's
		// title, and no type means a friend remark.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("1")) {
				center_text.setText("修改群名称");
			} else if (type.equals("2")) {
				center_text.setText("修改我在群组名称");
			}
		} else {
			center_text.setText("设置备注");
		}

		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		text_right.setText("保存");
		text_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog starts before any branch, so each branch below must stop it
				// itself.
				LodingDialog.getInstance().startLoding(BeiZhuActivity.this);
				if (!TextUtils.isEmpty(gtid)) {
					if (type.equals("1")) {
						if (NetWorkUtils.isConnected(BeiZhuActivity.this)) {
							Api.changeGroupName(gtid, ed_beizhu.getText()
									.toString(),
									new ApiResponseHandler(BeiZhuActivity.this) {
										@Override
										public void onSuccess(
												ApiResponse response) {
											// Code 0 means success. The group list refresh is
											// started without waiting for it, and the activity
											// returns result 1 and finishes at once.
											if (response.getCode() == 0) {
												getGroupList(LoginManager
														.getInstance()
														.getUserID(
                                                                BeiZhuActivity.this));
												LodingDialog.getInstance()
														.stopLoding();
												Intent intent = new Intent();
												intent.putExtra(
														"name",
														ed_beizhu.getText()
																.toString());
												setResult(1, intent);
												BeiZhuActivity.this.finish();
												Toast.makeText(
                                                        BeiZhuActivity.this,
														response.getMessage(),
														Toast.LENGTH_LONG)
														.show();
											} else {
												LodingDialog.getInstance()
														.stopLoding();
												Toast.makeText(
                                                        BeiZhuActivity.this,
														response.getMessage(),
														Toast.LENGTH_LONG)
														.show();
											}
										}
									});
						} else {
							LodingDialog.getInstance().stopLoding();
							ToastUtils.showToast("网络连接不可用");
						}
					} else if (type.equals("2")) {
						// Renaming oneself in the group sends nothing from here; the caller
						// receives the name with result 2 and acts on it.
						Intent intent = new Intent();
						intent.putExtra("name", ed_beizhu.getText().toString());
						setResult(2, intent);
						LodingDialog.getInstance().stopLoding();
						BeiZhuActivity.this.finish();
					}
				} else {
					if (NetWorkUtils.isConnected(BeiZhuActivity.this)) {
						Api.setFriendBeizhu(LoginManager.getInstance()
                                .getUserID(BeiZhuActivity.this), friendId,
								is_doctor, ed_beizhu.getText().toString(),
								new ApiResponseHandler(BeiZhuActivity.this) {
									@Override
									public void onSuccess(ApiResponse response) {
										if (response.getCode() == 0) {
											LodingDialog.getInstance()
													.stopLoding();
											Intent intent = new Intent();
											intent.putExtra(
													"name",
													ed_beizhu.getText()
															.toString());
											setResult(3, intent);
											// saveFriends is started just before finish; its
											// callback runs later and still uses this activity as
											// its context.
											saveFriends(LoginManager.getInstance()
                                                    .getUserID(BeiZhuActivity.this));
											BeiZhuActivity.this.finish();
											ToastUtils
													.showToast(response
															.getMessage());
										} else {
											LodingDialog.getInstance()
													.stopLoding();
											ToastUtils
													.showToast(response
															.getMessage());
										}
									}
								});
					} else {
						LodingDialog.getInstance().stopLoding();
						ToastUtils.showToast("网络连接不可用");
					}
				}
			}
		});
	}
	/**
	 * Rebuilds the contact map from the server's friend list, keyed by phone number, so a later
	 * entry with the same phone replaces an earlier one. A non-empty remark becomes the nick shown
	 * in lists; otherwise the plain nickname is used. The map replaces the application's contact
	 * list and is written through UserDao. If the parser returns null, the empty map still
	 * replaces the contacts.
	 */
	private void saveFriends(String uid) {
		Api.getFriendList(uid, new ApiResponseHandler(this) {

			@Override
			public void onSuccess(ApiResponse response) {
				if (response.getCode() == 0) {
					List<FriendListBean> lis = JSON.parseArray(
							response.getData(), FriendListBean.class);
					Map<String, User> map = new HashMap<String, User>();
					if (lis != null) {
						for (int i = 0; i < lis.size(); i++) {
							User user = new User();
							user.setFxid(lis.get(i).getId());
							user.setVerify(lis.get(i).getVerify());
							user.setUsername(lis.get(i).getPhone());
							user.setAccount(lis.get(i).getNumber());
							user.setBeizhu(lis.get(i).getFriend_nickname());
							// is_doctor is stored as both sign and region; the contact picker
							// shows its vip icon when sign is "0".
							user.setSign(lis.get(i).getIs_doctor());
							if(TextUtils.isEmpty(lis.get(i).getFriend_nickname())){
								user.setNick(lis.get(i).getNickname());
							}else {
								user.setNick(lis.get(i).getFriend_nickname());
							}
							user.setRegion(lis.get(i).getIs_doctor());
							user.setTel(lis.get(i).getPhone());
							user.setAvatar(lis.get(i).getHeadsmall());
							// The header comes from the nick, so setNick must run before this
							// call.
							setUserHearder(lis.get(i).getPhone(), user);
							map.put(lis.get(i).getPhone(), user);
						}
					}
					TTSDApplication.getInstance().setContactList(map);
					UserDao dao = new UserDao(BeiZhuActivity.this);
					List<User> users = new ArrayList<User>(map.values());
					dao.saveContactList(users);
					// Group data is then pulled into the chat SDK, and a failure is only printed.
					try {
						EMGroupManager.getInstance().getGroupsFromServer();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}
	/**
	 * Sets the section letter used to group contacts. An empty nick leaves the header unchanged,
	 * and the "item_new_friends" row gets an empty header. A leading digit gives "#", so "7up"
	 * becomes "#". Any other nick takes the upper-cased pinyin initial of its first character, and
	 * "#" is used when that initial is not a to z.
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
							.get(headerName.substring(0, 1)).get(0).target.substring(0,
							1).toUpperCase());
					char header = user.getHeader().toLowerCase().charAt(0);
					if (header < 'a' || header > 'z') {
						user.setHeader("#");
					}
				}
			}
	}
	/**
	 * On success, stores the server's raw data string in LoginManager; any non-zero code leaves
	 * the stored group list unchanged.
	 */
	private void getGroupList(String uid) {
		Api.getMyGroupList(uid, new ApiResponseHandler(this) {
			@Override
			public void onSuccess(ApiResponse response) {
				if (response.getCode() == 0) {
					LoginManager.getInstance().setGroupList(BeiZhuActivity.this, response.getData());
				}

			}
		});
	}
}
