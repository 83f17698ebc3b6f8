/*
 * The network layer hands the raw bytes to setContext, which keeps them as UTF-8 text in body.
 * Either failure hook clears body. getResponseData then parses body and writes its entries, so it
 * acts only when setContext ran first and no failure hook ran after it.
 */
package com.zaltatro.framework.netmusic.search.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.KGLog;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The search configuration answer: a JSON object whose "data" holds configuration entries
 * (name -> value, e.g. phone.search_blacklist_enabled); getResponseData stores them in the server
 * configuration. Nothing is stored when the request failed or the answer is not status 1.
 */
public class SearchConfigResponsePackage implements ResponsePackage<Object> {

    private static final String TAG = "SearchConfigResponse";

    private String body;

    @Override
    public ResponseType getResponseType() {
        return ResponseType.BYTES;
    }

    @Override
    public void setContext(byte[] data) {
        // Null or empty data leaves body as it was rather than clearing it.
        if (data != null && data.length > 0) {
            try {
                body = new String(data, "UTF-8");
            } catch (Exception e) {
                body = null;
            }
        }
    }

    @Override
    public void getResponseData(Object result) {
        if (body == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            // optInt gives 0 when status is missing or not a number, so such answers are skipped
            // like any status other than 1.
            if (json.optInt("status") != 1) {
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return;
            }
            KGConfigManager manager = KGConfigManager.getInstance();
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                // Each value is stored as a string via optString, so numbers and booleans arrive
                // as their text; for example, true becomes "true".
                manager.setConfig(new ConfigKey(name), data.optString(name));
            }
        } catch (Exception e) {
            // A body that is not a JSON object throws from the JSONObject constructor, so nothing
            // is stored and the error is only logged.
            KGLog.e(TAG, "unreadable search config: " + e);
        }
    }

    @Override
    public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
        body = null;
    }

    @Override
    public void onContentException(int code, String url, int statusCode, byte[] data) {
        body = null;
    }
}
