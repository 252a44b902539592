/*
 * Shows XueTangBean records as a table under a fixed header. Position 0 always inflates the title
 * layout and each later position p shows record p-1, so n records give n+1 rows and an empty list
 * still shows the header. setList replaces the records and addList appends them, and both refresh
 * the view. Each record row fills ten text cells: the day plus nine other fields.
 */
package com.belvaren.ttsd.adapter;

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

public class XueTangListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<XueTangBean> list;

	public XueTangListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// addAll copies the elements into this internal list, so later changes to a list passed to
		// setList or addList do not reach the adapter.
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
	 * Clears without notifying. setList relies on the notify in addList, so a caller using
	 * clearList alone must refresh the view itself.
	 */
	public void clearList() {
		this.list.clear();
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty list gives a count of 1.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header has no record and returns null; position 3 returns list element 2.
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
			convertView = inflater.inflate(R.layout.xuetang_tab_item, null);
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
			// Positions above 0 exist only when the list has records, so this guard holds here.
			// Every field but the day goes through toString(), so each of them must be non-null.
			if (list.size() >= 1) {
				tv1.setText(list.get(position-1).getDay());
				tv2.setText(list.get(position-1).getLingchen().toString());
				tv3.setText(list.get(position-1).getZaocanqian().toString());
				tv4.setText(list.get(position-1).getZaocanhou().toString());
				tv5.setText(list.get(position-1).getWucanqian().toString());
				tv6.setText(list.get(position-1).getWucanhou().toString());
				tv7.setText(list.get(position-1).getWancanqian().toString());
				tv8.setText(list.get(position-1).getWancanhou().toString());
				tv9.setText(list.get(position-1).getShuiqan().toString());
				tv10.setText(list.get(position-1).getSuiji().toString());
			}
		}
		return convertView;
	}

}
