package com.zaltatro.playerHD.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.PlayStatUtil;

/**
 * The playback service's background work: 1 counts the started song (obj), 2 closes its play
 * record (arg1 record, arg2 ms played), 3 checks 3 s after an open that the song could be played
 * (else tries the next), 4 opens the play record of a song's first start, 5 caches the next net
 * song, 7 goes on to the next song, 8 adds songs (obj) to the queue, 9 brings back the saved
 * queue at start.
 */
class WorkerHandler extends Handler {

    private final KugouPlaybackService service;

    WorkerHandler(KugouPlaybackService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                KugouPlaybackService.accessRecordPlay(service, (KGSong) msg.obj);
                break;
            case 2:
                PlayStatUtil.endRecord(msg.arg1, msg.arg2);
                break;
            case 3:
                if (!service.isPlayerReady() && !service.isNetPlaying()) {
                    service.retryPlay();
                }
                break;
            case 4:
                service.reportPlayStats();
                break;
            case 5:
                service.cacheNext();
                break;
            case 7:
                service.next(false);
                break;
            case 8:
                KugouPlaybackService.accessAppendSongs(service, (KGSong[]) msg.obj, false);
                break;
            case 9:
                service.restoreQueue();
                break;
            default:
                break;
        }
    }
}
