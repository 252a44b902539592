/*
 * Adapts a list of ZanShangBean items into ListView rows. Each row is a freshly inflated
 * list_dashang_item layout with an avatar image, a name, a hospital and a value. getCount, getItem
 * and getView all index the same data list that was passed in, so that list must be non-null and
 * must not change size while the list is on screen.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.ZanShangBean;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZanShangAdapter extends BaseAdapter {
    private Context context;
    private List<ZanShangBean> data;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list by reference, so later changes to it appear only after the owning
     * view is told to refresh.
     */
    public ZanShangAdapter(Context context, List<ZanShangBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable if items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and builds a new holder for it.
        convertView = inflater.inflate(R.layout.list_dashang_item, null);
        ViewHolder holder = new ViewHolder(convertView);
        // Picasso loads the image only for a non-empty URL. Otherwise the image view shows
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(data.get(position).getImg())) {
            Picasso.with(context).load(data.get(position).getImg()).into(holder.dashang_list_img);
        }
        holder.dashang_list_name.setText(data.get(position).getName());
        holder.dashang_list_hospital.setText(data.get(position).getHospital());
        holder.dashang_list_money.setText(data.get(position).getValue());
        return convertView;
    }

    /**
     * Looks up the four child views of one inflated row by their layout ids.
     */
    private final static class ViewHolder {
        TextView dashang_list_name;
        TextView dashang_list_hospital;
        TextView dashang_list_money;
        CircleImageView dashang_list_img;

        public ViewHolder(View v) {
            dashang_list_img = (CircleImageView) v.findViewById(R.id.dashang_list_img);
            dashang_list_name = (TextView) v.findViewById(R.id.dashang_list_name);
            dashang_list_hospital = (TextView) v.findViewById(R.id.dashang_list_hospital);
            dashang_list_money = (TextView) v.findViewById(R.id.dashang_list_money);
        }
    }

}
