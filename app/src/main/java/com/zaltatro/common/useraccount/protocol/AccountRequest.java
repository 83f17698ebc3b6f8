package com.zaltatro.common.useraccount.protocol;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.utils.KGLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One call to the account server: the parameters go as a form POST to the server's address plus
 * the call's path, the answer is a JSON object {status, error_code, error, data}. The address
 * comes from the server configuration (key "user_account_url"); without it, or when the call
 * fails, the answer is null (as with no network).
 */
class AccountRequest {
    private static final String TAG = "AccountRequest";
    static final ConfigKey ACCOUNT_URL = new ConfigKey("user_account_url");
    private static final int TIMEOUT_MS = 15000;

    static JSONObject post(String path, Map<String, String> params) {
        String base = KGConfigManager.getInstance().getConfig(ACCOUNT_URL);
        if (TextUtils.isEmpty(base)) {
            KGLog.w(TAG, "no account server configured: " + path);
            return null;
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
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

    /** The user of an answer's data object (status and error taken from the answer). */
    static UserData toUserData(JSONObject answer) {
        if (answer == null) {
            return null;
        }
        UserData user = UserData.createEmpty();
        user.setStatus(answer.optInt("status"));
        user.setErrorCode(answer.optInt("error_code"));
        user.setMessage(answer.optString("error", null));
        user.setResponse(answer.toString());
        JSONObject data = answer.optJSONObject("data");
        if (data != null) {
            user.setUserId(data.optInt("userid"));
            user.setUsername(data.optString("username", null));
            user.setNickname(data.optString("nickname", null));
            user.setSex(data.optInt("sex"));
            user.setPic(data.optString("pic", null));
            user.setToken(data.optString("token", null));
            user.setVipType(data.optInt("vip_type"));
            user.setVipBeginTime(data.optString("vip_begin_time", null));
            user.setVipEndTime(data.optString("vip_end_time", null));
            user.setLoginEmail(data.optString("login_email", null));
            user.setLoginMobile(data.optString("login_mobile", null));
            user.setSignature(data.optString("signature", null));
        }
        return user;
    }
}
