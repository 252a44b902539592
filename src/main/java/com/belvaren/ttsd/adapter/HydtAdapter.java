/*
 * Shows a list of HydtBean posts, each row with a title, an optional picture, a formatted creation
 * time, a view count and a praise count. getView reuses the rows the list recycles. The first time
 * a row is inflated, its views are looked up once into a ViewHolder stored as the view tag. Later
 * calls read that holder back and rebind every shown field for the new position.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.HydtBean;
import com.belvaren.ttsd.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HydtAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<HydtBean> data;
    /**
     * Holds the praise count of the row bound most recently; each getView call overwrites it
     * before use, so it carries no state between rows.
     */
    private int zan_num;
    public HydtAdapter(Context context, List<HydtBean> data) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {



        zan_num = data.get(position).getPraise_counts();


        ViewHolder holder = null;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.hydt_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.hydt_content.setText(data.get(position).getTitle());
        // Visibility is set on both branches because a recycled row may still carry the previous
        // item's picture state, and an empty or null picture hides the image view.
        if (!TextUtils.isEmpty(data.get(position).getPicture())){
           holder.hydt_iv.setVisibility(View.VISIBLE);
           Picasso.with(context).load(data.get(position).getPicture()).into(holder.hydt_iv);
        }else {
            holder.hydt_iv.setVisibility(View.GONE);
        }
        holder.hydt_create_time.setText(DateUtils.formatDate(data.get(position).getCreate_time()));
        holder.hydt_look_num.setText(data.get(position).getView_counts());
        // The count is an int, so it is turned into a string first; passing the int directly would
        // be read as a resource id.
        holder.hydt_zan_num.setText(String.valueOf(zan_num));
        return convertView;
    }

    private static final class ViewHolder {

        TextView hydt_content;
        ImageView hydt_iv;
        TextView hydt_create_time;
        TextView hydt_zan_num;
        ImageView hydt_iv_zan;
        ImageView hydt_iv_after_zan;
        TextView hydt_look_num;
        RelativeLayout rel_zan;

        /**
         * Runs once per inflated row, and the looked-up views then live as long as that row keeps
         * being reused.
         */
        public ViewHolder(View view) {
            hydt_content = (TextView) view.findViewById(R.id.hydt_content);
            hydt_iv = (ImageView) view.findViewById(R.id.hydt_iv);
            hydt_create_time = (TextView) view.findViewById(R.id.hydt_create_time);
            hydt_zan_num = (TextView) view.findViewById(R.id.hydt_zan_num);
            hydt_iv_zan = (ImageView) view.findViewById(R.id.hydt_iv_zan);
            hydt_iv_after_zan = (ImageView) view.findViewById(R.id.hydt_iv_after_zan);
            hydt_look_num = (TextView) view.findViewById(R.id.hydt_look_num);
            rel_zan = (RelativeLayout) view.findViewById(R.id.rel_zan);

        }
    }
}
