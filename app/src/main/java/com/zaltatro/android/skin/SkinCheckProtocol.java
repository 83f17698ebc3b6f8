/*
 * Fetches the server's skin update time with a GET to the configured check address and returns it
 * as a SkinCheckResult. request sends a SkinCheckRequest through HttpClient with a
 * SkinCheckResponse as the callback, which keeps the body it is given in setContext. request then
 * calls getResponseData itself to parse that body into a fresh result. The parsed flag set during
 * parsing decides between the result and null; a thrown request also gives null.
 */
package com.zaltatro.android.skin;

import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Asks the server when its skins were last updated (GET, config phone.skin_check_url), so the
 * side menu can show the new-skin tip. Runs on the caller's (worker) thread.
 */
public class SkinCheckProtocol {

    /** The answer, or null when the request failed or the body was not a status 1 answer. */
    public SkinCheckResult request() {
        // A new callback for each call, so parsed and json never carry over from an earlier
        // request.
        SkinCheckResponse resp = new SkinCheckResponse();
        try {
            HttpClient.getInstance().request(new SkinCheckRequest(), resp);
        } catch (Exception e) {
            return null;
        }
        SkinCheckResult result = new SkinCheckResult();
        // Parsing runs here on the caller's thread, after the request has returned.
        resp.getResponseData(result);
        // A status 1 body without data still counts, giving updateTime 0.
        return resp.parsed ? result : null;
    }

    private static class SkinCheckRequest implements RequestParams {
        @Override
        public String getUrl() {
            // The address is read from the config on every request, so a changed value takes
            // effect on the next check.
            return ConfigManager.getInstance().getConfig(ConfigKeys.SKIN_CHECK_URL);
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getGetRequestParams() {
            return "";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public Header[] getHttpHeaders() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "SkinCheck";
        }
    }

    private static class SkinCheckResponse implements ResponseCallback<SkinCheckResult> {
        private String json;
        /**
         * Set only once a status 1 body has been read. It stays false for an empty body, a
         * non-JSON body or any other status.
         */
        boolean parsed;

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void setContext(byte[] data) {
            // The bytes are decoded as UTF-8. A null body leaves json null, which getResponseData
            // treats as no answer.
            json = data == null ? null : new String(data, java.nio.charset.Charset.forName("UTF-8"));
        }

        /** {"status":1,"data":{"updatetime":...}} -> result.updateTime. */
        @Override
        public void getResponseData(Object result) {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(json);
                // optInt gives 0 for a missing status, so such a body is not accepted.
                if (obj.optInt("status") == 1) {
                    JSONObject data = obj.optJSONObject("data");
                    ((SkinCheckResult) result).updateTime = data == null ? 0 : data.optLong("updatetime");
                    parsed = true;
                }
            } catch (Exception e) {
                // not a JSON answer: no result
            }
        }

        /**
         * Nothing is recorded here; request relies on the parsed flag alone.
         */
        @Override
        public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onContentException(int code, String url, int statusCode, byte[] data) {
        }
    }
}
