/*
 * Wraps one OkHttpClient and returns a fresh request builder for each call; each builder keeps
 * this instance and sends through its client. mHandler is static and bound to the main looper, so
 * MyCallback can post results to the UI thread from any instance.
 */
package com.tsy.sdk.myokhttp;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.builder.PutBuilder;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;

import okhttp3.OkHttpClient;

/**
 * Request builders over one OkHttpClient. Results reach the main looper through mHandler.
 */
public class MyOkHttp {

    public static Handler mHandler = new Handler(Looper.getMainLooper());

    private OkHttpClient mOkHttpClient;

    public MyOkHttp(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * A new builder on each call keeps url and params from leaking between requests.
     */
    public GetBuilder get() {
        return new GetBuilder(this);
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }

    public PutBuilder put() {
        return new PutBuilder(this);
    }

    public UploadBuilder upload() {
        return new UploadBuilder(this);
    }
}
