package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.utils.KGSongScanner;

import java.io.File;

/**
 * Message 1 scans the picked folders off the main thread: their audio files are gathered, then
 * scanned one by one (a file that does not fail counts as added); progress and the end go to the
 * screen's main-thread handler.
 */
class ScanHandler extends Handler {

    private final ScanFolderActivity activity;

    ScanHandler(ScanFolderActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        for (String path : activity.folderAdapter.getSelectedPaths()) {
            activity.collectMusicFiles(new File(path));
        }
        int total = activity.pendingPaths.size();
        for (int i = 0; i < total && !activity.finished; i++) {
            String path = String.valueOf(activity.pendingPaths.get(i));
            int failedBefore = activity.failLengthCount;
            activity.scanFile(path);
            if (activity.failLengthCount == failedBefore) {
                activity.addCount++;
            }
            activity.uiHandler.obtainMessage(ScanFolderHandler.MSG_PROGRESS, i + 1, total, path).sendToTarget();
        }
        KGSongScanner.getInstance(activity).flushSongs(true);
        activity.uiHandler.sendEmptyMessage(ScanFolderHandler.MSG_DONE);
    }
}
