package com.zaltatro.android.app.userfeedback.history.protocol;

import com.zaltatro.android.app.userfeedback.history.entity.NetFeedbackItem;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A page of the feedback history as the server answers it: JSON whose "data" array holds the
 * items (id, content, time). The answer's text is kept (responseJson) so the first page can be
 * cached.
 */
public class FeedbackResponse implements ResponseCallback<List<NetFeedbackItem>> {

    /** The answer as received. */
    public String responseJson;

    @Override
    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

    @Override
    public void setContext(byte[] data) {
        responseJson = data == null ? null : new String(data);
    }

    /** Fills result (a List of NetFeedbackItem) from the answer. */
    @SuppressWarnings("unchecked")
    @Override
    public void getResponseData(Object result) {
        if (responseJson == null || !(result instanceof List)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(responseJson);
            if (hasData(json)) {
                parse(json, (List<NetFeedbackItem>) result);
            }
        } catch (JSONException e) {
            // not a history answer: no items
        }
    }

    /** The answer holds a list of items. */
    public boolean hasData(JSONObject json) {
        return json != null && json.optJSONArray("data") != null;
    }

    public void parse(JSONObject json, List<NetFeedbackItem> out) throws JSONException {
        JSONArray items = json.getJSONArray("data");
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            out.add(new NetFeedbackItem(o.optInt("id"), o.optString("content"), o.optString("time")));
        }
    }

    @Override
    public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onContentException(int code, String url, int statusCode, byte[] data) {
    }
}
