package com.zaltatro.common.business.unicom.protocol;

import android.text.TextUtils;

import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.business.unicom.entity.UnicomResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.utils.KGLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the carrier package server: form POST to the configured address (server
 * configuration "unicom_url") plus the call's path, answer a JSON object. Without an address, or
 * when the call fails, the answer is an empty UnicomResponse (code "", nothing subscribed).
 */
class UnicomRequest {
    private static final String TAG = "UnicomRequest";
    static final ConfigKey UNICOM_URL = new ConfigKey("unicom_url");
    private static final int TIMEOUT_MS = 15000;

    private final Map<String, String> params = new LinkedHashMap<>();

    UnicomRequest put(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    UnicomResponse send(String path) {
        return UnicomResponse.fromJson(post(path));
    }

    JSONObject post(String path) {
        String base = KGConfigManager.getInstance().getConfig(UNICOM_URL);
        if (TextUtils.isEmpty(base)) {
            KGLog.w(TAG, "no carrier package server configured: " + path);
            return null;
        }
        put("token", UnicomPrefs.getInstance().getAuthToken());
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(base + path).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (conn.getResponseCode() / 100 != 2) {
                KGLog.w(TAG, path + ": status " + conn.getResponseCode());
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
            return new JSONObject(buf.toString("UTF-8"));
        } catch (Exception e) {
            KGLog.w(TAG, path + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
