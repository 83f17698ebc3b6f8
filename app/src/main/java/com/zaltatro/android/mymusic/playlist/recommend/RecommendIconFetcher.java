/*
 * Asks the server, through the shared signed GET, for the recommended playlist covers and turns
 * the JSON answer into a RecommendIconList, keeping the server's order.
 */
package com.zaltatro.android.mymusic.playlist.recommend;

import android.content.Context;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.mymusic.playlist.entity.RecommendIcon;
import com.zaltatro.common.config.ConfigKey;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Fetches the recommended playlist covers: status "1" with a "list" of {id, icon}. */
public class RecommendIconFetcher extends RecommendIconProtocol {

    public RecommendIconFetcher(Context context) {
        super(context);
    }

    @Override
    protected ConfigKey getConfigKey() {
        return ConfigKeys.RECOMMEND_ICON_LIST;
    }

    /** The covers, or null when the request fails or the server refuses it. */
    public RecommendIconList fetch() {
        // No values of its own are passed, so only pid, ver and mid are sent and signed.
        JSONObject answer = request();
        if (answer == null || !"1".equals(answer.optString("status"))) {
            return null;
        }
        JSONArray list = answer.optJSONArray("list");
        ArrayList<RecommendIcon> icons = new ArrayList<RecommendIcon>();
        // A missing "list" still gives a non-null, empty result, so callers can tell "no covers"
        // from a failed request.
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not objects are skipped; a missing id or icon becomes 0 or an
                // empty string through optInt and optString.
                if (item != null) {
                    icons.add(new RecommendIcon(item.optInt("id"), item.optString("icon")));
                }
            }
        }
        return new RecommendIconList(icons);
    }
}
