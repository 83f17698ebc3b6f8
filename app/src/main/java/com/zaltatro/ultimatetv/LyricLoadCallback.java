/*
 * Handles each lyric reply in fixed steps: check, save, record on the player, parse, filter, then
 * notify. A failed step posts only onLoadLyricResult with its own code and stops, so later steps
 * never run on partial data. Only a full success also sends onLoadLyricInfo.
 */
package com.zaltatro.ultimatetv;

import android.text.TextUtils;

import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.ultimatetv.entity.SongLyric;
import com.zaltatro.ultimatetv.entity.SongLyricExtra;
import com.zaltatro.ultimatetv.util.CallbackUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.widgets.dynamiclyric.DynamicLyricParser;
import com.zaltatro.ultimatetv.widgets.lyric.LyricDataUtil;

/**
 * Takes the network lyric of the playing song (SongPlayerImpl.loadLyric): saves it to its cache
 * file, loads it into the lyric manager, keeps it as the player's lyric under the song+quality key
 * and tells the player's callbacks, on the main thread.
 */
class LyricLoadCallback implements SongPlayerImpl.LyricResultListener {
    private static final String TAG = "LyricLoadCallback";

    private final SongPlayerImpl player;
    private final String lyricKey;
    private final int quality;

    LyricLoadCallback(SongPlayerImpl player, String lyricKey, int quality) {
        this.player = player;
        this.lyricKey = lyricKey;
        this.quality = quality;
    }

    @Override
    public void onLyricResult(int code, String msg, String songId, int resultQuality, SongLyric songLyric) {
        if (songLyric == null || TextUtils.isEmpty(songLyric.getLyric())) {
            // A missing or empty lyric must not look like success, so a code of 0 becomes -1,
            // while a nonzero code is passed on.
            postResult(songId, code == 0 ? -1 : code, msg);
            return;
        }
        SongLyricExtra extra = new SongLyricExtra();
        extra.setId(lyricKey);
        extra.setLyric(songLyric.getLyric());
        extra.setOffset(songLyric.getOffset());
        String path = AccSourceManager.saveSongLyric(songId, quality, extra);
        // An empty path means the save failed, and the player's lyric fields stay untouched.
        if (TextUtils.isEmpty(path)) {
            postResult(songId, -1, "saveSongLyric failed.");
            return;
        }
        extra.setCacheFile(path);
        // Set before parsing, so the player points at the saved file even if parsing or the filter
        // check fails below.
        player.lyricExtra = extra;
        player.lyricPath = path;

        final LyricInfo lyricInfo = DelegateLyricLoader.loadLyric(player.lyricManager, path);
        if (lyricInfo.hasError) {
            postResult(songId, -1, "loadLyric error, " + lyricInfo);
            return;
        }
        if (LyricDataUtil.isFullFilter(lyricInfo.lyricData, LyricFilterConfig.getInstance().getFilterKeywords())) {
            // The extra already held by the player is marked, then code 800001 is posted.
            extra.setFullFiltered(true);
            KGLog.e(TAG, "loadLyric CODE_LYRIC_IS_FILTER");
            postResult(songId, 800001, "歌词含敏感关键字");
            return;
        }
        // An existing parser is kept, so a second lyric for the same player does not replace it.
        if (player.dynamicLyricParser == null) {
            player.dynamicLyricParser = new DynamicLyricParser(lyricInfo.lyricData);
        }
        // The loaded flag is set and the listener is told before the main-thread post, so
        // onLyricChanged runs on the calling thread.
        extra.setLoaded(true);
        if (player.lyricChangedListener != null) {
            player.lyricChangedListener.onLyricChanged();
        }
        player.mainHandler.post(() -> {
            CallbackUtil.catchAndCheckNull(player.callback, value -> value.onLoadLyricResult(songId, code, msg));
            CallbackUtil.catchAndCheckListNull(player.callbacks, value -> value.onLoadLyricResult(songId, code, msg));
            CallbackUtil.catchAndCheckNull(player.callback, value -> value.onLoadLyricInfo(songId, lyricInfo.lyricData));
            CallbackUtil.catchAndCheckListNull(player.callbacks, value -> value.onLoadLyricInfo(songId, lyricInfo.lyricData));
        });
    }

    private void postResult(String songId, int code, String msg) {
        player.mainHandler.post(() -> {
            CallbackUtil.catchAndCheckNull(player.callback, value -> value.onLoadLyricResult(songId, code, msg));
            CallbackUtil.catchAndCheckListNull(player.callbacks, value -> value.onLoadLyricResult(songId, code, msg));
        });
    }
}
