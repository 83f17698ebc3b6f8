/*
 * Builds a signed GET request for one page of comments, sends it through HttpClient and turns the
 * JSON answer into Comment objects. CommentRequest describes the request to HttpClient, and
 * CommentResponse keeps the raw bytes as a UTF-8 string. getComments then checks the status and
 * reads the list. Callers can tell a failure (null) from a reply with no comments (an empty list).
 */
package com.zaltatro.android.musiczone.comment;

import android.content.Context;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.musiczone.network.MusicZoneConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.Md5Util;
import com.zaltatro.common.utils.SystemUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * One page of the comments on a user's playlist (suid, srid), signed like the comment count
 * request. Null when the request fails or the server refuses it.
 */
public class CommentListApi {

    /** A comment: who wrote it, what and when (server text). */
    public static class Comment {
        /**
         * Each field holds the server's text as is; a missing field becomes the empty string
         * because getComments reads them with optString.
         */
        public final String userName;
        public final String content;
        public final String time;

        public Comment(String userName, String content, String time) {
            this.userName = userName;
            this.content = content;
            this.time = time;
        }
    }

    private final Context context;

    public CommentListApi(Context context) {
        this.context = context;
    }

    /**
     * Blocks while the request runs, so both shown callers post it away from the main looper. page
     * and pageSize are sent unchanged as "page" and "pagesize".
     */
    public List<Comment> getComments(int userId, int rid, int page, int pageSize) {
        String ver = String.valueOf(SystemUtil.getVersion(context));
        String mid = SystemUtil.getMid(context);
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("suid", userId);
        params.put("srid", rid);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("pid", MusicZoneConfig.PID);
        params.put("ver", ver);
        params.put("mid", mid);
        // The key is the MD5, over UTF-8 bytes, of userId, rid, the PID, ver and mid concatenated
        // in that order plus a fixed suffix. The same values also go out as plain parameters.
        params.put("key", new Md5Util().getMd5("" + userId + rid + MusicZoneConfig.PID + ver + mid + "kgyzone", "UTF-8"));
        CommentRequest request = new CommentRequest();
        request.setParams(params);
        CommentResponse response = new CommentResponse();
        try {
            HttpClient.getInstance().request(request, response);
            // A null body means no readable bytes came back (see CommentResponse.setContext).
            if (response.body == null) {
                return null;
            }
            JSONObject answer = new JSONObject(response.body);
            // Only status "1" counts as success; any other value, or no status at all, gives null.
            if (!"1".equals(answer.optString("status"))) {
                return null;
            }
            List<Comment> comments = new ArrayList<Comment>();
            // With no "list" array the result is an empty list, and entries that are not objects
            // are skipped.
            JSONArray list = answer.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        comments.add(new Comment(item.optString("nickname"), item.optString("content"),
                                item.optString("addtime")));
                    }
                }
            }
            return comments;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A GET with no post entity, on the COMMENT_LIST config key in the MusicZone module; the
     * parameters set in getComments travel with it.
     */
    private static class CommentRequest extends RequestPackage {
        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public ConfigKey getConfigKey() {
            return ConfigKeys.COMMENT_LIST;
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
     * Holds the reply as text for getComments. The error callbacks do nothing, so an error leaves
     * body null.
     */
    private static class CommentResponse implements ResponsePackage<Object> {
        String body;

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void setContext(byte[] data) {
            // Null or empty data, or a failed decode, leaves body null, which getComments reads as
            // a failure.
            if (data != null && data.length > 0) {
                try {
                    body = new String(data, "UTF-8");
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
