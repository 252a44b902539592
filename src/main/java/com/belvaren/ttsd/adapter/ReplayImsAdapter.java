package com.belvaren.ttsd.adapter;

import android.content.Context;

import java.util.List;

/**
 * Photos of a consultation reply (at most four): square cells a quarter of the screen width.
 */
public class ReplayImsAdapter extends ReportDetailImsAdapter {

    public ReplayImsAdapter(Context context, List<String> imgUris, int screenWidth) {
        super(context, imgUris, screenWidth / 4, screenWidth / 4);
    }
}
