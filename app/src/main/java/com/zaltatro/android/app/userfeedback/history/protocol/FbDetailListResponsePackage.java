package com.zaltatro.android.app.userfeedback.history.protocol;

import com.zaltatro.android.app.userfeedback.history.entity.NetFbDetailListItem;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A page of a feedback conversation as the server answers it: JSON whose "data" array holds the
 * messages (id, content, time, type).
 */
public class FbDetailListResponsePackage implements ResponsePackage<List<NetFbDetailListItem>> {

    private String json;

    @Override
    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

    @Override
    public void setContext(byte[] data) {
        json = data == null ? null : new String(data);
    }

    /** Fills result (a List of NetFbDetailListItem) from the answer. */
    @SuppressWarnings("unchecked")
    @Override
    public void getResponseData(Object result) {
        if (json == null || !(result instanceof List)) {
            return;
        }
        try {
            JSONArray items = new JSONObject(json).optJSONArray("data");
            if (items == null) {
                return;
            }
            List<NetFbDetailListItem> out = (List<NetFbDetailListItem>) result;
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                out.add(new NetFbDetailListItem(o.optInt("id"), o.optString("content"), o.optString("time"),
                        o.optInt("type")));
            }
        } catch (JSONException e) {
            // not a conversation answer: no messages
        }
    }

    @Override
    public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onContentException(int code, String url, int statusCode, byte[] data) {
    }
}
