/*
 * Performs blocking HTTP calls on the calling thread, so callers must stay off the main thread.
 * Both public methods share call, which sends a GET, or a POST when form is not null. It returns
 * the whole body as a UTF-8 string, and null when an exception occurs or the status is not 2xx.
 */
package com.tp.velvotro.object;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

    public HttpHandler() {
    }

    // Synchronous GET; the body (UTF-8), or null on any failure or a non-2xx answer
    public String makeServiceCall(String reqUrl) {
        return call(reqUrl, null);
    }

    // Synchronous POST of a form (application/x-www-form-urlencoded); same answer as makeServiceCall
    public String makePostCall(String reqUrl, String form) {
        return call(reqUrl, form);
    }

    private String call(String reqUrl, String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            // The connect wait is 15 s and the read wait is 30 s. A timeout throws
            // SocketTimeoutException, which is an IOException, so it ends as null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                // The form must already be URL-encoded, as in "a=1&b=x%20y". It is sent as UTF-8
                // bytes to match the declared charset.
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Integer division groups the status codes: 200 and 204 give 2 and pass, while 304
            // gives 3 and 404 gives 4, which return null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // Decoding happens once, after all bytes are collected, so a multi-byte character
            // split across two 4096-byte reads stays intact.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnect runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
