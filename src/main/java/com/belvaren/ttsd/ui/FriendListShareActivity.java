/*
 * Lets the user pick a friend from the app's cached contacts and then, depending on the intent
 * extras, shares content, sends a contact card, or returns that friend to the caller. initData
 * reads every extra once, fills and sorts contactList through getContactList and PinyinComparator,
 * and binds it to the list. Each row click rebuilds a confirmation view inside the shared dialog3.
 * A non-empty share_friend selects sharing through shareFriend; otherwise a non-empty user_card
 * selects sendCard; otherwise the friend's fields go back with result code 111.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.adapter.FriendListAdapter;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.chat.widget.Sidebar;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.provider.InfoResolver;
import com.belvaren.ttsd.provider.PersonInfo;
import com.belvaren.ttsd.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendListShareActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Filled once by getContactList and handed to the adapter by reference, so a row position
	 * indexes it directly in the click listeners.
	 */
	private List<User> contactList;
	private Sidebar sidebar_f;
	private ListView friend_list_v;
	private FriendListAdapter adapter;
	private TextView floating_header_f;
	private TextView center_text;
	private RelativeLayout region_left;
	private String share_friend;
	private String share_content;
	private String share_img;
	private String share_url;
	private String share_type;
	/**
	 * A single dialog reused for every row click; each click replaces its content with a freshly
	 * inflated view.
	 */
	private Dialog dialog3;
	private Animation sji_show;
	/**
	 * Text body of share messages, passed to shareFriend as mesTy.
	 */
	private String messageType = "分享";
	/**
	 * The logged-in user's profile, the source of the useravatar and usernick attributes on every
	 * sent message.
	 */
	private PersonInfo po;
	private String user_name;
	private String user_heard;
	private String user_account;
	private String user_card;
	private String user_phone;
	private String id;
	private String is_doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_share_activity);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		sidebar_f = (Sidebar) findViewById(R.id.sidebar_f);
		friend_list_v = (ListView) findViewById(R.id.friend_list_v);
		floating_header_f = (TextView) findViewById(R.id.floating_header_f);
		center_text = (TextView) findViewById(R.id.center_text);
		region_left = (RelativeLayout) findViewById(R.id.region_left);
	}

	private void initData() {
		center_text.setText("选择好友");
		share_friend = getIntent().getStringExtra("share_friend");
		share_content = getIntent().getStringExtra("share_content");
		share_img = getIntent().getStringExtra("share_img");
		share_url = getIntent().getStringExtra("share_url");
		share_type = getIntent().getStringExtra("share_type");
		user_name = getIntent().getStringExtra("user_name");
		user_heard = getIntent().getStringExtra("user_heard");
		user_account = getIntent().getStringExtra("user_account");
		user_phone = getIntent().getStringExtra("user_phone");
		id = getIntent().getStringExtra("id");
		user_card = getIntent().getStringExtra("user_card");
		// The is_doctor extra must be present, since equals is called on it directly below. For
		// example, "1" becomes "0", while "0" or any other value becomes "1".
		is_doctor = getIntent().getStringExtra("is_doctor");
		// the flag sent along with messages is the inverse of the received one
		if (is_doctor.equals("1")) {
			is_doctor = "0";
		} else {
			is_doctor = "1";
		}
		dialog3 = new Dialog(this, R.style.loading_dialog);
		po = InfoResolver.getInstance(this).queryInfo(
				LoginManager.getInstance().getUserID(this));
		sji_show = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_show);
		contactList = new ArrayList<User>();
		// Runs before the adapter is built, so the list is already filled and sorted when it is
		// first shown.
		getContactList();
		sidebar_f.setListView(friend_list_v);
		adapter = new FriendListAdapter(this, R.layout.item_contact_list,
				contactList);
		friend_list_v.setAdapter(adapter);
		friend_list_v.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A new view is inflated on every click, so listeners set below never carry over
				// from a previously clicked row.
				View v = LayoutInflater.from(FriendListShareActivity.this)
						.inflate(R.layout.dialog_ktbiji_view, null);
				dialog3.show();
				v.startAnimation(sji_show);
				// Centres the dialog and stretches it to the full window width before the content
				// view is attached.
				android.view.WindowManager.LayoutParams params = dialog3
						.getWindow().getAttributes();
				params.gravity = Gravity.CENTER;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				dialog3.getWindow().setAttributes(params);
				dialog3.getWindow().setContentView(v);
				final EditText edit_video = (EditText) v
						.findViewById(R.id.edit_video);
				TextView text_video = (TextView) v
						.findViewById(R.id.text_video);
				TextView tv_quxiao_zj = (TextView) v
						.findViewById(R.id.tv_quxiao_zj);
				TextView text_share_jz = (TextView) v
						.findViewById(R.id.text_share_jz);
				TextView zj_name = (TextView) v.findViewById(R.id.zj_name);
				View edit_view_x = v.findViewById(R.id.edit_view_x);
				ImageView image_video = (ImageView) v
						.findViewById(R.id.image_video);
				// share_friend takes priority over user_card; the two modes are never combined.
				if (!TextUtils.isEmpty(share_friend)) {
					edit_video.setVisibility(View.GONE);
					edit_view_x.setVisibility(View.GONE);
					// Only share_type "2" fills the preview. For any other type the dialog shows
					// its layout defaults, and the confirm button below does nothing.
					if (!TextUtils.isEmpty(share_type)
							&& share_type.equals("2")) {
						messageType = "分享";
						text_video.setText(share_content);
						if (!TextUtils.isEmpty(share_img)) {
							Picasso.with(FriendListShareActivity.this)
									.load(share_img).into(image_video);
						}
					}
					tv_quxiao_zj.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog3.dismiss();
						}
					});
					text_share_jz.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(share_type)
									&& share_type.equals("2")) {
								dialog3.dismiss();
								// The friend's username becomes the recipient. The current user's
								// ID and the friend's sign are passed along, but the message
								// attributes are built from the activity's fields.
								shareFriend(
										"",
										messageType,
										contactList.get(position).getUsername(),
										LoginManager.getInstance().getUserID(
												FriendListShareActivity.this),
										contactList.get(position).getSign());
							}
						}
					});
				} else {
					// Card mode: the dialog names the chosen friend as the recipient, and
					// confirming sends the card described by the user_* extras to that friend.
					if (!TextUtils.isEmpty(user_card)) {
						text_video.setText(contactList.get(position).getNick());
						zj_name.setText("发送给");
						text_share_jz.setText("发送");
						edit_video.setVisibility(View.GONE);
						edit_view_x.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(contactList.get(position).getAvatar())) {
							Picasso.with(FriendListShareActivity.this)
									.load(contactList.get(position).getAvatar()).into(image_video);
						}
						tv_quxiao_zj.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog3.dismiss();
							}
						});
						text_share_jz.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog3.dismiss();
								// sendCard reads the account and the friend's username from these
								// arguments. The card's name, avatar and phone come from the
								// user_* fields, not from this row.
								sendCard(user_phone, contactList.get(position)
										.getNick(), contactList.get(position)
										.getAvatar(), user_account,
										contactList.get(position).getUsername());
							}
						});
					} else {
						text_video.setText(contactList.get(position).getNick());
						zj_name.setText("发送给");
						text_share_jz.setText("发送");
						edit_video.setVisibility(View.GONE);
						edit_view_x.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(contactList.get(position).getAvatar())) {
							Picasso.with(FriendListShareActivity.this)
									.load(contactList.get(position).getAvatar()).into(image_video);
						}
						tv_quxiao_zj.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog3.dismiss();
							}
						});
						text_share_jz.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog3.dismiss();
								// Pick mode: nothing is sent. The friend's username, account,
								// nick, avatar, fxid and sign are returned to the calling activity
								// instead.
								Intent in = new Intent();
								in.putExtra("f_phone", contactList.get(position)
										.getUsername());
								in.putExtra("f_account", contactList.get(position)
										.getAccount());
								in.putExtra("f_nick", contactList.get(position)
										.getNick());
								in.putExtra("f_heard", contactList.get(position)
										.getAvatar());
								in.putExtra("doctor_id", contactList.get(position)
										.getFxid());
								in.putExtra("is_doctor", contactList.get(position)
										.getSign());
								// Result code 111 marks a successful pick; pressing region_left
								// finishes without setting any result.
								setResult(111, in);
								finish();
							}
						});
					}
				}
			}
		});
	}

	private void initEvent() {
		region_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.region_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The conversation and receipt are the last argument, the chosen friend's username. The body
	 * reads user_name followed by "的名片". useravatar and usernick are the sender's, as in every
	 * message; the remaining attributes come from the intent extras, with is_doctor already
	 * inverted in initData.
	 */
	private void sendCard(String from,String name,String heard,String account,String phone) {
		// The conversation is looked up by the friend's username, the same key used as the
		// receipt.
		EMConversation conversation=EMChatManager.getInstance().getConversation(phone);
		EMMessage message=EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody=new TextMessageBody(user_name+"的名片");
		message.addBody(txtBody);
		message.setReceipt(phone);
		message.setAttribute("name", user_name);
		message.setAttribute("heard", user_heard);
		message.setAttribute("useravatar", po.getImg());
		message.setAttribute("usernick", po.getName());
		message.setAttribute("mType", "CARD");
		message.setAttribute("account", account);
		message.setAttribute("is_doctor", is_doctor);
		message.setAttribute("doctor_id", id);
		message.setAttribute("phone", user_phone);
		// Adding the message locally before sending makes it appear in the conversation whether or
		// not delivery succeeds.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// The SDK callback is marshalled onto the UI thread before showing the toast and
				// finishing. Both success and error end the activity.
				FriendListShareActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						ToastUtils.showToast("发送成功");
						finish();
					}
				});
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
			
			@Override
			public void onError(int code, String str) {
				FriendListShareActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						ToastUtils.showToast("发送失败");
						finish();
					}
				});
			}

		});
	}
	
	private void shareFriend(String datas,final String mesTy,String from,String id,String isDoc) {
		// The conversation and receipt use from, the chosen friend's username. The datas, id and
		// isDoc parameters are not read in the body.
		EMConversation conversation=EMChatManager.getInstance().getConversation(from);
		EMMessage message=EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody=new TextMessageBody(mesTy);
		message.addBody(txtBody);
		message.setReceipt(from);
		message.setAttribute("useravatar", po.getImg());
		message.setAttribute("usernick", po.getName());
		// With share_type "2" the message carries the CHAIR payload built from the share_* extras.
		// doctor_id is the current user's ID, and is_doctor is the flag already inverted in
		// initData.
		if(!TextUtils.isEmpty(share_type)&&share_type.equals("2")){
			message.setAttribute("mType", "CHAIR");
			message.setAttribute("chari_title", "分享");
			message.setAttribute("chari_content", share_content);
			message.setAttribute("chari_image", share_img);
			message.setAttribute("chari_url", share_url);
			message.setAttribute("is_doctor", is_doctor);
			message.setAttribute("doctor_id", LoginManager.getInstance().getUserID(FriendListShareActivity.this));
		}
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				FriendListShareActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						ToastUtils.showToast("分享成功");
						// Unlike sendCard, a successful share also sends this broadcast before
						// finishing.
						Intent intent=new Intent("notifeMessage.broadcast.action");
						sendBroadcast(intent);
						finish();
					}
				});
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
			
			@Override
			public void onError(int code, String str) {
				FriendListShareActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						ToastUtils.showToast("分享失败");
						finish();
					}
				});
			}

		});
	}

	// 获取好友列表
	private void getContactList() {
		// Reads the application-wide contact map; the User objects themselves are added to
		// contactList, so the map's entries are left unchanged.
		Iterator<Map.Entry<String, User>> iterator = TTSDApplication
				.getInstance().getContactList().entrySet().iterator();

		while (iterator.hasNext()) {

			User user = iterator.next().getValue();
			// Drops the two placeholder entries keyed "item_new_friends" and "item_groups", so
			// only real friends can be chosen.
			boolean b1 = !user.getUsername().equals("item_new_friends");

			boolean b2 = !user.getUsername().equals("item_groups");

			if (b1 & b2) {
				contactList.add(user);
			}
		}

		// Collections.sort is stable, so friends whose headers share a first letter keep their map
		// iteration order.
		Collections.sort(contactList, new PinyinComparator() {
		});
	}

	// 将获取的好友进行排序
	@SuppressLint("DefaultLocale")
	public class PinyinComparator implements Comparator<User> {
		@Override
		@SuppressLint("DefaultLocale")
		public int compare(User o1, User o2) {

			// Ordering uses only the first character of each header, upper-cased. For example, "b"
			// against "A" compares "B" with "A" and returns a positive value, so the "A" friend
			// comes first.
			String py1 = o1.getHeader();
			String py2 = o2.getHeader();
			if (isEmpty(py1) && isEmpty(py2))
				return 0;
			// Blank headers sort before every non-blank one, and two blank headers compare as
			// equal.
			if (isEmpty(py1))
				return -1;
			if (isEmpty(py2))
				return 1;
			String str1 = "";
			String str2 = "";
			try {
				str1 = o1.getHeader().toUpperCase().substring(0, 1);
				str2 = o2.getHeader().toUpperCase().substring(0, 1);
			} catch (Exception e) {
				System.out.println("某个str为\" \" 空");
			}
			return str1.compareTo(str2);

		}

		private boolean isEmpty(String str) {
			// Whitespace-only headers count as empty because the string is trimmed first; for
			// example, "  " is treated as empty.
			return "".equals(str.trim());
		}
	}

}
