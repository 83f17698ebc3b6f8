package com.zaltatro.playerHD.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.service.KugouPlaybackService;

/**
 * The tablet player's home-screen widget: its buttons send their commands to the tablet playback
 * service, which draws the widget (song, times, avatar, play mode).
 */
public class KugouAppWidgetProvider2 extends AppWidgetProvider {

    private static final String COMMAND = "com.kugouhd.android.music.musicservicecommand";

    private static KugouAppWidgetProvider2 instance;

    public static synchronized KugouAppWidgetProvider2 getInstance() {
        if (instance == null) {
            instance = new KugouAppWidgetProvider2();
        }
        return instance;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // a running playback service redraws the widget on a play state notice
        context.sendBroadcast(new Intent("com.kugouhd.android.music.playstatechanged"));
    }

    /** Binds the widget's buttons to the playback service's commands. */
    public void performUpdate(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.appwidget2_play_toggle_bg, command(context, COMMAND + ".togglepause_from_widget", 1));
        views.setOnClickPendingIntent(R.id.appwidget2_next, command(context, COMMAND + ".next", 2));
        views.setOnClickPendingIntent(R.id.appwidget2_prev, command(context, COMMAND + ".previous", 3));
        views.setOnClickPendingIntent(R.id.appwidget2_play_mode_bg, command(context, COMMAND + ".switch_playmode", 4));
        views.setOnClickPendingIntent(R.id.appwidget2_minilyric_bg, command(context, COMMAND + ".switch_minilyric", 5));
    }

    private static PendingIntent command(Context context, String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, KugouPlaybackService.class));
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
