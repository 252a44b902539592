package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * PUT to the url with an empty form body.
 */
public class PutBuilder extends OkHttpRequestBuilder<PutBuilder> {

    public PutBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    protected Request buildRequest() {
        return new Request.Builder().url(mUrl).put(new FormBody.Builder().build()).build();
    }
}
