package com.tsy.sdk.myokhttp.response;

import org.json.JSONObject;

/**
 * The server's answer {"code":0,"message":"...","data":...}. data is handed on as JSON text
 * (an object or array as its JSON, a number or string as written); a missing or null
 * message or data gives null.
 */
public class ApiResponse {

    private int code;
    private String message;
    private String data;

    public ApiResponse(JSONObject json) {
        code = json.optInt("code", -1);
        message = json.isNull("message") ? null : json.optString("message");
        data = json.isNull("data") ? null : json.optString("data");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
