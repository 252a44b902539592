package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the app's API server: one path's handler. It reads the request, reads and changes
 * the server's state, and gives the JSON answer, usually ApiServer.ok(..) or ApiServer.fail(..).
 */
public interface Route {
    JSONObject answer(ApiRequest request, ApiServer server);
}
