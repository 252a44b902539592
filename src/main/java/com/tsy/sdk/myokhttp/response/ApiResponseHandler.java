/*
 * Turns a raw OkHttp response into an ApiResponse callback for subclasses. The body is read and
 * closed on the calling thread and parsed with JSONTokener. Every outcome is then posted to
 * MyOkHttp.mHandler, so subclass callbacks run on that handler's thread. A JSON object becomes an
 * ApiResponse passed to onSuccess(ApiResponse). A read error, a parse error or a non-object value
 * goes to onFailure(Exception), which maps the exception class to an ExceptionReason for
 * onException. Both default callbacks do nothing beyond logging, so subclasses override them.
 */
package com.tsy.sdk.myokhttp.response;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.util.LogUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.UnknownHostException;
import java.text.ParseException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * ApiResponse结果回调
 */
public abstract class ApiResponseHandler implements IResponseHandler {

    /**
     * Neither constructor keeps any state; the Context argument is ignored.
     */
    public ApiResponseHandler() {
    }

    public ApiResponseHandler(Context ctx) {
    }

    /**
     * Final, so subclasses cannot skip the read-parse-post sequence and receive results only
     * through the overridable callbacks.
     */
    @Override
    public final void onSuccess(Response response) {
        ResponseBody responseBody = response.body();
        String responseBodyStr;
        try {
            // Reads the whole body into memory; the finally closes the body whether the read
            // succeeds or throws.
            responseBodyStr = responseBody.string();
        } catch (final IOException e) {
            e.printStackTrace();
            LogUtils.e("onResponse fail read response body");
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(e);
                }
            });
            return;
        } finally {
            responseBody.close();
        }

        // Copied into a final local so the anonymous Runnables below can capture it.
        final String finalResponseBodyStr = responseBodyStr;
        try {
            // An empty body throws JSONException here and ends in onFailure. A body that parses to
            // an array, string or number also ends in onFailure.
            final Object result = new JSONTokener(finalResponseBodyStr).nextValue();
            if (result instanceof JSONObject) {
                MyOkHttp.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The ApiResponse is built inside the Runnable, so its construction also
                        // runs on the handler's thread.
                        ApiResponse apiResponse = new ApiResponse((JSONObject) result);
                        onSuccess(apiResponse);
                    }
                });
            } else {
                MyOkHttp.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(new JSONException("response body is not a JSON object"));
                    }
                });
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            LogUtils.e("JSONException onResponse fail parse jsonobject, body=" + finalResponseBodyStr);
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(e);
                }
            });
        }
    }

    /**
     * Default only logs a warning, so a subclass that does not override this silently drops the
     * data.
     */
    public void onSuccess(ApiResponse response) {
        LogUtils.w("onSuccess(int statusCode, JSONObject response) was not overriden, but callback was received");
    }

    /**
     * Checks run in order and the first match wins; for example a SocketTimeoutException is an
     * InterruptedIOException and becomes CONNECT_TIMEOUT, and the JSONException raised for an
     * empty or non-object body becomes PARSE_ERROR.
     */
    public void onFailure(Exception e) {
        if (e instanceof HttpRetryException) {
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException)//与服务器连接失败
        {
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException)//socket超时
        {
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException ||
                e instanceof JSONException ||
                e instanceof ParseException) {
            onException(ExceptionReason.PARSE_ERROR);
        } else//未知
        {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onFailure(final int statusCode, final Exception error_msg) {
        onFailure(error_msg);
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }

    /**
     * Every branch is empty, so by default a failure is reported nowhere unless a subclass
     * overrides this.
     */
    public void onException(ExceptionReason exceptionReason) {
        switch (exceptionReason) {
            case BAD_NETWORK:
                break;
            case CONNECT_ERROR:
                break;
            case CONNECT_TIMEOUT:
                break;
            case PARSE_ERROR:
                break;
            case UNKNOWN_ERROR:
                break;
            default:
                break;
        }
    }

    /**
     * onFailure never yields JSON_ERROR; JSON failures map to PARSE_ERROR.
     */
    public enum ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 对当前网络连接不佳或没有连接的提示
         */
        BAD_NETWORK,
        /**
         * 服务器连接失败
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
        /**
         * JSON数据异常
         */
        JSON_ERROR
    }
}
