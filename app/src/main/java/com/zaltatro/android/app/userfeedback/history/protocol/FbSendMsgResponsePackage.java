package com.zaltatro.android.app.userfeedback.history.protocol;

import com.zaltatro.android.app.userfeedback.history.entity.NetFbReplyItem;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** The server's answer to a sent message: JSON with "status" (1 taken). */
public class FbSendMsgResponsePackage implements ResponsePackage<NetFbReplyItem> {

    private String json;

    @Override
    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

    @Override
    public void setContext(byte[] data) {
        json = data == null ? null : new String(data);
    }

    /** Fills result (a NetFbReplyItem) from the answer; no answer leaves status 0. */
    @Override
    public void getResponseData(Object result) {
        if (json == null || !(result instanceof NetFbReplyItem)) {
            return;
        }
        try {
            ((NetFbReplyItem) result).setStatus(new JSONObject(json).optInt("status"));
        } catch (JSONException e) {
            // not an answer: status stays 0
        }
    }

    @Override
    public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onContentException(int code, String url, int statusCode, byte[] data) {
    }
}
