/*
 * Shows the replies of one social post in two row styles. getItemViewType picks the style from
 * reply_user_id: "0" gives a plain comment row (social_item1) with author and content, and any
 * other value gives a reply row (social_item) that also names the user being answered. getView
 * creates or recovers the matching holder for that type and then fills it.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.ReplyBean;
import com.belvaren.ttsd.ui.SocialDetailActivity;

import java.util.List;

public class SocialDetalAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<ReplyBean> bean;
	/**
	 * These values also serve as the view-type ids, so they must stay inside 0 to
	 * getViewTypeCount()-1, which here is 0 and 1.
	 */
	private final int PINGLUN_TYPE = 1;
	private final int HUIFU_TYPE = 0;

	public SocialDetalAdapter(SocialDetailActivity context,List<ReplyBean> replyBean) {
		this.inflater = LayoutInflater.from(context);
		this.bean = replyBean;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bean.size();
	}

	@Override
	public Object getItem(int position) {
		return bean.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		String reply_id = bean.get(position).getReply_user_id();
		// A reply_user_id of "0" marks a top-level comment, and anything else is a reply. A null
		// id throws NullPointerException here.
		return (reply_id.equals("0")) ? PINGLUN_TYPE : HUIFU_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		// Two types make the ListView keep a separate recycle pool for each type, so a convertView
		// passed back always has the layout of the requested type.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder huifu = null;
		ViewHolder1 pinglun = null;
		int type = getItemViewType(position);
		if (convertView == null) {

			// The layout is inflated and the holder for this type is built, then stored in the tag
			// for later reuse.
			switch (type) {
			case HUIFU_TYPE:
				huifu = new ViewHolder();
				convertView = inflater.inflate(R.layout.social_item, null);
				huifu.tv_name = (TextView) convertView.findViewById(R.id.tv_myname);
				huifu.tv_yname = (TextView) convertView.findViewById(R.id.tv_toname);
				huifu.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(huifu);
				break;

			case PINGLUN_TYPE:
				pinglun = new ViewHolder1();
				convertView = inflater.inflate(R.layout.social_item1, null);
				pinglun.tv_name1 = (TextView) convertView.findViewById(R.id.tv_myname1);
				pinglun.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
				convertView.setTag(pinglun);
				break;
			}
		} else {
			// Because the pools are kept per type, the tag is already the holder class that
			// matches type, and the cast holds.
			switch (type) {
			case HUIFU_TYPE:
				huifu = (ViewHolder) convertView.getTag();
				break;
			case PINGLUN_TYPE:
				pinglun = (ViewHolder1) convertView.getTag();
				break;
			}
		}

		// Only one of huifu and pinglun is non-null, and type decides which one is filled.
		switch (type) {
		case HUIFU_TYPE:
			huifu.tv_name.setText(bean.get(position).getUser_name());
			huifu.tv_yname.setText(bean.get(position).getReply_user_name());
			huifu.tv_content.setText(bean.get(position).getContent());
			break;
		case PINGLUN_TYPE:
			pinglun.tv_name1.setText(bean.get(position).getUser_name());
			pinglun.tv_content1.setText(bean.get(position).getContent());
			break;
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_name, tv_yname, tv_content;
	}

	public class ViewHolder1 {
		private TextView tv_name1, tv_content1;
	}
}
