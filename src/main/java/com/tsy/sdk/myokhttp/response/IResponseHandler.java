package com.tsy.sdk.myokhttp.response;

import okhttp3.Response;

/**
 * Callback of a MyOkHttp request. onSuccess(Response) runs on the OkHttp worker thread with a
 * 2xx response; onFailure runs on the main looper (MyOkHttp.mHandler).
 */
public interface IResponseHandler {

    void onSuccess(Response response);

    void onFailure(int statusCode, Exception error_msg);

    void onProgress(long currentBytes, long totalBytes);
}
