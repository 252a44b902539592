/*
 * Fills list rows for the people who received a share of a bonus: avatar, nickname, amount with
 * the "个糖币" suffix, and the receive time. The constructor finds the highest amount once, but only
 * when the list already holds the expected number of entries. getView compares each row's amount
 * with that value to show or hide the best-luck marker, so a marker appears only after every share
 * has been claimed. Row views are recycled through a ViewHolder kept in the view's tag.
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
import com.belvaren.ttsd.bean.OpenBonusInfot2Bean;
import com.belvaren.ttsd.utils.DateUtils;
import com.belvaren.ttsd.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BonusDetailsAdapter extends BaseAdapter {


    private Context context;
    private List<OpenBonusInfot2Bean> list;
    /**
     * The expected number of entries. The top amount is computed only when the list size equals
     * this number.
     */
    private int num;
    private int p = 0;   // 手气最佳的人

    public BonusDetailsAdapter(Context context, List<OpenBonusInfot2Bean> list
            , int num)  {
        this.context = context;
        this.list = list;
        this.num = num;

        // Both receive_value and receive_time must be integer strings, because they go through
        // parseInt and parseLong. For example, num 3 with values 5, 12 and 8 leaves p = 12. A list
        // of any other length keeps p at 0.
        if (list.size() == num) {

            int max = Integer.parseInt(list.get(0).getReceive_value());
            for (int count = 0; count <= list.size() - 1; count++) {
                if (max < Integer.parseInt(list.get(count).getReceive_value())) {
                    max = Integer.parseInt(list.get(count).getReceive_value());
                }
            }

            p = max;

        }

    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
       // Child views are looked up only for newly inflated rows. Recycled rows get their holder
       // back from the tag.
       if(convertView==null){
           holder=new ViewHolder();
           convertView=LayoutInflater.from(context).inflate(R.layout.bonus_details_item,null);
           holder.bonus_item_heard= (CircleImageView) convertView.findViewById(R.id.bonus_item_heard);
           holder.bonus_item_time= (TextView) convertView.findViewById(R.id.bonus_item_time);
           holder.bonus_item_name= (TextView) convertView.findViewById(R.id.bonus_item_name);
           holder.bonus_item_num= (TextView) convertView.findViewById(R.id.bonus_item_num);
           holder.bonus_item_paih= (TextView) convertView.findViewById(R.id.bonus_item_paih);

           convertView.setTag(holder);
       }else {
           holder= (ViewHolder) convertView.getTag();
       }

        // Rows with no avatar URL skip loading, so a recycled row keeps whatever image its view
        // already held.
        if (!TextUtils.isEmpty(list.get(position).getHeadsmall()))
            Picasso.with(context)
                    .load(list.get(position).getHeadsmall())
                    .into(holder.bonus_item_heard);


        // The marker is hidden first because a recycled row may still show it from another
        // position. Every row whose amount equals p shows it again, so ties all get the marker.
        // When p is 0, no row shows it.
        holder.bonus_item_paih.setVisibility(View.INVISIBLE);
        if (p != 0) {
            if (Integer.parseInt(list.get(position).getReceive_value()) == p) {
                holder.bonus_item_paih.setVisibility(View.VISIBLE);
            }
        }



        holder.bonus_item_name.setText(list.get(position).getNickname());
        holder.bonus_item_num.setText(list.get(position).getReceive_value()+"个糖币");
        // receive_time is taken as seconds and scaled to milliseconds, so 1 becomes 1000, before
        // it is formatted.
        holder.bonus_item_time.setText(DateUtils.format(Long.parseLong(list.get(position).getReceive_time())*1000,
                "yyyy-MM-dd HH:mm:ss"));

        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView bonus_item_time;
        TextView bonus_item_name;
        CircleImageView bonus_item_heard;
        TextView bonus_item_num;
        TextView bonus_item_paih;
    }

}
