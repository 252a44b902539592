/*
 * Fetches and lists the messages for the note id stored under "note_id" by LoginManager. onCreate
 * binds the views, then initData sets the title and back action, builds the list adapter with no
 * data, and calls getData. getData sends the request only when the network is connected. On
 * success it parses the response as a JSON array of beans, clears the stored note id and hands the
 * beans to the adapter. Each row shows an avatar, the first attached image, name, text, an
 * optional comment, a like icon and a relative time worked out by getTime.
 */
package com.belvaren.ttsd.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.adapter.CommonAdapter;
import com.belvaren.ttsd.adapter.ViewHolder;
import com.belvaren.ttsd.api.Api;
import com.belvaren.ttsd.bean.PushKongtangbijiBean;
import com.belvaren.ttsd.chat.activity.BaseActivity;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.NetWorkUtils;
import com.squareup.picasso.Picasso;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PushKTBJActivity extends BaseActivity {
	private ImageView im_left;
	private TextView tv_content;
	private ListView list_jijiankangpush;
	private CommonAdapter<PushKongtangbijiBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushmessage);
		initView();
		initData();
	}

	private void initData() {
		tv_content.setText("消息");
		im_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PushKTBJActivity.this.finish();
			}
		});
		getAdapter();
		getData();
	}

	private void getAdapter() {
		// The adapter starts with null data, so the list stays empty until getData succeeds.
		adapter = new CommonAdapter<PushKongtangbijiBean>(this, null, R.layout.push_message_item) {

			@Override
			public void convert(ViewHolder helper, PushKongtangbijiBean item, int position) {
				ImageView push_heard = (ImageView) helper.getView(R.id.push_heard);
				ImageView push_dianzan = (ImageView) helper.getView(R.id.push_dianzan);
				ImageView push_img = (ImageView) helper.getView(R.id.push_img);
				TextView push_name = (TextView) helper.getView(R.id.push_name);
				TextView push_time = (TextView) helper.getView(R.id.push_time);
				TextView push_content = (TextView) helper.getView(R.id.push_content);
				TextView push_pinglun = (TextView) helper.getView(R.id.push_pinglun);
				push_pinglun.setVisibility(View.VISIBLE);
				// The comment line is shown only when the item has non-empty content; otherwise it
				// is removed from the layout.
				if (!TextUtils.isEmpty(item.getContent())) {
					push_pinglun.setText(item.getContent());
					push_pinglun.setVisibility(View.VISIBLE);
				} else {
					push_pinglun.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(item.getHeadsmall())) {
					Picasso.with(PushKTBJActivity.this).load(item.getHeadsmall()).into(push_heard);
				}

				if (!TextUtils.isEmpty(item.getInfo_img())) {
					// info_img holds semicolon-separated relative paths, and only the first is
					// loaded, prefixed with the API host. For example, "/a.jpg;/b.jpg" loads the
					// host followed by "/a.jpg".
					String[] img = item.getInfo_img().split(";");
					Picasso.with(PushKTBJActivity.this).load("http://api.host.example" + img[0]).into(push_img);
				}

				push_dianzan.setVisibility(View.VISIBLE);
				// The like icon stays visible only when is_praise is exactly "1".
				if (item.getIs_praise().equals("1")) {
					push_dianzan.setVisibility(View.VISIBLE);
				} else {
					push_dianzan.setVisibility(View.GONE);
				}
				push_name.setText(item.getNickname());
				push_content.setText(item.getInfo());
				// create_time is in seconds and is multiplied by 1000 to get milliseconds. Both
				// times are formatted in the same pattern that getTime parses back.
				push_time.setText(getTime(
						DateUtils.format(Long.parseLong(item.getCreate_time()) * 1000, "yyyy-MM-dd HH:mm:ss"),
						DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
			}

		};
		list_jijiankangpush.setAdapter(adapter);
	}

	private void initView() {
		im_left = (ImageView) findViewById(R.id.img_left);
		tv_content = (TextView) findViewById(R.id.center_text);
		list_jijiankangpush = (ListView) findViewById(R.id.list_pushmessage);
	}

	private void getData() {
		if (NetWorkUtils.isConnected(this)) {
			String note_id = LoginManager.getInstance().getString(this, "note_id");
			Api.kongtangbijiMessage(note_id, new ApiResponseHandler(this) {
				@Override
				public void onSuccess(ApiResponse response) {
					List<PushKongtangbijiBean> kongtangbijiBeen = JSON.parseArray(response.getData(),
							PushKongtangbijiBean.class);
					// The stored note id is cleared only after a successful load, so a later
					// request reads an empty id.
					LoginManager.getInstance().setString(PushKTBJActivity.this, "note_id", "");

					adapter.append(kongtangbijiBeen, true);
					adapter.notifyDataSetChanged();
				}
			});

		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime(String rel_time, String now_time) {
		String backStr = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = format.parse(rel_time);
			Date d2 = format.parse(now_time);

			// 毫秒ms
			long diff = d2.getTime() - d1.getTime();

			// Minutes and hours are remainders within the next larger unit. For example, 3,900,000
			// ms is 65 minutes, so diffHours is 1 and diffMinutes is 5; because hours are
			// non-zero, the result is "1小时前".
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);

			if (diffDays != 0) {
				if (diffDays < 30) {
					if (diffDays == 1) {
						backStr = "昨天";
					} else if (diffDays == 2) {
						backStr = "前天";
					} else {
						backStr = String.valueOf(diffDays) + "天前";
					}
				} else
					backStr = "很久以前";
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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return backStr;
	}

}
