package com.belvaren.ttsd.adapter;

import android.content.Context;

import com.belvaren.ttsd.bean.VideoBean;

import java.util.List;

/**
 * The video section of the combined search results: like SearchVideoAdapter2 but at most two
 * rows, the rest being behind the section's more link.
 */
public class SearchVideoAdapter extends SearchVideoAdapter2 {

    public SearchVideoAdapter(Context context, List<VideoBean> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        return Math.min(data.size(), 2);
    }
}
