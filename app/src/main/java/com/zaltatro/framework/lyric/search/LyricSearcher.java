package com.zaltatro.framework.lyric.search;

import com.zaltatro.common.network.FormPost;
import com.zaltatro.ultimatetv.api.RetrofitHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the music server (the base URL the app's setting gives the SDK, + "lyric/search") for the
 * lyrics of a song: keyword "singer-song", the song's length (ms) and its hash. The answer's
 * "candidates" (id, singer, song, duration, score) come back in the server's order, best first.
 */
public class LyricSearcher {
    private static final String TAG = "LyricSearcher";

    private final String keyword;
    private final long duration;
    private final String hash;
    private boolean success;

    public LyricSearcher(String keyword, long duration, String hash) {
        this.keyword = keyword;
        this.duration = duration;
        this.hash = hash;
    }

    /** The candidates; empty when there are none or the server could not be asked (see isSuccess). */
    public ArrayList<LyricCandidate> search() {
        success = false;
        ArrayList<LyricCandidate> list = new ArrayList<LyricCandidate>();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keyword", keyword == null ? "" : keyword);
        params.put("duration", String.valueOf(duration));
        params.put("hash", hash == null ? "" : hash);
        JSONObject json = FormPost.post(serverUrl("lyric/search"), params, TAG);
        if (json == null) {
            return list;
        }
        success = true;
        JSONArray items = json.optJSONArray("candidates");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            LyricCandidate candidate = new LyricCandidate();
            candidate.setId(item.optLong("id"));
            candidate.setArtist(item.optString("singer", ""));
            candidate.setTrack(item.optString("song", ""));
            candidate.setDuration(item.optLong("duration"));
            candidate.setScore(item.optInt("score"));
            list.add(candidate);
        }
        return list;
    }

    /** A lyric request's address on the music server (the SDK's base URL, key 100 of the app's setting). */
    public static String serverUrl(String path) {
        return RetrofitHolder.getRetrofit().baseUrl() + path;
    }

    /** The server answered the last search (an empty list then means no lyric was found). */
    public boolean isSuccess() {
        return success;
    }
}
