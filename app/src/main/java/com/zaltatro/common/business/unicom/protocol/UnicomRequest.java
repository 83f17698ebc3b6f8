package com.zaltatro.common.business.unicom.protocol;

import android.text.TextUtils;

import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.business.unicom.entity.UnicomResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.network.FormPost;
import com.zaltatro.common.utils.KGLog;

import org.json.JSONObject;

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
        return FormPost.post(base + path, params, TAG);
    }
}
