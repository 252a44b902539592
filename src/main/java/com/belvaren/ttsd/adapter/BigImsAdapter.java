package com.belvaren.ttsd.adapter;

import android.content.Context;

import java.util.List;

/**
 * Picture grid of a post or comment: square cells a third of the screen wide.
 */
public class BigImsAdapter extends ReportDetailImsAdapter {

    public BigImsAdapter(Context context, List<String> imgUris) {
        super(context, imgUris, context.getResources().getDisplayMetrics().widthPixels / 3,
                context.getResources().getDisplayMetrics().widthPixels / 3);
    }
}
