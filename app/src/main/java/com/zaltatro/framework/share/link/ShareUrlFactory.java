package com.zaltatro.framework.share.link;

import java.util.HashMap;
import java.util.Map;

/**
 * Share link parameters and text of a song-matching result (how many local songs were matched).
 */
public class ShareUrlFactory {

    public static Map<String, Object> getMatchShareParam(int matchCount) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "sina");
        params.put("kind", "match");
        params.put("count", matchCount);
        return params;
    }

    /** The text shared with a match result (kind: the share target, 1 = weibo), as ShareSongConverter.shareMatchCount words it. */
    public static String getMatchShareText(int kind, int matchCount) {
        return com.zaltatro.common.exit.AppContextHolder.getInstance().getContext()
                .getString(com.zaltatro.playerHD.R.string.share_match_count, matchCount);
    }
}
