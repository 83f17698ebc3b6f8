/*
 * Sends an album's play position to the server and does not wait for it. The request runs on the
 * io scheduler, and its result or failure is only logged.
 */
package com.zaltatro.ultimatetv.framework.manager;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.api.UltimateLongAudioApi;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;

/**
 * Reports how far a long-audio album has been played, so the server's offsets
 * (UltimateLongAudioApi.getLongAudioOffset) let it resume there.
 */
public final class AlbumPlayReporter {
    private static final String TAG = "AlbumPlayReporter";

    private AlbumPlayReporter() {
    }

    public static void savePlayProgress(String albumId, long progress) {
        // An empty album id or a negative progress sends nothing.
        if (TextUtils.isEmpty(albumId) || progress < 0) {
            return;
        }
        // The long is narrowed to int for the API, so values above Integer.MAX_VALUE wrap.
        UltimateLongAudioApi.reportPlayDuration(albumId, (int) progress)
                .subscribeOn(KGSchedulers.io())
                .subscribe(response -> {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "savePlayProgress " + albumId + ": " + progress + " -> " + response);
                    }
                }, throwable -> KGLog.w(TAG, "savePlayProgress failed: " + throwable));
    }
}
