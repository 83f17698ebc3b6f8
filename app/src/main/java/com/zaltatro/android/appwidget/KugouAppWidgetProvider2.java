/*
 * Builds and refreshes the second home-screen widget. updateViews binds the layout's buttons to
 * pending intents: five go to the playback service with the from_widget2 extra, and one opens the
 * splash activity. It also chooses between the play-mode button and the FM panel, depending on
 * whether a channel is playing. onUpdate pushes those views to the given widget ids and then
 * broadcasts appwidgetupdate2 to the service, which fills in the rest. onReceive sends the same
 * request when the play mode changes outside channel playback.
 */
package com.zaltatro.android.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;

public class KugouAppWidgetProvider2 extends AppWidgetProvider {

    /**
     * Names this provider from the application's package name plus a relative class path, built
     * once when the class is first loaded.
     */
    static ComponentName componentName = new ComponentName(KugouApplication.getAppPackageName(), KugouApplication.getAppPackageName() + ".appwidget.KugouAppWidgetProvider2");

    private static KugouAppWidgetProvider2 instance;

    /**
     * Lazily creates one shared instance under the class lock, so callers outside a broadcast can
     * reach updateViews. The instances the system creates to deliver broadcasts are separate
     * objects.
     */
    public static synchronized KugouAppWidgetProvider2 getInstance() {
        if (instance == null) {
            instance = new KugouAppWidgetProvider2();
        }
        return instance;
    }

    /**
     * 收到广播后通知刷新widget；播放模式变化时请求播放服务刷新
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class goes first, so standard widget actions reach onUpdate before the extra
        // broadcasts below are sent.
        super.onReceive(context, intent);
        String command = intent.getAction();
        // Only a play-mode change during ordinary music, not a channel, asks the service to
        // redraw, because the play-mode button is hidden in channel mode. This request carries no
        // appWidgetIds extra, unlike the one from onUpdate.
        if ("com.zaltatro.playerHD.music.playmodechanged".equals(command) && !PlaybackServiceUtil.isPlayChannelMusic()) {
            Intent updateIntent = new Intent("com.zaltatro.playerHD.music.musicservicecommand");
            updateIntent.putExtra("command", "appwidgetupdate2");
            // FLAG_RECEIVER_REGISTERED_ONLY keeps receivers declared in the manifest from being
            // started, so only receivers registered at runtime get the command.
            updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(updateIntent);
        }

        // This is sent for every action this receiver gets, whether or not the branch above ran.
        context.sendBroadcast(new Intent("appwidgetupdate2"));
    }

    /**
     * 更新桌面widget，并请求播放服务刷新
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogUtil.debug("test", "com.zaltatro.android.KugouAppWidgetProvider2 onupdate");
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout2);
        // A fresh RemoteViews starts from the layout, so any view that updateViews leaves
        // untouched shows the layout's default, such as the FM text when no channel is found.
        updateViews(context, views);
        gm.updateAppWidget(appWidgetIds, views);

        Intent updateIntent = new Intent("com.zaltatro.playerHD.music.musicservicecommand");
        updateIntent.putExtra("command", "appwidgetupdate2");
        updateIntent.putExtra("appWidgetIds", appWidgetIds);
        updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(updateIntent);
    }

    /**
     * 为widget各按钮绑定点击事件，并按是否播放电台切换显示
     */
    public void updateViews(Context context, RemoteViews views) {
        ComponentName serviceName = new ComponentName(context, KugouPlaybackService.class);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("isWiget", true);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName comp = new ComponentName(context, "com.zaltatro.android.app.HDSplashActivity");
        // ACTION_MAIN, CATEGORY_LAUNCHER, NEW_TASK and RESET_TASK_IF_NEEDED together make a tap on
        // the artist image act like a launcher start, bringing an existing task forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(comp);

        // WidgetIntents adds FLAG_IMMUTABLE on API 23 and up. FLAG_UPDATE_CURRENT replaces the
        // extras of a matching pending intent left from an earlier update.
        PendingIntent pendingIntent = WidgetIntents.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.appwidget2_img_artist, pendingIntent);

