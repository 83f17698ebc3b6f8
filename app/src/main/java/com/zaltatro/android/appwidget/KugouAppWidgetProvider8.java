/*
 * Drives a second widget layout from the same song player, using the same static-state scheme.
 * onUpdate fills widgetIds, pushes a full RemoteViews with control intents via updateAllWidgets,
 * and only then registers a SongPlayerManager listener. The listener's callbacks trigger partial
 * updates: song changes cascade through title, album image, play icon and progress, while progress
 * and play-state events redraw their own view alone. The album image always goes through Glide and
 * is composed with the default thumbnail before display. onDisabled clears the ids and
 * unregisters.
 */
package com.zaltatro.android.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.ui.activity.SplashPureActivity;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

/**
 * Fields are static because each broadcast gets a new provider instance; the listener and those
 * instances share ids and registration through them.
 */
public class KugouAppWidgetProvider8 extends AppWidgetProvider {

    public static final String LOG_TAG = "DolphinWidgetProvider";

    /**
     * Read once at class initialisation, so WidgetEnvironment.context must be set before first
     * use; the partial updaters build their RemoteViews from it.
     */
    private static final Context appContext = WidgetEnvironment.context;
    private static final AppWidgetManager appWidgetManager = WidgetEnvironment.appWidgetManager;
    /**
     * Null after onDisabled and before the first onUpdate; every partial updater checks it for
     * null or empty before pushing.
     */
    public static int[] widgetIds;
    public static SongPlayerManager.PlayerListener playerListener = new WidgetSongPlayerListener();
    /**
     * Pairs addListener with removeListener, since both onEnabled and onUpdate try to register.
     */
    public static boolean registered = false;

    /**
     * 更新小部件
     */
    public static void updateAllWidgets(Context context, KGMusic song) {
        KGLog.d(LOG_TAG, "updateAllWidget song=" + song);

        //根据布局文件获取view
        RemoteViews remoteViews =
                new RemoteViews(context.getPackageName(), R.layout.byd_dolphin_35widget_layout);
        // Background, icon, title, button images and click handlers are pushed only here; the
        // partial updaters never resend them.
        remoteViews
                .setImageViewResource(R.id.widget_bg, R.drawable.byd_dolphin_35widget_bg);
        remoteViews.setImageViewBitmap(R.id.widget_icon, SystemUtils.getAppIcon(context));
        remoteViews.setTextViewText(R.id.widget_title, context.getString(R.string.app_name));
        remoteViews.setImageViewResource(R.id.widget_pre, R.drawable.byd_dolphin_35widget_pre);
        remoteViews.setImageViewResource(R.id.widget_next, R.drawable.byd_dolphin_35widget_next);

        //上一首按钮点击事件
        ComponentName serviceName = new ComponentName(context, KugouPlaybackService.class);
        Intent intentPrevious = new Intent();
        intentPrevious.putExtra("command", "previous");
        intentPrevious.putExtra("isWidget", true);
        intentPrevious.setComponent(serviceName);
        // Distinct request codes (previous 0, next 1, toggle 2, activity 3) keep the
        // PendingIntents apart, because extras alone do not make Android treat intents as
        // different and FLAG_UPDATE_CURRENT would otherwise overwrite one command with another.
        PendingIntent previous = WidgetIntents.getService(context, 0, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_pre, previous);

        //播放暂停按钮点击事件
        Intent intentPause = new Intent();
        intentPause.putExtra("command", "togglepause");
        intentPause.putExtra("isWidget", true);
        intentPause.setComponent(serviceName);
        PendingIntent pause = WidgetIntents.getService(context, 2, intentPause, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_play_stop, pause);

        //下一首按钮点击事件
        Intent intentNext = new Intent();
        intentNext.putExtra("command", "next");
        intentNext.putExtra("isWidget", true);
        intentNext.setComponent(serviceName);
        PendingIntent next = WidgetIntents.getService(context, 1, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_next, next);

        //点击整个widget的事件
        Intent clickIntent = new Intent(context, SplashPureActivity.class);
        clickIntent.putExtra("isWidget", true);
        clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // NEW_TASK is needed when starting from outside an activity; with the launcher category,
        // RESET_TASK_IF_NEEDED resumes an existing task instead of stacking a new splash.
        PendingIntent pendingIntent = WidgetIntents.getActivity(context, 3, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_root, pendingIntent);
        //更新widget

        appWidgetManager.updateAppWidget(widgetIds, remoteViews);
        // after the full update, which replaces what partial updates pushed before it
        updateSongInfo(song);
    }

