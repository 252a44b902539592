/*
 * Feeds a list view with ReplyBean rows in two layouts: a plain comment row showing author and
 * text, and a reply row showing author, the replied-to user and text. getItemViewType picks the
 * layout from the reply user id. getViewTypeCount tells the list there are two kinds, so it
 * recycles a row only into a row of the same kind. getView inflates or reuses the row, caches its
 * text views in the matching holder through the view tag, then fills them from the bean at that
 * position.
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
import com.belvaren.ttsd.ui.KongTangBiJiActivity;

import java.util.List;

public class CommentReplyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ReplyBean> bean;
	private Context context;

	/**
	 * The list is kept by reference, not copied, so changes made to it by the caller show once the
	 * list is told to refresh.
	 */
	public CommentReplyAdapter(KongTangBiJiActivity context, List<ReplyBean> replyBean) {
		inflater = LayoutInflater.from(context);
		bean = replyBean;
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

	private final int PINGLUN_TYPE = 1;// 1 评论

	private final int HUIFU_TYPE = 0;// 0 回复

	@Override
	public int getItemViewType(int position) {
		// A reply user id of exactly "0" selects the comment layout (type 1), and any other id,
		// such as "17", selects the reply layout (type 0).
		if (bean.get(position).getReply_user_id().equals("0")){
			return PINGLUN_TYPE;
		}else {
			return HUIFU_TYPE;
		}


	}

	@Override
	public int getViewTypeCount() {
		// Must cover the two type values 0 and 1, since the list expects every view type to lie
		// below this count.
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
			default:
				break;
			}

		} else {
			switch (type) {
			case HUIFU_TYPE:
				// The cast holds because the list only hands back a recycled row that was created
				// for the same view type.
				huifu = (ViewHolder) convertView.getTag();
				break;
			case PINGLUN_TYPE:
				pinglun = (ViewHolder1) convertView.getTag();
				break;
			default:
				break;
			}
		}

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
		default:
			break;
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_name;
		private TextView tv_yname;
		private TextView tv_content;
	}

	public class ViewHolder1 {
		private TextView tv_name1;
		private TextView tv_content1;
	}

}
