/*
 * Lists cached contacts whose sign is "0", leaving out the "item_new_friends" and "item_groups"
 * entries, sorted by the first letter of their header. getContactList refills the shared
 * contactList in place. onResume runs it again, rebinds a new adapter and updates the footer
 * count. Typing in the search box rebinds the list to contacts whose nick contains the text, and
 * clearing it shows all contacts again. The right icon opens an add-friend popup, and the sidebar
 * is attached to the same ListView.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.chat.fx.AddFriendPopWindow;
import com.belvaren.ttsd.chat.others.ContactAdapter;
import com.belvaren.ttsd.chat.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class VipAddressListActivity extends BaseActivity {
	private TextView title;
	private ImageView im_right;
	private List<User> contactList;
	private ListView listView;
	private Sidebar sidebar;
	private ContactAdapter adapter;
	private TextView tv_total;
	private ImageView img_left;
	private TextView tv_unread;
	private LayoutInflater infalter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contactlist);
		listView = (ListView) findViewById(R.id.list_friend);
		title = (TextView) findViewById(R.id.center_text);
		im_right = (ImageView) findViewById(R.id.img_right);
		img_left = (ImageView) findViewById(R.id.img_left);
		im_right.setImageResource(R.mipmap.add_groupist);
		title.setText("VIP会员");
		contactList = new ArrayList<User>();
		getContactList();
		infalter = LayoutInflater.from(this);
		View footerView = infalter.inflate(R.layout.item_contact_list_footer, null);
		// The footer is added before the first setAdapter call, which older ListView versions
		// require for footers.
		listView.addFooterView(footerView);
		tv_total = (TextView) footerView.findViewById(R.id.tv_total);
		final EditText et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter is rebuilt on each loop pass, so the last one shows the full
				// filtered list; if contactList is empty the loop never runs and the current
				// adapter stays.
				if (s.length() > 0) {
					// The text is trimmed, so input of only spaces becomes "" and contains("")
					// matches every nick, which shows all contacts.
					String str_s = et_search.getText().toString().trim();
					List<User> contactList_temp = new ArrayList<User>();
					for (User user : contactList) {
						String usernick = user.getNick();
						if (usernick.contains(str_s)) {
							contactList_temp.add(user);
						}
						adapter = new ContactAdapter(VipAddressListActivity.this, R.layout.item_contact_list, contactList_temp);
						listView.setAdapter(adapter);
					}
				} else {
					// Empty text rebinds to the full contactList.
					adapter = new ContactAdapter(VipAddressListActivity.this, R.layout.item_contact_list, contactList);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		// 设置listview
		adapter = new ContactAdapter(VipAddressListActivity.this, R.layout.item_contact_list, contactList);
		listView.setAdapter(adapter);
		// The total is set here, and again after each refill in onResume.
		tv_total.setText(String.valueOf(contactList.size()) + "位VIP会员");
		im_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFriendPopWindow addfPopWindow = new AddFriendPopWindow(VipAddressListActivity.this);
				addfPopWindow.showPopupWindow(im_right);
			}
		});
		img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		getContactList();
		adapter = new ContactAdapter(VipAddressListActivity.this, R.layout.item_contact_list, contactList);
		listView.setAdapter(adapter);
		tv_total.setText(String.valueOf(contactList.size()) + "位VIP会员");
	}

	/**
	 * contactList is cleared and refilled rather than replaced, because the adapters built in
	 * onCreate and onResume hold this same list.
	 */
	private void getContactList() {
		contactList.clear();
		Map<String, User> users = TTSDApplication.getInstance().getContactList();
		for (User user : users.values()) {
			if (!user.getUsername().equals("item_new_friends") & !user.getUsername().equals("item_groups") && user.getSign().equals("0"))
				contactList.add(user);
		}
		// 排序
		Collections.sort(contactList, new PinyinComparator() {
		});

	}

	/**
	 * Compares only the uppercased first character of each header, and blank headers sort first.
	 * For example, headers "", "b" and "A" sort as "", "A", "b", and two blank headers compare as
	 * 0.
	 */
	@SuppressLint("DefaultLocale")
	public class PinyinComparator implements Comparator<User> {
		@Override
		@SuppressLint("DefaultLocale")
		public int compare(User o1, User o2) {
			String str1 = "";
			String str2 = "";
			int end;
			String py1 = o1.getHeader();
			String py2 = o2.getHeader();
			// 判断是否为空""
			if (isEmpty(py1) && isEmpty(py2)) {
				end = 0;
			} else {
				if (isEmpty(py1)) {
					end = -1;
				} else if (isEmpty(py2)) {
					end = 1;
				} else {
					try {
						// Headers that reach this point are non-blank after trim, so substring(0,
						// 1) has a character to take. A header with a leading space, such as " b",
						// keeps the space and sorts before letters. If anything throws, the
						// strings stay "" and compare equal.
						str1 = o1.getHeader().toUpperCase().substring(0, 1);
						str2 = o2.getHeader().toUpperCase().substring(0, 1);
					} catch (Exception e) {
						System.out.println("某个str为\" \" 空");
					}
					end = str1.compareTo(str2);
				}
			}
			return end;
		}

		private boolean isEmpty(String str) {
			return "".equals(str.trim()) ? true : false;
		}
	}
}
