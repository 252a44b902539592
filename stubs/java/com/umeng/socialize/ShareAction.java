// Stand-in for the hosted sharing service's SDK: collects what to share and, on share(), hands it
// to the chosen platform. No third-party app is reached: the share is written to the log and the
// listener hears onResult for the platform.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private String text;
    private UMImage media;
    private String title;
    private String targetUrl;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Log.d(TAG, activity.getClass().getSimpleName() + " shares to " + platform + ": " + title
                + " | " + text + " | " + targetUrl + " | " + media);
        callback.onResult(platform);
    }
}
