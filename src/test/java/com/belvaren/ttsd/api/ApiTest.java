/*
 * Runs one API call end to end against a local server and checks the three ways it can end: a
 * parsed answer in onSuccess, a malformed body as PARSE_ERROR, and a refused connection as
 * CONNECT_ERROR. The handler writes into one-slot arrays, and waitForAnswer polls them until
 * either is set.
 */
package com.belvaren.ttsd.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvaren.ttsd.AppTest;
import com.belvaren.ttsd.host.Host;
import com.sun.net.httpserver.HttpServer;
import com.tsy.sdk.myokhttp.response.ApiResponse;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler;
import com.tsy.sdk.myokhttp.response.ApiResponseHandler.ExceptionReason;

import org.junit.Test;

import java.net.InetSocketAddress;

/** A call goes Api -> ApiHttpClient -> MyOkHttp -> the server and back into ApiResponseHandler. */
public class ApiTest extends AppTest {

    /**
     * Single slots that the handler fills; JUnit creates a new test instance for each test, so
     * each test starts with both slots null.
     */
    private final ApiResponse[] answer = new ApiResponse[1];
    private final ExceptionReason[] failure = new ExceptionReason[1];

    private final ApiResponseHandler handler = new ApiResponseHandler() {
        @Override
        public void onSuccess(ApiResponse response) {
            answer[0] = response;
        }

        @Override
        public void onException(ExceptionReason reason) {
            failure[0] = reason;
        }
    };

    /**
     * Polls for up to 20 seconds until either callback has fired; the assertion fails if neither
     * does.
     */
    private void waitForAnswer() throws Exception {
        assertTrue(Host.waitFor(() -> answer[0] != null || failure[0] != null, 20000));
    }

    @Test
    public void answerReachesOnSuccessWithCodeDataAndMessage() throws Exception {
        // Taken in seconds before the call, so the returned data, read as a seconds value, must
        // not be earlier.
        long before = System.currentTimeMillis() / 1000;
        Api.getServiceEX(handler);
        waitForAnswer();
        assertEquals(0, answer[0].getCode());
        assertEquals("ok", answer[0].getMessage());
        assertTrue(Long.parseLong(answer[0].getData()) >= before);
    }

    @Test
    public void bodyThatIsNotJsonIsAParseError() throws Exception {
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            // A truncated JSON object sent with status 200, so the failure comes from parsing and
            // not from the transport.
            byte[] body = "{\"code\":0,".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        // The ttsd.api system property points the client at this server for the call.
        System.setProperty("ttsd.api", "http://127.0.0.1:" + plain.getAddress().getPort());
        try {
            Api.getServiceEX(handler);
            waitForAnswer();
        } finally {
            plain.stop(0);
        }
        assertEquals(ExceptionReason.PARSE_ERROR, failure[0]);
    }

    @Test
    public void refusedConnectionIsAConnectError() throws Exception {
        // Stopping the test server leaves its port closed, so the connection is refused.
        server.stop();
        Api.getServiceEX(handler);
        waitForAnswer();
        assertEquals(ExceptionReason.CONNECT_ERROR, failure[0]);
    }
}
