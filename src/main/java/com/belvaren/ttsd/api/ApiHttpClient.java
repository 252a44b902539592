/*
 * Sends requests to the API through the application's shared MyOkHttp client, in static get, put,
 * post and upload forms. The three forms that take a params map first build a signature and put it
 * in that map as server_sign. The signature is the current time in seconds, shifted by a numeric
 * value read from LoginManager, placed between two fixed strings and then AES-encrypted with key
 * and IV constants. The forms without params send no signature. Each request is enqueued, and its
 * result arrives later through the given ApiResponseHandler.
 */
package com.belvaren.ttsd.api;

import android.util.Log;

import com.belvaren.ttsd.TTSDApplication;
import com.belvaren.ttsd.chat.app.Constant;
import com.belvaren.ttsd.framwork.LoginManager;
import com.belvaren.ttsd.utils.AesEncryptionUtil;
import com.belvaren.ttsd.utils.DateUtils;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;

import java.io.File;
import java.util.Map;

public class ApiHttpClient {
    /**
     * The image and picture constants all equal this base URL.
     */
    public static final String API_URL = "https://api.service.example";
    public static final String API_IMG = API_URL;
    public static final String API_PIC = API_URL;
    public static final String API_PICS = API_URL;

    public static void get(String partUrl, Map<String, String> params, final ApiResponseHandler apiRes) {
        // local time shifted by the stored interface offset, encrypted as the request signature
        Long time = System.currentTimeMillis() / 1000 + Long.parseLong(LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        // Multiplies by 1000 to turn the shifted seconds back into milliseconds for the log line.
        Log.e("时间",  DateUtils.format(time*1000,"yyyy-MM-dd HH:mm:ss"));
        // With a shifted time of 1700000000 the plaintext becomes "zhuo1700000000ran".
        String interface_singl = AesEncryptionUtil.encrypt("zhuo" + time + "ran", Constant.INTERFACEKEY2, Constant.INTERFACEIV);
        // Writes into the caller's map, so that map must be non-null and mutable, and it keeps the
        // server_sign entry after the call.
        params.put("server_sign", interface_singl);
        TTSDApplication.getInstance().getMyOkHttp().get()
                .url(partUrl)
                .params(params)
                .enqueue(apiRes);
    }

    /**
     * Sends only the URL, with no params and no server_sign.
     */
    public static void get(String partUrl, final ApiResponseHandler apiRes) {
        TTSDApplication.getInstance().getMyOkHttp().get()
                .url(partUrl)
                .enqueue(apiRes);
    }

    /**
     * Sends a PUT with only the URL and no signature.
     */
    public static void put(String partUrl, final ApiResponseHandler apiRes) {
        TTSDApplication.getInstance().getMyOkHttp().put()
                .url(partUrl)
                .enqueue(apiRes);
    }

    public static void post(String partUrl, Map<String, String> params, final ApiResponseHandler apiRes) {
        // Long.parseLong throws NumberFormatException when the stored value is null or not a whole
        // number, and then no request is sent.
        Long time = System.currentTimeMillis() / 1000 + Long.parseLong(LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        Log.e("时间",  DateUtils.format(time*1000,"yyyy-MM-dd HH:mm:ss"));
        String interface_singl = AesEncryptionUtil.encrypt("zhuo" + time + "ran", Constant.INTERFACEKEY2, Constant.INTERFACEIV);
        params.put("server_sign", interface_singl);
        TTSDApplication.getInstance().getMyOkHttp().post()
                .url(partUrl)
                .params(params)
                .enqueue(apiRes);
    }


    /**
     * Signs like post and sends the params together with the given files in one upload request.
     */
    public static void upLoad(String partUrl, Map<String, String> params, Map<String, File> files, final ApiResponseHandler apiRes) {
        Long time = System.currentTimeMillis() / 1000 + Long.parseLong(LoginManager.getInstance().getInterfaceKey(TTSDApplication.getInstance()));
        Log.e("时间",  DateUtils.format(time*1000,"yyyy-MM-dd HH:mm:ss"));
        String interface_singl = AesEncryptionUtil.encrypt("zhuo" + time + "ran", Constant.INTERFACEKEY2, Constant.INTERFACEIV);
        params.put("server_sign", interface_singl);
        TTSDApplication.getInstance().getMyOkHttp().upload()
                .url(partUrl)
                .params(params)
                .files(files)
                .enqueue(apiRes);
    }
}
