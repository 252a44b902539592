/*
 * Binds coin transactions to rows of item_trade_normal. Each bind works out income or spending
 * from transaction_type, puts the matching sign before the amount, and turns create_time into
 * separate date and time strings through DateUtils. The list is held by reference, so rows change
 * only when the adapter is notified.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.TangBiDetail2Bean;
import com.belvaren.ttsd.utils.DateUtils;

import java.util.List;

/**
 * Coin transactions, one row each: income or spending, the signed amount, and the date and time.
 * The list is the activity's, which appends later pages to it.
 */
public class TangBiDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TangBiDetail2Bean> data;

    public TangBiDetailAdapter(Context context, List<TangBiDetail2Bean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TangBiDetail2Bean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trade_normal, parent, false);
        }
        TextView action_type = (TextView) convertView.findViewById(R.id.action_type);
        TextView trade_date = (TextView) convertView.findViewById(R.id.trade_date);
        TextView trade_time = (TextView) convertView.findViewById(R.id.trade_time);
        TextView trade_number = (TextView) convertView.findViewById(R.id.trade_number);
        TangBiDetail2Bean item = data.get(position);
        // transaction_type "0" is income, anything else spending.
        boolean income = "0".equals(item.getTransaction_type());
        action_type.setText(income ? "收入" : "支出");
        // The value is printed as given. For example, type "0" with value 5 gives +5糖币, and any
        // other type gives -5糖币.
        trade_number.setText((income ? "+" : "-") + item.getValue() + "糖币");
        // create_time is epoch seconds.
        long millis = Long.parseLong(item.getCreate_time()) * 1000;
        trade_date.setText(DateUtils.format(millis, DateUtils.M_D));
        trade_time.setText(DateUtils.format(millis, DateUtils.H_M));
        return convertView;
    }
}
