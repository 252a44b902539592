/*
 * Binds a list of IllCommunicationBean posts to rows of the search_ill_item layout and never
 * reports more than two rows. getView reuses a recycled row through the ViewHolder kept in its
 * tag, then fills in the content text, the first picture, the formatted creation time and the view
 * and comment counts.
 */
package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.ttsd.R;
import com.belvaren.ttsd.bean.IllCommunicationBean;
import com.belvaren.ttsd.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchIllAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so getCount and getView read whatever the caller's list holds at call
     * time.
     */
    private List<IllCommunicationBean> data;
    public SearchIllAdapter(Context context, List<IllCommunicationBean> data){
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.data=data;
    }
    // Show at most two results
    @Override
    public int getCount() {
        // For 0 posts this returns 0, for 1 it returns 1, and for 5 it returns 2.
        if(data.size()<=2){
            return  data.size();
        }else{
            return 2;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. A recycled row hands back
        // the holder stored in its tag, which saves a findViewById for each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_ill_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ill_content.setText(data.get(position).getContent());
        // pic holds paths separated by semicolons, and only the first is loaded behind the fixed
        // host prefix. For "a.jpg;b.jpg", image[0] is "a.jpg". Visibility is set in both branches
        // because a recycled row could still show the previous post's picture.
        if(!TextUtils.isEmpty(data.get(position).getPic())){
            holder.ill_pic.setVisibility(View.VISIBLE);
            String[] image=data.get(position).getPic().split(";");
            Picasso.with(context).load("http://api.app-service.example"+image[0]).into(holder.ill_pic);
        }else{
            holder.ill_pic.setVisibility(View.GONE);
        }
        holder.ill_create_time.setText(DateUtils.formatDate(data.get(position).getCreate_time()));
        holder.look_num.setText(data.get(position).getView_counts());
        holder.replay_num.setText(data.get(position).getCom_counts());
        return convertView;
    }
    /**
     * Keeps the five child views of one inflated row so that rebinding needs no lookups.
     */
    private static final class ViewHolder {
       TextView ill_content,ill_create_time,look_num,replay_num;
       ImageView ill_pic;
       public ViewHolder(View view) {

          ill_content = (TextView) view.findViewById(R.id.ill_content);
          ill_pic = (ImageView) view.findViewById(R.id.ill_pic);
          ill_create_time = (TextView) view.findViewById(R.id.ill_create_time);
          look_num = (TextView) view.findViewById(R.id.look_num);
           replay_num = (TextView) view.findViewById(R.id.replay_num);
            }
        }
}
