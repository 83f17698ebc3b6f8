/*
 * Turns the file manager's callbacks into implicit broadcasts sent through the context given at
 * construction. A failure, a finished download and a holder change each send a list-refresh
 * broadcast; a finished download first sends a completion broadcast carrying the file key, and a
 * cache clear is only logged.
 */
package com.zaltatro.common.download.impl;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.download.DownloadCallback;
import com.zaltatro.common.filemanager.downloadengine.entity.DownloadStatistics;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.KGLog;

/**
 * Tells the pages about the file manager's changes with the broadcasts they listen to: a finished
 * download (download_complete with the file's key), and a changed download list.
 */
public class DefaultDownloadCallback implements DownloadCallback {

    private static final String TAG = "DefaultDownloadCallback";
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.zaltatro.playerHD.action.download_complete";
    public static final String ACTION_DOWNLOAD_LIST_REFRESH = "com.zaltatro.playerHD.action.download_list_refresh";

    private final Context context;

    public DefaultDownloadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadFailed(KGFile file, int quality, int[] pathTypes, int errCode, DownloadStatistics stat) {
        KGLog.d(TAG, "download failed " + (file == null ? null : file.getKey()) + " error " + errCode);
        context.sendBroadcast(new Intent(ACTION_DOWNLOAD_LIST_REFRESH));
    }

    @Override
    public void onDownloadFinished(KGFile file, int quality, int[] pathTypes, DownloadStatistics stat) {
        Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
        if (file != null) {
            // Without a file the completion broadcast still goes out, just with no "key" extra, so
            // receivers must handle a missing key.
            intent.putExtra("key", file.getKey());
        }
        context.sendBroadcast(intent);
        context.sendBroadcast(new Intent(ACTION_DOWNLOAD_LIST_REFRESH));
    }

    @Override
    public void onHolderTypeChanged(KGFile file, int[] oldPathTypes, int pathType) {
        context.sendBroadcast(new Intent(ACTION_DOWNLOAD_LIST_REFRESH));
    }

    @Override
    public void onCacheCleared(int sizeType, String[] tempFileKeys, String[] cachedFileKeys) {
        // Null key arrays count as zero in the log, e.g. 3 temp keys and null cached keys log "3
        // temp, 0 cached".
        KGLog.d(TAG, "cache cleared: " + (tempFileKeys == null ? 0 : tempFileKeys.length) + " temp, "
                + (cachedFileKeys == null ? 0 : cachedFileKeys.length) + " cached");
    }
}
