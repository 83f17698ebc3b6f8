package com.zaltatro.ultimatetv.widgets.lyric;

import com.zaltatro.framework.lyric.LyricData;

/**
 * Checks on a parsed lyric.
 */
public class LyricDataUtil {

    /**
     * Whether the whole lyric is filtered out: one of its rows holds a filter keyword (e.g. the row
     * of a lyric that only says the song has no words). No rows or no keywords: not filtered.
     */
    public static boolean isFullFilter(LyricData lyricData, String[] keywords) {
        if (lyricData == null || lyricData.getWords() == null || keywords == null) {
            return false;
        }
        for (int row = 0; row < lyricData.getWords().length; row++) {
            String text = lyricData.getRowText(row);
            for (String keyword : keywords) {
                if (keyword != null && !keyword.isEmpty() && text.contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }
}
