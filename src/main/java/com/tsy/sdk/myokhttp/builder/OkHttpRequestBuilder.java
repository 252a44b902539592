/*
 * Holds the url and the MyOkHttp instance; subclasses turn their state into a Request. A caller
 * chains url(...) and other setters, then enqueue, which builds the request and sends it
 * asynchronously with the handler wrapped in MyCallback.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.callback.MyCallback;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import okhttp3.Request;

/**
 * Common part of the request builders: the url and sending the built request.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String mUrl;
    protected MyOkHttp mMyOkHttp;

    public OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        mMyOkHttp = myOkHttp;
    }

    @SuppressWarnings("unchecked")
    public T url(String url) {
        // Returns this as the subclass type, so a chain such as get().url(u).params(p) keeps the
        // subclass methods.
        mUrl = url;
        return (T) this;
    }

    protected abstract Request buildRequest();

    public void enqueue(IResponseHandler responseHandler) {
        // buildRequest runs on the calling thread, so a bad url throws here and never reaches the
        // handler.
        mMyOkHttp.getOkHttpClient().newCall(buildRequest()).enqueue(new MyCallback(responseHandler));
    }
}
