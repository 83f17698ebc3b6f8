/*
 * Fetches the list of offered skins with a GET to the configured list address. request sends a
 * SkinListRequest through HttpClient with a SkinListResponse as the callback, which keeps the body
 * in setContext. request then calls getResponseData itself to fill a new list from that body. The
 * list is returned only when a status 1 body was fully read, so an empty list means the server
 * offered no usable skin, while null means the request threw or the body was not accepted.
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
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the skins it offers (GET, config phone.skin_list_url). Runs on the caller's
 * (worker) thread.
 */
public class SkinListProtocol {

    /** One offered skin: its name, preview picture and full picture addresses. */
    public static class OnlineSkin {
        public String name;
        public String thumbUrl;
        public String url;
    }

    /** The offered skins, or null when the request failed or the body was not a status 1 answer. */
    public List<OnlineSkin> request() {
        // A new callback for each call, so json and parsed start clear.
        SkinListResponse resp = new SkinListResponse();
        try {
            HttpClient.getInstance().request(new SkinListRequest(), resp);
        } catch (Exception e) {
            return null;
        }
        List<OnlineSkin> result = new ArrayList<OnlineSkin>();
        resp.getResponseData(result);
        // If an exception stops the loop part way through the items, parsed stays false, so even
        // the skins read before it are dropped.
        return resp.parsed ? result : null;
    }

    private static class SkinListRequest implements RequestParams {
        @Override
        public String getUrl() {
            // The address is read from the config on every request.
            return ConfigManager.getInstance().getConfig(ConfigKeys.SKIN_LIST_URL);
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
            return "SkinList";
        }
    }

    private static class SkinListResponse implements ResponseCallback<List<OnlineSkin>> {
        private String json;
        /**
         * Set only after the whole data array has been read without an exception.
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

        /** {"status":1,"data":[{"name":..,"thumb":..,"url":..}]} -> the result list. */
        @Override
        @SuppressWarnings("unchecked")
        public void getResponseData(Object result) {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(json);
                // optInt gives 0 for a missing status, so such a body is rejected.
                if (obj.optInt("status") == 1) {
                    JSONArray data = obj.optJSONArray("data");
                    List<OnlineSkin> skins = (List<OnlineSkin>) result;
                    // A missing or non-array data field skips the loop, giving an accepted but
                    // empty list.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        // getJSONObject throws when an entry is not an object. That ends the whole
                        // parse and yields no result.
                        JSONObject item = data.getJSONObject(i);
                        OnlineSkin skin = new OnlineSkin();
                        // optString gives an empty string for a missing key, so name, thumbUrl and
                        // url are never null.
                        skin.name = item.optString("name");
                        skin.thumbUrl = item.optString("thumb");
                        skin.url = item.optString("url");
                        // Entries with an empty url are skipped, so every listed skin has an
                        // address to download and to build its local file name from.
                        if (!TextUtils.isEmpty(skin.url)) {
                            skins.add(skin);
                        }
                    }
                    parsed = true;
                }
            } catch (Exception e) {
                // not a JSON answer: no result
            }
        }

        @Override
        public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onContentException(int code, String url, int statusCode, byte[] data) {
        }
    }
}
