package com.zaltatro.android.netmusic.search;

import com.zaltatro.framework.netmusic.search.entity.SearchCorrectInfo;
import com.zaltatro.framework.netmusic.search.entity.SearchRelativeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the parts of a search answer that come with its first page (groups, correction, extra
 * info). Groups: the items related to
 * the searched word ("relative" array of "data", one object per item with the fields of
 * SearchRelativeInfo), shown grouped above the results.
 */
public class SongSearchJsonParser {

    public static ArrayList<SearchRelativeInfo> parseGroups(JSONObject json, String source) {
        ArrayList<SearchRelativeInfo> groups = new ArrayList<SearchRelativeInfo>();
        JSONObject data = json.optJSONObject("data");
        JSONArray array = data != null ? data.optJSONArray("relative") : null;
        if (array == null) {
            return groups;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            SearchRelativeInfo info = new SearchRelativeInfo();
            info.setType(o.optInt("type"));
            info.setId(o.optInt("id"));
            info.setName(o.optString("name", null));
            info.setImageUrl(o.optString("imgurl", null));
            info.setBannerUrl(o.optString("bannerurl", null));
            info.setSongCount(o.optInt("songcount"));
            info.setAlbumCount(o.optInt("albumcount"));
            info.setMvCount(o.optInt("mvcount"));
            info.setFmType(o.optInt("fmtype"));
            info.setAlbumId(o.optInt("albumid"));
            info.setAlbumName(o.optString("albumname", null));
            info.setSingerName(o.optString("singername", null));
            info.setSingerId(o.optInt("singerid"));
            info.setPublishTime(o.optString("publishtime", null));
            info.setDescription(o.optString("intro", null));
            groups.add(info);
        }
        return groups;
    }

    /**
     * The server's correction of the searched word ("correction" object of "data": "word", "type",
     * "force"); none when it offers no other word.
     */
    public static SearchCorrectInfo parseCorrection(JSONObject json, String keyword) {
        SearchCorrectInfo info = new SearchCorrectInfo();
        info.setOriginalWord(keyword);
        JSONObject data = json.optJSONObject("data");
        JSONObject o = data != null ? data.optJSONObject("correction") : null;
        if (o == null) {
            return info;
        }
        String word = o.optString("word", null);
        info.setCorrectWord(word);
        info.setCorrectType(o.optInt("type"));
        info.setForce(o.optInt("force") == 1);
        info.setNeedCorrect(word != null && word.length() > 0 && !word.equalsIgnoreCase(keyword));
        return info;
    }

    /** The answer's extra info ("extra" of "data") as text, null when there is none. */
    public static String parseExtraInfo(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        Object extra = data != null ? data.opt("extra") : null;
        return extra != null && extra != JSONObject.NULL ? extra.toString() : null;
    }
}
