/*
 * Each call starts its own thread, so the handler runs off the caller's thread. A status outside
 * 2xx reaches onFailure as an IOException, and a 2xx body is read whole as UTF-8.
 */
package com.ixdetec.sop.api.auth;

import com.ixdetec.sop.util.ParamSigner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Stand-in for the emoji SDK's HTTP client: real requests on a background thread; the handler gets the body or the failure. */
public class HttpRequester {
    private static final HttpRequester INSTANCE = new HttpRequester();

    public static HttpRequester getInstance() {
        return INSTANCE;
    }

    /** POSTs the form fields to url. */
    public void post(String url, Map<String, String> form, ResponseCallback handler) {
        send(url, "application/x-www-form-urlencoded", ParamSigner.buildQuery(form, false), handler);
    }

    /** GETs url when body is null, else POSTs body as the given content type. */
    void send(final String url, final String type, final String body, final ResponseCallback handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", type + "; charset=UTF-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    try (InputStream in = conn.getInputStream()) {
                        for (int n; (n = in.read(buf)) > 0; ) {
                            bytes.write(buf, 0, n);
                        }
                    }
                    answer = bytes.toString("UTF-8");
                } catch (IOException e) {
                    handler.onFailure(e);
                    return;
                }
                handler.onSuccess(answer);
            }
        }).start();
    }
}
