package com.zaltatro.playerHD.service;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.framework.download.DownloadListener;

/**
 * Listener of the playing net song's download (its key, the song's hash): once its file
 * is written whole, the bound playback service is told its size and plays it, if the song still
 * is the one to play; the service then leaves its waiting state (7).
 */
public class PlayDownloadListener extends DownloadListener {

    private final String key;
    private final String hash;

    public PlayDownloadListener(String key, String hash) {
        this.key = key;
        this.hash = hash;
    }

    @Override
    public void onStateChanged(final DownloadInfo info, int error) {
        if (info.getState() != DownloadInfo.STATE_FINISHED || !key.equals(info.getKey())) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                KugouPlaybackService service = PlaybackRemote.getPlayback();
                if (service != null && hash.equalsIgnoreCase(service.getHash())) {
                    int size = (int) info.getDownloadedSize();
                    service.setSeek(size);
                    service.setVolume(size);
                    if (KugouPlaybackService.accessPlayBufferedFile(service, info.getFilePath())
                            && KugouPlaybackService.playState == 7) {
                        // loaded: no longer waiting for its file (state 7), so the play buttons take taps again
                        KugouPlaybackService.playState = 2;
                    }
                }
            }
        });
    }
}
