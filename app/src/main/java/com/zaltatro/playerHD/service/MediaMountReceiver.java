/*
 * Storage eject and mount broadcasts become calls on the playback service through its static
 * access methods. In both cases the screens are then sent the queue-changed and meta-changed
 * actions, so they redraw the queue and the current song.
 */
package com.zaltatro.playerHD.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Storage taken away: the queue is saved and playback stops (its files are gone). Storage back:
 * the saved queue is loaded again.
 */
class MediaMountReceiver extends BroadcastReceiver {

    private final KugouPlaybackService service;

    MediaMountReceiver(KugouPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any action other than eject or mount falls through both tests, and the service is left
        // untouched.
        if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
            KugouPlaybackService.accessSaveQueue(service, true);
            KugouPlaybackService.accessStopPlayback(service, true);
            KugouPlaybackService.accessSendAction(service, "com.kugouhd.android.music.queuechanged");
            KugouPlaybackService.accessSendAction(service, "com.kugouhd.android.music.metachanged");
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            // The queue is restored before the two broadcasts go out, so listeners read the
            // restored queue.
            service.restoreQueue();
            KugouPlaybackService.accessSendAction(service, "com.kugouhd.android.music.queuechanged");
            KugouPlaybackService.accessSendAction(service, "com.kugouhd.android.music.metachanged");
        }
    }
}