    /**
     * 更新专辑图
     */
    private static void updateAlbumImage(RemoteViews remoteViews, String url) {
        // An empty or null url is replaced by the default thumbnail resource, so even the fallback
        // takes the asynchronous Glide path and reaches the widget only in onResourceReady.
        ImageLoader.with(appContext).asBitmap().load(TextUtils.isEmpty(url) ? Integer.valueOf(R.drawable.byd_dolphin_35widget_thumb_default) : url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The default thumbnail must be a BitmapDrawable because it is cast. Its bitmap
                // and the loaded one both go to composeThumbBitmap, and pushing the caller's
                // RemoteViews resends the title as well.
                Bitmap defaultBitmap = ((BitmapDrawable) ContextCompat.getDrawable(appContext, R.drawable.byd_dolphin_35widget_thumb_default)).getBitmap();
                Bitmap bitmap = ProgressBitmapRenderer.composeThumbBitmap(resource, defaultBitmap);
                remoteViews.setImageViewBitmap(R.id.widget_thumb, bitmap);
                appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
            }

            // Empty: a cleared load leaves the last pushed thumbnail on the widget.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * 更新播放状态
     */
    private static void updatePlayStatus(boolean isPlaying) {
        // Does nothing until onUpdate has filled widgetIds.
        if (widgetIds != null && widgetIds.length > 0) {
            RemoteViews remoteViews =
                    new RemoteViews(appContext.getPackageName(), R.layout.byd_dolphin_35widget_layout);
            // true selects the play drawable and false the stop drawable.
            remoteViews.setImageViewResource(R.id.widget_play_stop, isPlaying ? R.drawable.byd_dolphin_35widget_play : R.drawable.byd_dolphin_35widget_stop);
            appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
        }
    }

    /**
     * 更新进度条
     */
    private static void updateProgress(long progress, long duration) {
        // Only a playing player gets a new bar; when paused the method returns and the last drawn
        // bar stays. Here isPlaying is true, so the icon is set to play.
        if(UltimateSongPlayer.getInstance().isPlaying()){
            updatePlayStatus(UltimateSongPlayer.getInstance().isPlaying());
        } else {
            return;
        }
        if (widgetIds != null && widgetIds.length > 0) {
            RemoteViews remoteViews =
                    new RemoteViews(appContext.getPackageName(), R.layout.byd_dolphin_35widget_layout);
            // The compact renderer picks its own size and takes duration before progress.
            Bitmap bitmap = ProgressBitmapRenderer.createCompactProgressBitmap(appContext, duration, progress);
            remoteViews.setImageViewBitmap(R.id.widget_progress, bitmap);
            appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
        }
    }

    /**
     * 更新歌曲详情
     */
    private static void updateSongInfo(KGMusic song) {
        // Only the song name is set in this layout; with song null it shows the app name, and the
        // "" url then selects the default thumbnail.
        if (widgetIds != null && widgetIds.length > 0) {
            RemoteViews remoteViews =
                    new RemoteViews(appContext.getPackageName(), R.layout.byd_dolphin_35widget_layout);
            remoteViews.setTextViewText(R.id.song_name, song == null ? appContext.getString(R.string.app_name) : song.songName);
            // The title is pushed before the cover request, so it shows while the image loads.
            appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
            updateAlbumImage(remoteViews, song == null ? "" : song.albumImg);
            updatePlayStatus(UltimateSongPlayer.getInstance().isPlaying());
            // -1 means there is no position to draw; otherwise updateProgress still checks that
            // playback is on.
            if (UltimateSongPlayer.getInstance().getPlayPositionMs() != -1L) {
                updateProgress(UltimateSongPlayer.getInstance().getPlayPositionMs(),
                        UltimateSongPlayer.getInstance().getPlayDurationMs());
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        KGLog.d(LOG_TAG, "onDeleted");
        // Asks the manager for the ids still present rather than subtracting appWidgetIds.
        widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, KugouAppWidgetProvider8.class));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        KGLog.d(LOG_TAG, "onDisabled");
        // No widgets remain: null ids stop all partial pushes, and the listener is removed only if
        // it was added.
        widgetIds = null;
        if (registered) {
            registered = false;
            SongPlayerManager.getInstance().removeListener(playerListener);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        KGLog.d(LOG_TAG, "onEnabled");
        if (!registered) {
            registered = true;
            SongPlayerManager.getInstance().addListener(playerListener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive routes the broadcast to onUpdate and the other callbacks, so it must
        // stay.
        super.onReceive(context, intent);
        KGLog.d(LOG_TAG, "onReceive action:" + intent.getAction());
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        KGLog.d(LOG_TAG, "onRestored");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        KGLog.d(LOG_TAG, "onUpdate");
        // Class-qualified because the parameter shadows the static manager; all ids of this
        // provider are re-read and the passed array is ignored.
        widgetIds = KugouAppWidgetProvider8.appWidgetManager.getAppWidgetIds(new ComponentName(appContext, KugouAppWidgetProvider8.class));
        // The full draw is sent before the listener is added.
        updateAllWidgets(context, UltimateSongPlayer.getInstance().getCurPlaySong());
        if (!registered) {
            registered = true;
            SongPlayerManager.getInstance().addListener(playerListener);
        }
    }

    /**
     * Routes each player callback to the matching static updater; the single instance in
     * playerListener is what gets added and removed.
     */
    static class WidgetSongPlayerListener implements SongPlayerManager.PlayerListener {

        @Override
        public void onSongChanged(KGMusic song) {
            KugouAppWidgetProvider8.onSongChanged(song);
        }

        @Override
        public void onProgressChanged(long progress, long duration) {
            KugouAppWidgetProvider8.onProgressChanged(progress, duration);
        }

        @Override
        public void onPlayStatusChanged(boolean isPlaying) {
            KugouAppWidgetProvider8.onPlayStatusChanged(isPlaying);
        }
    }

    static void onSongChanged(KGMusic music) {
        KugouAppWidgetProvider8.updateSongInfo(music);
    }

    static void onProgressChanged(long progress, long duration) {
        KugouAppWidgetProvider8.updateProgress(progress, duration);
    }

    static void onPlayStatusChanged(boolean playing) {
        KugouAppWidgetProvider8.updatePlayStatus(playing);
    }

    static AppWidgetManager getAppWidgetManager() {
        return KugouAppWidgetProvider8.appWidgetManager;
    }

    /**
     * Hands out the context captured at class initialisation.
     */
    static Context getAppContext() {
        return KugouAppWidgetProvider8.appContext;
    }
}
