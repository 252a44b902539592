package com.belvaren.ttsd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvaren.ttsd.api.ApiHttpClient;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Image grid over a list of server picture paths; each cell is width x height pixels and loads
 * the image host plus the path. Taps are handled by the grid's item listener.
 */
public class ReportDetailImsAdapter extends BaseAdapter {

    private Context context;
    private List<String> imgUris;
    private int width;
    private int height;

    public ReportDetailImsAdapter(Context context, List<String> imgUris, int width, int height) {
        this.context = context;
        this.imgUris = imgUris;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return imgUris.size();
    }

    @Override
    public String getItem(int position) {
        return imgUris.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Picasso.with(context).load(ApiHttpClient.API_IMG + imgUris.get(position)).into(imageView);
        return imageView;
    }
}
