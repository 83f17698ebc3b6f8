/*
 * Desktop music widget provider that draws appwidget_layout1, binds its buttons to the splash
 * screen and the playback service, and asks the running player to refresh the widget. onUpdate
 * renders through updateViews, pushes the views for the given ids, and then broadcasts a service
 * command carrying those ids. onReceive runs normal provider dispatch and then rebroadcasts
 * "appwidgetupdate1" for every intent it gets.
 */
package com.zaltatro.android.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.playerHD.R;

public class KugouAppWidgetProvider1 extends AppWidgetProvider {

    /**
     * Static and built once from the app package name plus a fixed class path.
     */
    static final ComponentName componentName = new ComponentName(KugouApplication.getAppPackageName(), KugouApplication.getAppPackageName() + ".appwidget.KugouAppWidgetProvider1");

    private static KugouAppWidgetProvider1 instance;

    /**
     * Lazily created and synchronized; the system builds its own provider instances for
     * broadcasts, so this one is separate from them.
     */
    public static synchronized KugouAppWidgetProvider1 getInstance() {
        if (instance == null) {
            instance = new KugouAppWidgetProvider1();
        }
        return instance;
    }

    /**
     * 收到广播后通知刷新widget
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // super routes widget broadcasts to onUpdate and the other callbacks; the extra broadcast
        // follows for every received intent.
        super.onReceive(context, intent);
        context.sendBroadcast(new Intent("appwidgetupdate1"));
    }

    /**
     * 更新桌面widget，并请求播放服务刷新
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout1);
        updateViews(context, views);
        gm.updateAppWidget(appWidgetIds, views);

        Intent updateIntent = new Intent("com.zaltatro.playerHD.music.musicservicecommand");
        updateIntent.putExtra("command", "appwidgetupdate1");
        updateIntent.putExtra("appWidgetIds", appWidgetIds);
        // Only receivers registered at runtime get this, so it reaches the player only while its
        // receiver is registered.
        updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(updateIntent);
    }

    /**
     * 为widget各按钮绑定点击事件
     */
    public void updateViews(Context context, RemoteViews views) {
        ComponentName serviceName = new ComponentName(context, KugouPlaybackService.class);
        // The artist image opens the splash screen as a launcher MAIN intent; NEW_TASK is needed
        // when starting from outside an activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("isWiget", true);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName comp = new ComponentName(context, "com.zaltatro.android.app.HDSplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(comp);

        // Every PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT; the different actions
        // keep each button's intent distinct.
        PendingIntent pendingIntent = WidgetIntents.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.appwidget1_img_artist, pendingIntent);

        Intent onPause = new Intent("com.zaltatro.playerHD.music.musicservicecommand.togglepause.from.widget");
        onPause.setComponent(serviceName);
        onPause.putExtra("from_widget1", true);
        pendingIntent = WidgetIntents.getService(context, 0, onPause, PendingIntent.FLAG_UPDATE_CURRENT);
        // A null result is requested once more with the same arguments; the button is bound only
        // when a PendingIntent comes back.
        if (pendingIntent == null) {
            pendingIntent = WidgetIntents.getService(context, 0, onPause, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (pendingIntent != null)
            views.setOnClickPendingIntent(R.id.appwidget1_play_toggle_bg, pendingIntent);

        Intent onNext = new Intent("com.zaltatro.playerHD.music.musicservicecommand.next.from.widget");
        onNext.setComponent(serviceName);
        onNext.putExtra("from_widget1", true);
        pendingIntent = WidgetIntents.getService(context, 0, onNext, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent == null) {
            pendingIntent = WidgetIntents.getService(context, 0, onNext, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (pendingIntent != null) {
            views.setOnClickPendingIntent(R.id.appwidget1_next, pendingIntent);
        }

        Intent onPrev = new Intent("com.zaltatro.playerHD.music.musicservicecommand.previous.from.widget");
        onPrev.setComponent(serviceName);
        onPrev.putExtra("from_widget1", true);
        pendingIntent = WidgetIntents.getService(context, 0, onPrev, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent == null) {
            pendingIntent = WidgetIntents.getService(context, 0, onPrev, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (pendingIntent != null) {
            views.setOnClickPendingIntent(R.id.appwidget1_prev, pendingIntent);
        }

    }

}
