/*
 * Binds each VideoListBean to a recycled row holding a cover image and a text. The image is loaded
 * through Picasso from ApiHttpClient.API_IMG followed by the bean's img value. getView rewrites
 * both views on every call, since a reused row still shows its previous bean. getItem returns the
 * bean itself, so a click listener can read it back by position.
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
import com.belvaren.ttsd.bean.VideoListBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lectures that can be sent to a chat: cover image and description. A tap is handled by the
 * list's item listener.
 */
public class VideoListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, and must not be null, since getCount calls size() on it.
     */
    private List<VideoListBean> data;

    public VideoListAdapter(Context context, List<VideoListBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VideoListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video_list_adapter, parent, false);
        }
        ImageView video_list_img = (ImageView) convertView.findViewById(R.id.video_list_img);
        TextView video_list_content = (TextView) convertView.findViewById(R.id.video_list_content);
        VideoListBean item = data.get(position);
        // The cover is a path on the image host.
        if (!TextUtils.isEmpty(item.getImg())) {
            // The two parts are joined as they are, with no separator inserted between them.
            // Loading into the same ImageView again replaces any request Picasso still has pending
            // for it.
            Picasso.with(context).load(ApiHttpClient.API_IMG + item.getImg()).into(video_list_img);
        } else {
            // Cancelling matters for a recycled row, because a load still pending for its previous
            // bean would otherwise finish later and put that cover over the cleared image.
            Picasso.with(context).cancelRequest(video_list_img);
            video_list_img.setImageDrawable(null);
        }
        video_list_content.setText(item.getContent());
        return convertView;
    }
}
