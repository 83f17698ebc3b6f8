package com.zaltatro.playerHD.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.R;

/**
 * The playback service's main-thread events: the end of a song (1: repeat it or go on), a player
 * error (2: tell and try the next), a play state refresh (4), the progress tick of the widget
 * while playing (5), a delayed widget refresh (6), a net song waiting for data (7) and going on
 * again (8).
 */
class ProgressHandler extends Handler {

    private final KugouPlaybackService service;

    ProgressHandler(KugouPlaybackService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PlayerEngine.MSG_COMPLETED:
                service.playedFullLength = true;
                KugouPlaybackService.accessSendAction(service, "com.kugouhd.android.music.playbackcomplete");
                if (service.repeatMode == 1) {
                    service.seekTo(0L);
                    service.playing = false;
                    service.playNow();
                } else {
                    service.next(false);
                }
                break;
            case PlayerEngine.MSG_ERROR:
                KugouPlaybackService.accessShowToast(service,
                        service.getString(R.string.info_play_failure_unsupported));
                service.playing = false;
                service.retryPlay();
                break;
            case 4:
                KugouPlaybackService.accessSendAction(service, "com.kugouhd.android.music.playstatechanged");
                break;
            case 5:
                KugouPlaybackService.accessOnBroadcast(service, "com.kugouhd.android.music.playbackplaying");
                break;
            case 6:
                service.updateWidgetViews();
                break;
            case 7:
                service.sendBroadcast(new Intent("com.kugouhd.android.play_buffering"));
                break;
            case 8:
                service.sendBroadcast(new Intent("com.kugouhd.android.buffering_resume_play"));
                break;
            default:
                break;
        }
    }
}
