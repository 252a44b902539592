/*
 * Builds a GET by adding each param as a query parameter to the url, which url() must have set
 * before enqueue.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET: the params are added to the url's query.
 */
public class GetBuilder extends OkHttpRequestBuilderHasParam<GetBuilder> {

    public GetBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    protected Request buildRequest() {
        // The url must be a well-formed http or https URL, or HttpUrl.get throws
        // IllegalArgumentException; any query it already has is kept.
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        if (mParams != null) {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                // Names and values are percent-encoded, e.g. {"q": "a b"} yields ?q=a%20b.
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return new Request.Builder().url(url.build()).get().build();
    }
}
