/*
 * Loads lyrics on the looper passed in, so file lookup and parsing run off whichever thread posts
 * the message. For message 1 it broadcasts a start, tries the lyric files named after the current
 * display name in extension order, and broadcasts success or failure. It clears the service's
 * isLyricLoading flag before the final broadcast on every path past the message check.
 */
package com.zaltatro.playerHD.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;

import java.io.File;

/**
 * Message 1: loads the playing song's lyric ("<display name>.krc" or ".lrc" in the lyric folder)
 * into the lyric manager and tells the screens whether it loaded.
 */
class LyricLoadHandler extends Handler {

    /**
     * Order matters: a .krc file is tried before a .lrc file, and the first one that loads without
     * error wins.
     */
    private static final String[] EXTENSIONS = {".krc", ".lrc"};

    private final KugouPlaybackService service;

    LyricLoadHandler(KugouPlaybackService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored, with no broadcast sent and the loading flag left as it
        // was.
        if (msg.what != 1) {
            return;
        }
        service.sendBroadcast(new Intent("com.kugouhd.android.music.lyrstartload"));
        String name = service.getDisplayName();
        boolean loaded = false;
        // An empty or null name skips the lookup entirely, so loaded stays false and the failure
        // broadcast goes out.
        if (!TextUtils.isEmpty(name)) {
            for (String ext : EXTENSIONS) {
                File file = new File(PathConstants.LYRIC_DIR, name + ext);
                if (file.isFile()) {
                    LyricInfo info = LyricManager.getInstance().loadLyric(file.getAbsolutePath(), 0, true);
                    // If a .krc file exists but its info reports an error, loaded stays false and
                    // the loop moves on to .lrc. If that also fails or is absent, the failure is
                    // broadcast.
                    loaded = !info.hasError;
                    if (loaded) {
                        break;
                    }
                }
            }
        }
        service.isLyricLoading = false;
        service.sendBroadcast(new Intent(loaded ? "com.kugouhd.android.music.lyrchanged"
                : "com.kugouhd.android.music.lyrloadfail"));
    }
}
