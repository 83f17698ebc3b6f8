/*
 * Encodes the parameters as a form body, posts it, reads the whole answer as UTF-8 text and parses
 * it as one JSON object. Every failure is logged under the caller's tag.
 */
package com.zaltatro.common.network;

import com.zaltatro.common.utils.KGLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** A form POST whose answer is a JSON object; null when the call fails or the status isn't 2xx. */
public class FormPost {
    /**
     * Used for both the connect and the read timeout, so each wait can last up to 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    public static JSONObject post(String url, Map<String, String> params, String tag) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs go out in the map's iteration order; a null value is sent as empty, e.g.
            // {a="1", b=null} gives "a=1&b=". A null map or key throws here and ends in the catch
            // below, giving null.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Integer division keeps the hundreds digit: 204 gives 2 and passes, 301 gives 3 and
            // fails.
            if (conn.getResponseCode() / 100 != 2) {
                KGLog.w(tag, url + ": status " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            // A body that isn't a JSON object, such as an array or empty text, throws and also
            // yields null.
            return new JSONObject(buf.toString("UTF-8"));
        } catch (Exception e) {
            KGLog.w(tag, url + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early return for a bad status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
