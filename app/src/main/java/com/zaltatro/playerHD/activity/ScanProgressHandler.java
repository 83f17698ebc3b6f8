package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

/** Message 1 runs the scan over the screen's paths off the main thread; the end is message 3. */
class ScanProgressHandler extends Handler {

    private final ScanActivity activity;

    ScanProgressHandler(ScanActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        for (Object path : activity.scanPaths) {
            if (activity.stopped) {
                break;
            }
            activity.scanFileOrFolder(new File(String.valueOf(path)));
        }
        activity.songScanner.flushSongs(true);
        // the scanned songs are stored as the playback service's scan of a file stores them
        activity.songScanner.commitPendingValues(activity);
        activity.messageHandler.sendEmptyMessage(ScanMessageHandler.MSG_DONE);
    }
}
