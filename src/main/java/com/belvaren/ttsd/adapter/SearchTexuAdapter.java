/*
 * Shows search results from a list of IllCommunicationBean posts, limited to two rows, using the
 * same search_ill_item layout and the same binding steps as SearchIllAdapter. Rows are recycled
 * through a ViewHolder kept in the view tag. Each bind sets the text, the first picture from a
 * semicolon-separated list, the formatted time and the two counters.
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

public class SearchTexuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference and not copied, so later changes to the caller's list show up on the next
     * getCount or getView.
     */
    private List<IllCommunicationBean> data;
    public SearchTexuAdapter(Context context, List<IllCommunicationBean> data){
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.data=data;
    }
    // Show at most two results
    @Override
    public int getCount() {
        // A list of 7 posts reports 2, and a list of 2 or fewer reports its own size.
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
        // Only a null convertView is inflated. Otherwise the holder attached at inflation time is
        // read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_ill_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ill_content.setText(data.get(position).getContent());

        // Only the first path before a ';' is shown, appended to the fixed host prefix. The GONE
        // branch clears a picture left over from a recycled row.
        if(!TextUtils.isEmpty(data.get(position).getPic())){
            String[] image=data.get(position).getPic().split(";");
            holder.ill_pic.setVisibility(View.VISIBLE);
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
     * Holds the child views found once when a row is inflated and reused on every later bind of
     * that row.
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
