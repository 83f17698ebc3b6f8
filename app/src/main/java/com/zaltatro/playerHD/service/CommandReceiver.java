package com.zaltatro.playerHD.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.playerHD.utils.AppSettings;

/**
 * Commands sent to the playback service as broadcasts: the play commands go the way of a started
 * command; the mini lyric, avatar, lyric and queue notices act on the service's state.
 */
class CommandReceiver extends BroadcastReceiver {

    private static final String PREFIX = "com.kugouhd.android.music.";

    private final KugouPlaybackService service;

    CommandReceiver(KugouPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.startsWith(PREFIX + "musicservicecommand")
                && !action.endsWith(".change_avatar") && !action.endsWith(".change_avatar_full_screen")
                && !action.endsWith(".change_lyr")) {
            service.onStartCommand(intent, 0, service.startId);
        } else if ((PREFIX + "showminilyric").equals(action)) {
            AppSettings.setMiniLyricShown(service, true);
            service.updateWidget();
        } else if ((PREFIX + "hideminilyric").equals(action)) {
            AppSettings.setMiniLyricShown(service, false);
            service.showWidget();
        } else if (action.endsWith(".change_avatar") || action.endsWith(".change_avatar_full_screen")) {
            service.avatarHandler.removeMessages(1);
            service.avatarHandler.sendEmptyMessage(1);
        } else if (action.endsWith(".change_lyr")) {
            service.isLyricLoading = false;
            KugouPlaybackService.accessSendAction(service, PREFIX + "loadlyr");
        } else if ((PREFIX + "delete.queuechanged").equals(action)) {
            service.handleQueueUpdate(intent.getStringExtra("hash"));
        } else {
            // play state changes and the end of the list: the widgets show them
            KugouPlaybackService.accessOnBroadcast(service, action);
        }
    }
}