        Intent onPause = new Intent("com.zaltatro.playerHD.music.musicservicecommand.togglepause.from.widget");
        onPause.setComponent(serviceName);
        onPause.putExtra("from_widget2", true);
        // All five service intents use request code 0. They stay separate pending intents only
        // because their action strings differ, since extras do not count when the system matches
        // pending intents.
        pendingIntent = WidgetIntents.getService(context, 0, onPause, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent == null) {
            pendingIntent = WidgetIntents.getService(context, 0, onPause, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (pendingIntent != null)
            views.setOnClickPendingIntent(R.id.appwidget2_play_toggle_bg, pendingIntent);

        Intent onNext = new Intent("com.zaltatro.playerHD.music.musicservicecommand.next.from.widget");
        onNext.setComponent(serviceName);
        onNext.putExtra("from_widget2", true);
        pendingIntent = WidgetIntents.getService(context, 0, onNext, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent == null) {
            pendingIntent = WidgetIntents.getService(context, 0, onNext, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (pendingIntent != null) {
            views.setOnClickPendingIntent(R.id.appwidget2_next, pendingIntent);
        }

        Intent onPrev = new Intent("com.zaltatro.playerHD.music.musicservicecommand.previous.from.widget");
        onPrev.setComponent(serviceName);
        onPrev.putExtra("from_widget2", true);
        pendingIntent = WidgetIntents.getService(context, 0, onPrev, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent == null) {
            pendingIntent = WidgetIntents.getService(context, 0, onPrev, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (pendingIntent != null) {
            views.setOnClickPendingIntent(R.id.appwidget2_prev, pendingIntent);
        }

        Intent onSwitchMode = new Intent("com.zaltatro.playerHD.music.musicservicecommand.switch_playmode.from.widget");
        onSwitchMode.setComponent(serviceName);
        onSwitchMode.putExtra("from_widget2", true);
        pendingIntent = WidgetIntents.getService(context, 0, onSwitchMode, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent == null) {
            pendingIntent = WidgetIntents.getService(context, 0, onSwitchMode, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (pendingIntent != null) {
            views.setOnClickPendingIntent(R.id.appwidget2_play_mode_bg, pendingIntent);
        }

        Intent onSwitchLyric = new Intent("com.zaltatro.playerHD.music.musicservicecommand.switch_minilyric");
        onSwitchLyric.setComponent(serviceName);
        onSwitchLyric.putExtra("from_widget2", true);
        pendingIntent = WidgetIntents.getService(context, 0, onSwitchLyric, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent == null) {
            pendingIntent = WidgetIntents.getService(context, 0, onSwitchLyric, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (pendingIntent != null) {
            views.setOnClickPendingIntent(R.id.appwidget2_minilyric_bg, pendingIntent);
        }

        // Both branches set both views, so the result does not depend on what the views object
        // held before. Channel mode swaps the play-mode button for the FM panel.
        if (PlaybackServiceUtil.isPlayChannelMusic()) {
            views.setViewVisibility(R.id.appwidget2_play_mode_bg, View.GONE);
            views.setViewVisibility(R.id.appwidget2_fm_play_bg, View.VISIBLE);
            Channel curChannel = PlaybackServiceUtil.getCurrentPlayChannel();
            if (curChannel != null) {
                // A channel without an FM name shows an empty string. When no current channel is
                // returned, the text view keeps its previous or default text.
                views.setTextViewText(R.id.player_playback_fm, curChannel.getFmName() != null ? curChannel.getFmName() : "");
            }
        } else {
            views.setViewVisibility(R.id.appwidget2_play_mode_bg, View.VISIBLE);
            views.setViewVisibility(R.id.appwidget2_fm_play_bg, View.GONE);
            
        }

    }

}
