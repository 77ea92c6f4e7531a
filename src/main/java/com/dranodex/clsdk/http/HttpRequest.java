/*
 * Sends one blocking form POST and returns the response body as text. Because it blocks until the
 * server answers or a timeout hits, RealNameVerifyDialog and CLSingleData call it from pool
 * threads.
 */
package com.dranodex.clsdk.http;

import com.dranodex.clsdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpRequest {

    /**
     * POSTs the params as form fields. Returns the body, or null on failure.
     */
    public static String request(String tag, String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // Fields are URL-encoded as UTF-8 and joined with & in the map's iteration order; for
            // example, name "a b" becomes name=a+b. A null key or value makes encode throw, which
            // ends in null.
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read are capped at 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // An HTTP error status makes getInputStream throw, so such responses also return null
            // rather than their body.
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            String result = body.toString("UTF-8");
            LogUtil.i(tag + " " + url + " -> " + result);
            return result;
        } catch (Exception e) {
            LogUtil.e(tag + " " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
