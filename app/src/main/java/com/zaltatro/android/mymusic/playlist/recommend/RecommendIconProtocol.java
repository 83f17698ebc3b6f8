/*
 * Builds and sends the signed GET that the cover fetcher and saver share. A subclass supplies the
 * config key that picks the address. request takes name/value pairs, adds the device values pid,
 * ver and mid, computes the key and runs the call through the shared HttpClient. The inner Request
 * describes the call to the client, and Response keeps the body as UTF-8 text, which request then
 * parses.
 */
package com.zaltatro.android.mymusic.playlist.recommend;

import android.content.Context;

import com.zaltatro.android.musiczone.network.MusicZoneConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.HashUtil;
import com.zaltatro.common.utils.NetworkUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * A GET to a music zone address (by config key), signed like the other music zone requests
 * (MD5 of the sent values, pid, version and mid); the JSON answer comes back parsed, or null when
 * the request or the parsing fails.
 */
abstract class RecommendIconProtocol {

    protected final Context context;

    RecommendIconProtocol(Context context) {
        this.context = context;
    }

    protected abstract ConfigKey getConfigKey();

    /** The request's own values, in the order they are signed. */
    protected JSONObject request(String... namesAndValues) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        StringBuilder signed = new StringBuilder();
        // Pairs are read two at a time, and a trailing name without a value is dropped. Only the
        // values, not the names, go into the signed string, in the order given:
        // ("uid","7","rid","3") signs "73".
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
            signed.append(namesAndValues[i + 1]);
        }
        int ver = NetworkUtil.getVersionCode(context);
        String mid = NetworkUtil.getMid(context);
        params.put("pid", MusicZoneConfig.pid);
        params.put("ver", ver);
        params.put("mid", mid);
        // The key hashes the values, then pid, ver and mid, then a fixed salt. The server must
        // rebuild the same string, so this order must not change.
        params.put("key", new HashUtil().hash(signed.toString() + MusicZoneConfig.pid + ver + mid + "YOUR_SIGN_SALT", "UTF-8"));

        Request request = new Request();
        request.setParams(params);
        Response response = new Response();
        try {
            HttpClient.getInstance().request(request, response);
            // text is read once the call returns. An empty or missing body leaves it null and
            // gives null, and unparsable JSON is caught below.
            return response.text == null ? null : new JSONObject(response.text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Describes the call to the client: a GET with no body, in the MusicZone module, sent to the
     * address of the subclass's config key.
     */
    private class Request extends RequestPackage {
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            // Reaches the outer instance so that each subclass's own key is used.
            return RecommendIconProtocol.this.getConfigKey();
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "MusicZone";
        }
    }

    /**
     * Keeps only the body as text. The data and error callbacks do nothing, so a failed call just
     * leaves text null.
     */
    private static class Response implements ResponseCallback<Object> {
        String text;

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void setContext(byte[] data) {
            // An empty body leaves text null, the same as no body.
            if (data != null && data.length > 0) {
                try {
                    text = new String(data, "UTF-8");
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void getResponseData(Object result) {
        }

        @Override
        public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onContentException(int code, String url, int statusCode, byte[] data) {
        }
    }
}
