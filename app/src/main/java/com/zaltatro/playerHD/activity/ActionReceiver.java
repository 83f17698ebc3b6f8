package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * App-wide requests to the main screen: exit (at once or after asking), a net song starts to
 * buffer, the server configuration arrived, the feedback screen or the forbidden notice is to be
 * shown, the play page is to be shown, the playing song's lists changed.
 */
class ActionReceiver extends BroadcastReceiver {

    private static final String APP = "com.kugouhd.android.";
    private static final int DIALOG_EXIT_APP = 2;

    private final MediaActivity activity;

    ActionReceiver(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || activity.isFinishing()) {
            return;
        }
        if ((APP + "app_exit").equals(action)) {
            activity.exitApp();
        } else if ((APP + "app_exit_with_dialog").equals(action)) {
            activity.showDialog(DIALOG_EXIT_APP);
        } else if ((APP + "music.startbuffer").equals(action)) {
            activity.showBuffering();
        } else if ((APP + "get_config_complete").equals(action)) {
            activity.checkConfig();
        } else if ((APP + "start_feedbackactivity").equals(action)) {
            activity.startFeedback();
        } else if ((APP + "show_forbidden_tips").equals(action)) {
            activity.startActivity(new Intent(activity, ForbiddenActivity.class));
        } else if ((APP + "play_view_screen_on_action").equals(action)) {
            activity.showContentPage();
        } else if ((APP + "update_queue").equals(action) || (APP + "action.audio_list_changed").equals(action)
                || (APP + "song.change.name.success").equals(action) || (APP + "action.download_complete").equals(action)) {
            activity.updateTrackInfo();
            activity.refreshQueueAdapter(activity.playlistAdapter);
        }
    }
}
