/*
 * Lists XueTangBean records under a header row. Position 0 inflates the title layout and each
 * later position p shows record p-1 in the xuetang_tab_item2 layout, so n records give n+1 rows.
 * setList replaces the records and addList appends them, both refreshing through
 * notifyDataSetChanged; clearList alone does not refresh.
 */
package com.belvaren.ttsd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.XueTangBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint ViewHolder check is silenced because getView inflates a new view on every call instead
 * of recycling convertView. This keeps a header view from being reused for a record row, or the
 * reverse.
 */
@SuppressLint("ViewHolder")
public class XueTangListAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	private List<XueTangBean> list;

	public XueTangListAdapter2(Context context) {
		inflater = LayoutInflater.from(context);
		// addAll copies the elements into this list, so later changes to a list passed in are not
		// seen here.
		list = new ArrayList<>();
	}

	public void setList(List<XueTangBean> list) {
		this.clearList();
		this.addList(list);
	}

	public void addList(List<XueTangBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify, so setList depends on the notifyDataSetChanged in addList.
	 */
	public void clearList() {
		this.list.clear();
	}

	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the header and returns null; any other position p returns element p-1.
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			convertView = inflater.inflate(R.layout.xuetang_table_title, null);
		} else {
			convertView = inflater.inflate(R.layout.xuetang_tab_item2, null);
			TextView tv1 = (TextView) convertView
					.findViewById(R.id.tv1_xuetang_item);
			TextView tv2 = (TextView) convertView
					.findViewById(R.id.tv2_xuetang_item);
			TextView tv3 = (TextView) convertView
					.findViewById(R.id.tv3_xuetang_item);
			TextView tv4 = (TextView) convertView
					.findViewById(R.id.tv4_xuetang_item);
			TextView tv5 = (TextView) convertView
					.findViewById(R.id.tv5_xuetang_item);
			TextView tv6 = (TextView) convertView
					.findViewById(R.id.tv6_xuetang_item);
			TextView tv7 = (TextView) convertView
					.findViewById(R.id.tv7_xuetang_item);
			TextView tv8 = (TextView) convertView
					.findViewById(R.id.tv8_xuetang_item);
			TextView tv9 = (TextView) convertView
					.findViewById(R.id.tv9_xuetang_item);
			TextView tv10 = (TextView) convertView
					.findViewById(R.id.tv10_xuetang_item);
			// Only reached when records exist. The ten getter results are passed straight to
			// setText, with no toString() call on them.
			if (list.size() >= 1) {
				tv1.setText(list.get(position-1).getDay());
				tv2.setText(list.get(position-1).getLingchen());
				tv3.setText(list.get(position-1).getZaocanqian());
				tv4.setText(list.get(position-1).getZaocanhou());
				tv5.setText(list.get(position-1).getWucanqian());
				tv6.setText(list.get(position-1).getWucanhou());
				tv7.setText(list.get(position-1).getWancanqian());
				tv8.setText(list.get(position-1).getWancanhou());
				tv9.setText(list.get(position-1).getShuiqan());
				tv10.setText(list.get(position-1).getSuiji());
			}
		}
		return convertView;
	}

}
