// Stand-in for the hosted sharing service's SDK: the picture of a share, a web address or an
// app resource, with a title.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String source;
    private String title;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = context.getResources().getResourceName(resId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title + " (" + source + ")";
    }
}
