package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's API server (api.doctor-app.example and the crash service's upload
 * host), run in-process on 127.0.0.1 at a free port by the tests and the start. Its state is
 * loaded from the seed file named by the system property ttsd.server.data (default
 * stubs/server/data.json) and changed by the requests. Routes are keyed by the url path, lower
 * case, without leading and trailing "/", whatever the host and method.
 */
public class ApiServer {

    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final ServerState state;
    private HttpServer httpServer;

    public ApiServer() {
        state = new ServerState(System.getProperty("ttsd.server.data", "stubs/server/data.json"));
        LoginRoutes.register(this);
        CrashRoutes.register(this);
        WalletRoutes.register(this);
        PatientRoutes.register(this);
        AccountRoutes.register(this);
        ContactRoutes.register(this);
        CircleRoutes.register(this);
        ShopRoutes.register(this);
        UploadRoutes.register(this);
    }

    private static final long LATENCY_MILLIS = 50;

    /** Adds or replaces the route of the path, e.g. "docapi/login/sms". */
    public void route(String path, Route route) {
        routes.put(routeKey(path), route);
    }

    public ServerState state() {
        return state;
    }

    public void start() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // an answer takes a network's time to come back, as it does to a phone
                try {
                    Thread.sleep(LATENCY_MILLIS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (!UploadRoutes.serve(exchange, ApiServer.this)) {
                    dispatch(exchange);
                }
            }
        });
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
    }

    /** e.g. http://127.0.0.1:41234, what the app's ttsd.api setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    /** {"code":0,"message":message,"data":data} */
    public static JSONObject ok(String message, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", 0);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    /** {"code":code,"message":message}, a refusal or an empty list (-2) as the app reads it. */
    public static JSONObject fail(int code, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    static String routeKey(String path) {
        String key = path.toLowerCase();
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        while (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            ApiRequest request = new ApiRequest(exchange);
            Route route = routes.get(request.path);
            if (route == null) {
                System.out.println("[api] no route for " + request.method + " /" + request.path);
                status = 404;
                answer = fail(404, "no route /" + request.path);
            } else {
                synchronized (state) {
                    answer = route.answer(request, this);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        byte[] bytes = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
