/*
 * Lets the user pick contacts from the application's contact list and hands the picks back to the
 * caller. onCreate filters and sorts the contacts, binds them through PickContactAdapter, and
 * wires up search, row taps and the confirm button. Checkbox changes in the adapter call
 * showCheckImage or deleteImage, which keep addList, the total counter, the confirm label and the
 * search icon in step. save then joins addList with ';' and returns it as the 'phones' extra with
 * result code 1111 before finishing.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.chat.domain.User;
import com.belvaren.ttsd.utils.LodingDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择好友列表
 */
public class AddressListAllActivity extends BaseActivity {
	private ListView listView;
	// 是否为一个新建的群组
	protected boolean isCreatingNewGroup;

	private LinearLayout menuLinerLayout;
	private PickContactAdapter contactAdapter;
	private ImageView iv_search;
	// 是否为单选
	private boolean isSignleChecked;
	private TextView tv_title;
	private TextView tv_checked;
	// 现有群成员，不过滤这些用户
	private List<String> exitingMembers = new ArrayList<String>();
	/**
	 * Count of picks shown in the confirm label, kept in step with addList by showCheckImage and
	 * deleteImage.
	 */
	int total = 0;
	private String userId = null;
	private String groupId = null;
	/**
	 * Selected usernames in pick order; showCheckImage keeps duplicates out, and save returns this
	 * list.
	 */
	private List<String> addList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom);
		tv_checked = (TextView) findViewById(R.id.tv_checked);
		// A preset userId starts out as both an existing member and a pick, so total starts at 1
		// and the confirm count includes it.
		if (userId != null) {
			isCreatingNewGroup = true;
			exitingMembers.add(userId);
			total = 1;
			addList.add(userId);
		} else {
			isCreatingNewGroup = true;
		}
		final List<User> alluserList = new ArrayList<User>();
		for (User user : TTSDApplication.getInstance().getContactList().values()) {
			// Skips entries whose username is one of these two list-row keys, so only real
			// contacts can be picked.
			if (!user.getUsername().equals("item_new_friends")
					& !user.getUsername().equals("item_groups"))
				alluserList.add(user);
		}
		// Sorting by header keeps users with the same initial next to each other, which getView
		// relies on to show a letter heading only on the first row of each group.
		Collections.sort(alluserList, new PinyinComparator());
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择好友");
		listView = (ListView) findViewById(R.id.list);
		menuLinerLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		// The strip that showCheckImage fills with avatar thumbnails starts hidden.
		menuLinerLayout.setVisibility(View.GONE);
		final EditText et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty query shows only users whose nick contains the trimmed text, and the
				// match is case-sensitive; clearing the field restores the full sorted list. Each
				// rebuild creates a fresh adapter, so its per-row check array starts all false and
				// rows come back checked only through addList.
				if (s.length() > 0) {

					String str_s = et_search.getText().toString().trim();
					List<User> users_temp = new ArrayList<User>();
					for (User user : alluserList) {
						String usernick = user.getNick();
						Log.e("usernick--->>>", usernick);
						Log.e("str_s--->>>", str_s);
						if (usernick.contains(str_s)) {
							users_temp.add(user);
						}
						contactAdapter = new PickContactAdapter(
								AddressListAllActivity.this,
								R.layout.item_contactlist_listview_checkbox,
								users_temp);
						listView.setAdapter(contactAdapter);

					}
				} else {
					contactAdapter = new PickContactAdapter(
							AddressListAllActivity.this,
							R.layout.item_contactlist_listview_checkbox,
							alluserList);
					listView.setAdapter(contactAdapter);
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
		contactAdapter = new PickContactAdapter(this,
				R.layout.item_contactlist_listview_checkbox, alluserList);
		listView.setAdapter(contactAdapter);
		// Tapping anywhere on a row flips its checkbox, which fires the adapter's checked-change
		// listener and so updates the selection.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				checkBox.toggle();
			}
		});
		tv_checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		iv_search = (ImageView) findViewById(R.id.iv_search);
	}

	/**
	 * Orders users by the first character of their upper-cased header. A blank header, including
	 * one made only of spaces, sorts before any non-blank header, and two blanks compare equal.
	 * For example, headers "", "b" and "A" sort as "", "A", "b". Only the first letter is
	 * compared, so "Bo" and "Ba" tie and keep their input order under the stable Collections.sort.
	 */
	@SuppressLint("DefaultLocale")
	public class PinyinComparator implements Comparator<User> {

		@Override
		@SuppressLint("DefaultLocale")
		public int compare(User o1, User o2) {
			// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序 根据 getHeader()
			// 也就是根据 HanziToPinyin.getInstance()得来的
			int compare = 0;
			String py1 = o1.getHeader();
			String py2 = o2.getHeader();
			// 判断是否为空""
			if (isEmpty(py1) && isEmpty(py2)) {
				// 都为空时视为相等
			} else if (isEmpty(py1)) {
				compare = -1;
			} else if (isEmpty(py2)) {
				compare = 1;
				// 都不为空的情况下
			} else {
				String str1 = "";
				String str2 = "";
				try {
					str1 = o1.getHeader().toUpperCase().substring(0, 1);
					str2 = o2.getHeader().toUpperCase().substring(0, 1);
				} catch (Exception e) {
					System.out.println("某个str为\" \" 空");
				}
				compare = str1.compareTo(str2);
			}
			return compare;
		}

		private boolean isEmpty(String str) {
			return "".equals(str.trim());
		}
	}

	/**
	 * Binds a fixed list of users to checkbox rows. bitmaps and isCheckedArray are sized from the
	 * list when the adapter is built, so the list must not change size while this adapter is in
	 * use.
	 */
	private class PickContactAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<User> list = new ArrayList<User>();
		/**
		 * Avatar URL per position, filled as rows are bound and read back through getString when a
		 * row is checked.
		 */
		private String[] bitmaps;
		/**
		 * Per-position check state that outlives each inflated row; getView restores every
		 * checkbox from it.
		 */
		private boolean[] isCheckedArray;
		private int res;
		public PickContactAdapter(Context context, int resource,
				List<User> users) {
			layoutInflater = LayoutInflater.from(context);
			res = resource;
			this.list = users;
			bitmaps = new String[list.size()];
			isCheckedArray = new boolean[list.size()];
		}

		public String getString(int position) {
			return bitmaps[position];
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			// Returns the user's header rather than the user, because getView compares it with the
			// previous position's header to decide on a letter heading. A negative position yields
			// an empty string.
			return position < 0 ? "" : list.get(position).getHeader();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so no listener or
			// check state carries over from an earlier row.
			convertView = layoutInflater.inflate(res, null);
			ImageView iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tvHeader = (TextView) convertView
					.findViewById(R.id.header);
			ImageView vip_type = (ImageView) convertView
					.findViewById(R.id.vip_type);
			TextView renzheng_type = (TextView) convertView
					.findViewById(R.id.renzheng_type);
			final User user = list.get(position);
			String avater = user.getAvatar();
			String name = user.getNick();
			String header = user.getHeader();
			final String username = user.getUsername();
			// A sign of "0" shows the vip icon. Otherwise a verify value of "0", "2" or "3" shows
			// the renzheng label and "1" hides it, and any other value leaves the layout's
			// default.
			if (user.getSign().equals("0")) {
				vip_type.setVisibility(View.VISIBLE);
			} else {
				vip_type.setVisibility(View.GONE);
				if (user.getVerify().equals("0")) {
					renzheng_type.setVisibility(View.VISIBLE);
				} else if (user.getVerify().equals("2")) {
					renzheng_type.setVisibility(View.VISIBLE);
				} else if (user.getVerify().equals("3")) {
					renzheng_type.setVisibility(View.VISIBLE);
				} else if (user.getVerify().equals("1")) {
					renzheng_type.setVisibility(View.GONE);
				}
			}
			tv_name.setText(name);
			// The default avatar is set first, so a row with no URL, or one whose image is still
			// loading, still shows an image.
			iv_avatar.setImageResource(R.drawable.default_useravatar);
			String bitmap = avater;
			if (!TextUtils.isEmpty(bitmap)) {
				Picasso.with(AddressListAllActivity.this).load(bitmap)
						.into(iv_avatar);
			}
			bitmaps[position] = bitmap;
			// 根据position获取首字母作为标题
			if (position == 0 || (header != null
					&& !header.equals(getItem(position - 1)))) {
				if (("").equals(header)) {
					tvHeader.setVisibility(View.GONE);
				} else {
					tvHeader.setVisibility(View.VISIBLE);
					tvHeader.setText(header);
				}
			} else {
				tvHeader.setVisibility(View.GONE);
			}
			final CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			if (exitingMembers == null
					|| !exitingMembers.contains(user.getUsername())) {
				checkBox.setButtonDrawable(R.drawable.check_blue);
			} else {
				checkBox.setButtonDrawable(R.drawable.btn_check);
			}
			// This runs before the listener is attached, so checking a row that is already picked
			// does not call showCheckImage again.
			if (addList != null && addList.contains(user.getUsername())) {
				checkBox.setChecked(true);
				isCheckedArray[position] = true;
			}
			if (checkBox != null) {
				checkBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// An existing member can't be unchecked. The call to
								// setChecked(true) re-enters this listener with true, and the
								// outer call then goes on as if the box had been checked.
								if (exitingMembers.contains(user.getUsername())) {
									isChecked = true;
									checkBox.setChecked(true);
								}
								isCheckedArray[position] = isChecked;
								// 单选模式下取消其他项的选中
								if (isSignleChecked && isChecked) {
									for (int i = 0; i < isCheckedArray.length; i++) {
										if (i != position) {
											isCheckedArray[i] = false;
										}
									}
									contactAdapter.notifyDataSetChanged();
								}
								// Checking adds the user through showCheckImage, which ignores
								// anyone already picked; unchecking removes the user through
								// deleteImage.
								if (isChecked) {
									showCheckImage(contactAdapter
											.getString(position), list
											.get(position));
								} else {
									deleteImage(list.get(position));
								}

							}

						});
				// 群组成员设为选中和不可更改
				if (exitingMembers.contains(user.getUsername())) {
					// This setChecked runs after the listener is attached, so an existing member
					// reaches showCheckImage on every bind. That call returns early when a groupId
					// is set or when the username is already in addList.
					checkBox.setChecked(true);
					isCheckedArray[position] = true;
				} else {
					checkBox.setChecked(isCheckedArray[position]);
				}
			}
			return convertView;
		}

	}

	/**
	 * Adds one pick. It increments total, adds a 108 by 108 pixel avatar thumbnail with weight 1
	 * to the strip, updates the label (for example to "确定(2)") and hides the search icon once
	 * anything is picked. Early returns keep out anyone already in addList, and existing members
	 * when a groupId is set.
	 */
	private void showCheckImage(String avatarUrl,final User user) {
		if(exitingMembers.contains(user.getUsername())&&groupId!=null ){
			return;
		}
		if (addList.contains(user.getUsername())) {
			return;
		}
		total++;
		LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
				108, 108, 1);
		final View view = LayoutInflater.from(this).inflate(
				R.layout.item_chatroom_header_item, null);
		ImageView images = (ImageView) view.findViewById(R.id.iv_avatar);
		menuLinerLayoutParames.setMargins(6, 6, 6, 6);
		// The User is used as the tag so that deleteImage can find this thumbnail with
		// findViewWithTag, which compares tags with equals.
		view.setTag(user);
		if (!TextUtils.isEmpty(avatarUrl)) {
			Picasso.with(this).load(avatarUrl).into(images);
		}
		menuLinerLayout.addView(view, menuLinerLayoutParames);
		tv_checked.setText("确定(" + total + ")");
		if (total > 0 && iv_search.getVisibility() == View.VISIBLE) {
			iv_search.setVisibility(View.GONE);
		}
		addList.add(user.getUsername());
	}

	/**
	 * Undoes showCheckImage. It removes the tagged thumbnail, decrements total, refreshes the
	 * label and drops the username from addList, and it shows the search icon again once the count
	 * falls below 1. total is decremented on every call, so this must be called only for a user
	 * that showCheckImage counted.
	 */
	private void deleteImage(User user) {
		View view = menuLinerLayout.findViewWithTag(user);
		menuLinerLayout.removeView(view);
		total--;
		tv_checked.setText("确定(" + total + ")");
		addList.remove(user.getUsername());
		if (total < 1 && iv_search.getVisibility() == View.GONE) {
			iv_search.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With nothing picked it only shows a toast; otherwise it starts the loading dialog and hands
	 * the picks back.
	 */
	public void save() {
		if (addList.size() == 0) {
			Toast.makeText(this,"请选择好友",Toast.LENGTH_LONG).show();
		}else{
			LodingDialog.getInstance().startLoding(this);
			creatNewGroup(addList,exitingMembers);
		}
	}
	/**
	 * Creates nothing itself. It appends each username followed by ';', so [a, b] becomes "a;b;",
	 * then returns that string under "phones" with result code 1111 and finishes. exit_members is
	 * not read.
	 */
	private void creatNewGroup( final List<String> new_members, final List<String> exit_members){
		StringBuilder builder = new StringBuilder();
		for (int q = 0; q < new_members.size(); q++) {
			builder.append(new_members.get(q));
			builder.append(";");
		}
		String cause = builder.toString();
		
		Intent intent = new Intent();
		intent.putExtra("phones", cause);
		setResult(1111, intent);
		finish();
	}

	@Override
	public void back(View view) {
		finish();
	}
}
