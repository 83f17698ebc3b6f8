package com.zaltatro.android.mymusic.playlist.recommend;

import android.content.Context;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;

import org.json.JSONObject;

/** Sets a recommended cover (recommid) on the user's playlist (uid, rid); the answer holds the cover's address. */
public class RecommendIconSaver extends RecommendIconProtocol {

    public RecommendIconSaver(Context context) {
        super(context);
    }

    @Override
    protected ConfigKey getConfigKey() {
        return ConfigKeys.RECOMMEND_ICON_SAVE;
    }

    /** The server's answer, or null when the request fails. */
    public SaveResult save(String uid, String rid, String recommid) {
        JSONObject answer = request("uid", uid, "rid", rid, "recommid", recommid);
        if (answer == null) {
            return null;
        }
        return new SaveResult("1".equals(answer.optString("status")), answer.optString("icon"));
    }

    public static class SaveResult {
        private final boolean success;
        private final String iconUrl;

        public SaveResult(boolean success, String iconUrl) {
            this.success = success;
            this.iconUrl = iconUrl;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
