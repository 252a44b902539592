// Stand-in for the crash service's SDK (Testin): posts a JSON batch to the crash service over
// HttpURLConnection and returns the answer's body.
package com.testin.agent.crash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class Uploader {

    /**
     * POSTs body as JSON to url, naming the kind of upload ("submore", "sdkcatch") in the action
     * query parameter. Returns the answer's body, or null when the service does not answer 200.
     */
    static String post(String url, String body, String action, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?action="
                + URLEncoder.encode(action, "UTF-8")).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
