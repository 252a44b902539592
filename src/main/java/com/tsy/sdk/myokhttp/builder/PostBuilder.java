package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST: the params are sent form-encoded.
 */
public class PostBuilder extends OkHttpRequestBuilderHasParam<PostBuilder> {

    public PostBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    protected Request buildRequest() {
        FormBody.Builder body = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                // a param the caller left null (an extra it was not given) is not sent
                if (param.getValue() != null) {
                    body.add(param.getKey(), param.getValue());
                }
            }
        }
        return new Request.Builder().url(mUrl).post(body.build()).build();
    }
}
