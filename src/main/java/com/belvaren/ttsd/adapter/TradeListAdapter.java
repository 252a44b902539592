/*
 * Lists TradeDocBean trade records in two row styles. Entries whose isYear() is true use
 * item_trade_list, which adds a year label, and all others use item_trade_normal. getView picks
 * the type, builds or recovers the matching holder, and hands it to convertYear or convertNormal.
 * Both of these write the action label given to the constructor, the amount followed by 元, and the
 * month-day and hour:minute taken from create_time.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.TradeDocBean;
import com.belvaren.ttsd.utils.DateUtils;

import java.util.List;

public class TradeListAdapter extends BaseAdapter {

	private Context context;
	private List<TradeDocBean> mDatas;
	/**
	 * The same label is written on every row, whatever its entry.
	 */
	private String action_type;
	private String year;

	/**
	 * These values double as view-type ids, so they must stay within 0 to getViewTypeCount()-1.
	 */
	private static final int YEAR_LAYOUT = 0;
	private static final int NORMAL_LAYOUT = 1;

	public TradeListAdapter(Context context, List<TradeDocBean> mDatas, String action_type) {
		this.context = context;
		this.mDatas = mDatas;
		this.action_type = action_type;
		this.year = "-1";
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderNormal normal = null;
		ViewHolderYear holderYear = null;

		int t = getItemViewType(position);

		// A new row gets the layout for its type, and its holder is attached by getYearLayout or
		// getNormalLayout. A recycled row comes from that type's own pool, so its tag casts to the
		// matching holder.
		if (convertView == null) {
			switch (t) {
				case YEAR_LAYOUT: {
					holderYear = new ViewHolderYear();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_list, null);
					getYearLayout(convertView, holderYear);
					break;
				}
				case NORMAL_LAYOUT: {
					normal = new ViewHolderNormal();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_normal, null);
					getNormalLayout(convertView, normal);
					break;
				}
			}
		} else {
			switch (t) {
				case YEAR_LAYOUT: {
					holderYear = (ViewHolderYear) convertView.getTag();
					break;
				}
				case NORMAL_LAYOUT: {
					normal = (ViewHolderNormal) convertView.getTag();
					break;
				}
			}
		}

		switch (t) {
			case YEAR_LAYOUT: {
				convertYear(holderYear, position);
				break;
			}
			case NORMAL_LAYOUT: {
				convertNormal(normal, position);
				break;
			}
		}
		return convertView;
	}

	/**
	 * The tag must be set here, or the recycled path in getView would read a null holder.
	 */
	private void getNormalLayout(View convertView, ViewHolderNormal normal) {
		normal.action_type = (TextView) convertView.findViewById(R.id.action_type);
		normal.trade_date = (TextView) convertView.findViewById(R.id.trade_date);
		normal.trade_time = (TextView) convertView.findViewById(R.id.trade_time);
		normal.trade_number = (TextView) convertView.findViewById(R.id.trade_number);
		convertView.setTag(normal);
	}

	private void getYearLayout(View convertView, ViewHolderYear holderYear) {
		holderYear.action_type = (TextView) convertView.findViewById(R.id.action_type);
		holderYear.trade_date = (TextView) convertView.findViewById(R.id.trade_date);
		holderYear.trade_time = (TextView) convertView.findViewById(R.id.trade_time);
		holderYear.trade_number = (TextView) convertView.findViewById(R.id.trade_number);
		holderYear.item_year = (TextView) convertView.findViewById(R.id.item_year);
		convertView.setTag(holderYear);
	}

	private void convertYear(ViewHolderYear helper, int position) {
		TextView action = helper.action_type;
		action.setText(action_type);
		TextView trade_date = helper.trade_date;
		TextView trade_time = helper.trade_time;
		TextView trade_number = helper.trade_number;
		TextView item_year = helper.item_year;
		trade_number.setText(mDatas.get(position).getMoney() + "元");
		//根据时间戳分割年月日时分秒
		String[] time = DateUtils.getYMDStringArray(DateUtils.format(1000 * Long.parseLong(mDatas.get(position).getCreate_time()), "yyyy-MM-dd-HH-mm-ss"), "-");
		// When time is null, the three text fields keep the text they already had.
		if (time != null) {
			trade_date.setText(time[1] + "-" + time[2]);
			trade_time.setText(time[3] + ":" + time[4]);
			item_year.setText(time[0] + "年");
		}
	}

	private void convertNormal(ViewHolderNormal helper, int position) {
		TextView action = helper.action_type;
		action.setText(action_type);
		TextView trade_date = helper.trade_date;
		TextView trade_time = helper.trade_time;
		TextView trade_number = helper.trade_number;
		trade_number.setText(mDatas.get(position).getMoney() + "元");
		//根据时间戳分割年月日时分秒
		String[] time = DateUtils.getYMDStringArray(DateUtils.format(Long.parseLong(mDatas.get(position).getCreate_time()) * 1000, "yyyy-MM-dd-HH-mm-ss"), "-");
		if (time != null) {
			trade_date.setText(time[1] + "-" + time[2]);
			trade_time.setText(time[3] + ":" + time[4]);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The isYear flag on each entry alone decides which of the two layouts the row uses.
		return (mDatas.get(position).isYear() ? YEAR_LAYOUT : NORMAL_LAYOUT);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	class ViewHolderYear {
		TextView action_type, trade_date, trade_time, trade_number, item_year;
	}

	class ViewHolderNormal {
		TextView action_type, trade_date, trade_time, trade_number;
	}
}
