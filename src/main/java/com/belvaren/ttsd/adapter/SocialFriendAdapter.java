/*
 * Shows a feed of DynamicBean entries in item_social_friend rows. Entries of type "1" or "2"
 * appear as a shaded card with an image and alternate text. Other typed entries show their first
 * image and a picture count. Tapping type "1" or "2" opens WebActivity with the entry's url.
 * Tapping type "0" packs the post fields into a Bundle, puts its like and reply lists in static
 * fields of SocialFriendList, and opens SocialDetailActivity. A date header marks the first entry
 * of each day by comparing create_time with the entry before it.
 */
package com.belvaren.ttsd.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.DynamicBean;
import com.belvaren.ttsd.ui.SocialDetailActivity;
import com.belvaren.ttsd.ui.SocialFriendActivity;
import com.belvaren.ttsd.ui.WebActivity;
import com.belvaren.ttsd.utils.ActivityUtils;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.utils.SocialFriendList;

import java.util.List;

public class SocialFriendAdapter extends BaseAdapter {
	private SocialFriendActivity context=null;
	private List<DynamicBean> fdata=null;
	private String jsons=null;
	private LayoutInflater inflater;
	public RelativeLayout re_edittext;
	/**
	 * Per-call scratch value that holds the timestamp to show in the header, or "" when the row
	 * has no header.
	 */
	private String time_fff;
	private String recordDate="";
	public SocialFriendAdapter(SocialFriendActivity context1,List<DynamicBean> jsonArray,String json) {
		this.context=context1;
		this.fdata=jsonArray;
		this.jsons=json;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return fdata.size();
	}

