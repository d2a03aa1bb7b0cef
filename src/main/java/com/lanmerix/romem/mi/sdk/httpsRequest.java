/*
 * Sends a form-encoded POST on a new thread and reports either the body or a failure to the
 * caller's callback, which therefore runs off the main thread. Any exception from encoding,
 * connecting, a non-200 status or reading ends in requestFailed. A 200 reply ends in
 * requestSuccess with the body decoded as UTF-8.
 */
package com.lanmerix.romem.mi.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 表单 POST 请求：在工作线程中发送，结果回调给 IHttpManager。
 */
public class httpsRequest {

    public interface IHttpManager {
        void requestSuccess(String msg);

        void requestFailed();
    }

    public void doPost(final String url, final Map<String, String> params, final IHttpManager callback) {
        new Thread(() -> {
            String body;
            try {
                body = post(url.trim(), params);
            } catch (Exception e) {
                e.printStackTrace();
                callback.requestFailed();
                return;
            }
            // This call sits outside the try, so an exception thrown by requestSuccess is not
            // turned into requestFailed; it ends the worker thread instead.
            callback.requestSuccess(body);
        }).start();
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // For example, {a=1, b=x y} gives a=1&b=x+y, in the map's iteration order. An empty map
        // sends an empty body, and a null key or value fails the request.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any other status, including other 2xx codes, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
