package com.zaltatro.android.app.userfeedback;

import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answer to a feedback: JSON whose "fid" (at the top or inside "data") is the
 * id of the filed feedback; getResponseData hands it to a FeedbackResponse.
 */
public class FeedbackResponseCallback implements ResponseCallback<Object> {

    private String fid;

    @Override
    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

    @Override
    public void setContext(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            JSONObject holder = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
            String value = holder.optString("fid", null);
            fid = value == null || value.length() == 0 ? null : value;
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            fid = null;
        }
    }

    @Override
    public void getResponseData(Object result) {
        if (result instanceof FeedbackResponse) {
            ((FeedbackResponse) result).setFid(fid);
        }
    }

    @Override
    public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onContentException(int code, String url, int statusCode, byte[] data) {
    }
}
