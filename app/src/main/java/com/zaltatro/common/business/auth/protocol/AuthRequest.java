package com.zaltatro.common.business.auth.protocol;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.network.FormPost;
import com.zaltatro.common.utils.KGLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * A call to the carrier's number verification: form POST to the carrier package server
 * (configuration "unicom_url") plus the call's path; null without an address or when it fails.
 */
class AuthRequest {
    private static final String TAG = "AuthRequest";
    private static final ConfigKey UNICOM_URL = new ConfigKey("unicom_url");

    static JSONObject post(String path, Map<String, String> params) {
        String base = KGConfigManager.getInstance().getConfig(UNICOM_URL);
        if (TextUtils.isEmpty(base)) {
            KGLog.w(TAG, "no carrier package server configured: " + path);
            return null;
        }
        return FormPost.post(base + path, params, TAG);
    }
}