	@Override
	public Object getItem(int position) {
		return fdata.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused. A newly inflated
		// view has a null tag, so the holder below is built each time.
		convertView = inflater.inflate(R.layout.item_social_friend, parent, false);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null){
			holder = new ViewHolder();
			holder.image_1 = (SimpleDraweeView) convertView.findViewById(R.id.image_1);
			holder.image_wode = (SimpleDraweeView) convertView.findViewById(R.id.image_wode);
			holder.re_time = (RelativeLayout) convertView.findViewById(R.id.re_time);
			holder.re_bac = (RelativeLayout) convertView.findViewById(R.id.re_bac);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.view_header = convertView.findViewById(R.id.view_header);
			convertView.setTag(holder);
		}
		String content = fdata.get(position).getContent();
		String imageStr = fdata.get(position).getImg();
		String rel_time = fdata.get(position).getCreate_time();
		// With an empty type neither branch runs, and the freshly inflated row keeps the
		// visibilities set in its layout.
		if (!TextUtils.isEmpty(fdata.get(position).getType())) {
			if (fdata.get(position).getType().equals("2")) {
				holder.re_bac.setBackgroundColor(Color.rgb(238, 238, 238));
				holder.image_wode.setVisibility(View.VISIBLE);
				holder.tv_content1.setVisibility(View.VISIBLE);
				holder.tv_content.setVisibility(View.GONE);
				holder.tv_content1.setText(fdata.get(position).getContent());
				// Only the first ';'-separated path is shown, with the fixed host prefix in front.
				String[] images = imageStr.split(";");
				holder.image_wode.setImageURI(Uri.parse("http://api.app-service.example"+images[0]));
			}else if (fdata.get(position).getType().equals("1")) {
				holder.re_bac.setBackgroundColor(Color.rgb(238, 238, 238));
				holder.image_wode.setVisibility(View.VISIBLE);
				holder.tv_content1.setVisibility(View.VISIBLE);
				holder.tv_content.setVisibility(View.GONE);
				holder.tv_content1.setText(fdata.get(position).getContent());
				String[] images = imageStr.split(";");
				holder.image_wode.setImageURI(Uri.parse("http://api.app-service.example"+images[0]));
			}else {
				if (!TextUtils.isEmpty(imageStr)) {
					String[] images = imageStr.split(";");
					// split drops trailing empty strings, so "a;b;c" counts 3 and "a;b;" counts 2.
					// For 3 the label reads 共3张.
					int imNumb = images.length;
					holder.image_1.setVisibility(View.VISIBLE);
					holder.image_1.setImageURI("http://api.app-service.example" + Uri.parse(images[0]));
					holder.tv_num.setVisibility(View.VISIBLE);
					holder.tv_num.setText("共" + (String.valueOf(imNumb)) + "张");
				} else {
					holder.image_1.setVisibility(View.GONE);
					holder.tv_num.setVisibility(View.GONE);
				}
			}
		}
		// The listener keeps the final position and reads fdata when the tap happens, not when the
		// row is bound.
		holder.re_bac.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(fdata.get(position).getType())) {
					if (fdata.get(position).getType().equals("2")) {
						Intent video = new Intent(context, WebActivity.class);
						video.putExtra("type", "video");
						video.putExtra("shareurl",fdata.get(position).getUrl());
						context.startActivity(video);
					} else if (fdata.get(position).getType().equals("1")) {
						Intent xt = new Intent(context, WebActivity.class);
						xt.putExtra("type", "xuetang");
						xt.putExtra("shareurl", fdata.get(position).getUrl());
						context.startActivity(xt);
					}else if (fdata.get(position).getType().equals("0")) {
						Bundle bundle = new Bundle();
						bundle.putString("uid", fdata.get(position).getUser_id());
						bundle.putString("content", fdata.get(position).getContent());
						bundle.putString("imageStr", fdata.get(position).getImg());
						bundle.putString("myuserID", fdata.get(position).getId());
						bundle.putString("myNick", fdata.get(position).getName());
						bundle.putString("myAvatar", fdata.get(position).getHeadsmall());
						bundle.putString("rel_time", fdata.get(position).getCreate_time());
						bundle.putString("is_click", fdata.get(position).getIs_click());
						bundle.putString("is_doctor",fdata.get(position).getIs_doctor());

						// The like and reply lists go through these static fields rather than the
						// Bundle, and they are assigned before jumpTo starts the detail screen.
						SocialFriendList.goodArray=fdata.get(position).getAll_click();
						SocialFriendList.commentArray=fdata.get(position).getAll_reply();

						ActivityUtils.jumpTo(context, SocialDetailActivity.class, false, bundle);
					}
				}
			}
		});
		// This runs for every type, even when tv_content was hidden above.
		holder.tv_content.setText(content);
		// Show the date header only on the first item of each day
		if (position > 0 && DateUtils.format(Long.parseLong(rel_time)*1000, "yyyy-MM-dd").equals(DateUtils.format(Long.parseLong(fdata.get(position - 1).getCreate_time())*1000, "yyyy-MM-dd"))){
			// The row above is on the same day, so this row shows no header.
			time_fff = "";
		} else {
			// A new day begins here, so this row shows the header. create_time is in seconds, so
			// 1500000000 becomes 1500000000000 ms before formatting. A null or non-numeric value
			// makes parseLong throw.
			time_fff = rel_time;
		}
		// INVISIBLE keeps the space of the day label, while GONE removes the header view from the
		// layout entirely.
		if (TextUtils.isEmpty(time_fff)) {
			holder.tv_day.setVisibility(View.INVISIBLE);
			holder.view_header.setVisibility(View.GONE);
		} else {
			holder.view_header.setVisibility(View.VISIBLE);
			holder.tv_day.setVisibility(View.VISIBLE);
			// Only the month and day of the seconds timestamp are shown here. The first entry
			// always gets a header, because the check above requires position > 0.
			holder.tv_day.setText(DateUtils.format(Long.parseLong(time_fff)*1000, "MM-dd"));
		}
		return convertView;
	}

	/**
	 * Caches the child views of one row. Since each call inflates a new row, it is filled anew
	 * every time.
	 */
	public static class ViewHolder{
		SimpleDraweeView image_1, image_wode;
		TextView tv_num, tv_content, tv_day, tv_content1, tv_location;
		RelativeLayout  re_time,re_bac;
			View view_header;
	}
}
