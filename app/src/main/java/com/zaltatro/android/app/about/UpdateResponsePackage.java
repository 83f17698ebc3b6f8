/*
 * Turns the raw bytes of the version-check reply into an UpdateResponse. The HTTP layer hands the
 * body to setContext, which keeps it as a string, and getResponseData later parses that string
 * into the caller's UpdateResponse object. Both exception hooks are empty, so a failed request
 * leaves the response unsuccessful.
 */
package com.zaltatro.android.app.about;

import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the version check's JSON answer: {"status":1,"data":{"version","url","title","channel"}};
 * another status or no answer leaves the response unsuccessful.
 */
public class UpdateResponsePackage implements ResponseCallback<UpdateResponse> {

    private String json;

    @Override
    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

    @Override
    public void setContext(byte[] data) {
        // Decodes with the platform's default charset; a null body keeps json null, and
        // getResponseData then returns without touching the result.
        json = data == null ? null : new String(data);
    }

    @Override
    public void getResponseData(Object result) {
        // Any result object that is not an UpdateResponse is ignored rather than cast.
        if (json == null || !(result instanceof UpdateResponse)) {
            return;
        }
        UpdateResponse response = (UpdateResponse) result;
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            if (root.optInt("status") != 1 || data == null) {
                return;
            }
            // A missing version reads as "0"; the other three fields fall back to optString's
            // empty string.
            response.setVersion(data.optString("version", "0"));
            response.setDownloadUrl(data.optString("url"));
            response.setUpdateTitle(data.optString("title"));
            response.setChannel(data.optString("channel"));
            // Set last, so success is true only once every field has been copied.
            response.setSuccess(true);
        } catch (JSONException e) {
            // not an answer: stays unsuccessful
        }
    }

    @Override
    public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onContentException(int code, String url, int statusCode, byte[] data) {
    }
}
