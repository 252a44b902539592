/*
 * Fills rows of search_video_item from VideoBean entries. getView inflates the layout only when no
 * recycled view is given, and it hides the embedded video view at that moment. It then binds the
 * cover, avatar, texts and play count on every call. SearchVideoAdapter reuses all of this and
 * changes only getCount, reading the same data list.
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
import com.belvaren.ttsd.api.ApiHttpClient;
import com.belvaren.ttsd.bean.VideoBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Video search results: cover, lecturer's avatar, name and hospital, description and play count.
 * The row has no inline player; a tap is handled by the list's item listener.
 */
public class SearchVideoAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Protected so that a subclass can limit the count against it. It is the caller's list, held
     * by reference, so changes show after notifyDataSetChanged.
     */
    protected List<VideoBean> data;

    public SearchVideoAdapter2(Context context, List<VideoBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VideoBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_video_item, parent, false);
            // The video view is hidden once, when the row is created. Nothing in this class shows
            // it again, so recycled rows keep it hidden without rebinding.
            convertView.findViewById(R.id.video).setVisibility(View.GONE);
        }
        ImageView video_bac = (ImageView) convertView.findViewById(R.id.video_bac);
        ImageView video_img = (ImageView) convertView.findViewById(R.id.video_img);
        TextView video_name = (TextView) convertView.findViewById(R.id.video_name);
        TextView video_hospital = (TextView) convertView.findViewById(R.id.video_hospital);
        TextView video_content = (TextView) convertView.findViewById(R.id.video_content);
        TextView total = (TextView) convertView.findViewById(R.id.total);
        VideoBean item = data.get(position);
        // The cover is a path on the image host; the avatar is a full URL.
        if (!TextUtils.isEmpty(item.getImg())) {
            Picasso.with(context).load(ApiHttpClient.API_IMG + item.getImg()).into(video_bac);
        } else {
            // Cancelling the request and clearing the image keep a recycled row from showing, or
            // later receiving, the previous item's cover. The avatar branch below does the same.
            Picasso.with(context).cancelRequest(video_bac);
            video_bac.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(item.getHeadimg())) {
            Picasso.with(context).load(item.getHeadimg()).into(video_img);
        } else {
            Picasso.with(context).cancelRequest(video_img);
            video_img.setImageDrawable(null);
        }
        video_name.setText(item.getName());
        video_hospital.setText(item.getHospital());
        video_content.setText(item.getContent());
        // The count is inserted between the two words as it comes, for example a total of 12 gives
        // 播放12次.
        total.setText("播放" + item.getTotal() + "次");
        return convertView;
    }
}
