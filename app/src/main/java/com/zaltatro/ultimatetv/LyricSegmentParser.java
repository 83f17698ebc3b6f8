package com.zaltatro.ultimatetv;

import android.text.TextUtils;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.entity.LyricSegment;

/**
 * Reads the sung part (first row to last row) out of an accompaniment's saved lyric file.
 */
public final class LyricSegmentParser {

    private LyricSegmentParser() {
    }

    /** The segment of the lyric, or null when its file is missing or has no timed rows. */
    public static LyricSegment parse(LyricInfo lyricInfo) {
        if (lyricInfo == null || TextUtils.isEmpty(lyricInfo.getLyricFilePath())) {
            return null;
        }
        com.zaltatro.framework.lyric.LyricInfo parsed =
                LyricManager.newInstance().loadLyric(lyricInfo.getLyricFilePath(), 0, false);
        if (parsed.hasError || parsed.lyricData == null) {
            return null;
        }
        LyricData data = parsed.lyricData;
        long[] begins = data.getRowBeginTime();
        long[] delays = data.getRowDelayTime();
        if (begins == null || begins.length == 0) {
            return null;
        }
        int last = begins.length - 1;
        LyricSegment segment = new LyricSegment();
        segment.startTime = begins[0];
        segment.endTime = begins[last] + (delays != null && delays.length > last ? delays[last] : 0);
        segment.rowCount = begins.length;
        return segment;
    }
}
