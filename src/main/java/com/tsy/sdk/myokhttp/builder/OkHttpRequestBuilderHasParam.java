/*
 * Adds a params map to a builder; each subclass decides whether the params go into the query, a
 * form body or multipart fields.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.Map;

/**
 * A request builder that carries params.
 */
public abstract class OkHttpRequestBuilderHasParam<T extends OkHttpRequestBuilderHasParam> extends OkHttpRequestBuilder<T> {

    protected Map<String, String> mParams;

    public OkHttpRequestBuilderHasParam(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        // Only the reference is stored, so changes made to the map before enqueue are sent.
        mParams = params;
        return (T) this;
    }
}
