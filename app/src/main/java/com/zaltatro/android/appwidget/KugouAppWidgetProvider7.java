/*
 * Keeps one family of home-screen widgets in step with the song player. onUpdate stores every
 * widget id of this provider in the shared static widgetIds and registers one listener with
 * SongPlayerManager. It then pushes a full RemoteViews layout with its button intents through
 * updateAllWidgets. After that, the listener drives partial updates. A song change runs
 * updateSongInfo, which cascades into the album image, the play icon and the progress bar, while
 * progress and play-state events redraw only their own view. onDisabled clears the ids and removes
 * the listener, and the registered flag keeps each add paired with one remove.
 */
package com.zaltatro.android.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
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
 * All state is static because the system creates a fresh provider instance for each broadcast, so
 * the instances and the player listener can only share ids and registration through class fields.
 */
public class KugouAppWidgetProvider7 extends AppWidgetProvider {

    public static final String LOG_TAG = "CarWidgetProvider";

    /**
     * Captured once when the class is initialised, so WidgetEnvironment.context must already be
     * set before this class is first touched; every partial update builds its RemoteViews from
     * this context, not from a caller's.
     */
    private static final Context appContext = WidgetEnvironment.context;
    private static final AppWidgetManager appWidgetManager = WidgetEnvironment.appWidgetManager;
    /**
     * Ids of every placed widget of this provider, re-read in onUpdate and onDeleted and set to
     * null in onDisabled; the partial updaters do nothing while it is null or empty.
     */
    public static int[] widgetIds;
    public static SongPlayerManager.PlayerListener playerListener = new WidgetSongPlayerListener();
    /**
     * Both onEnabled and onUpdate try to register playerListener, so this flag stops it being
     * added to SongPlayerManager twice and lets onDisabled remove it only if it was added.
     */
    public static boolean registered = false;

    /**
     * 更新小部件
     */
    public static void updateAllWidgets(Context context, KGMusic song) {
        KGLog.d(LOG_TAG, "updateAllWidget song=" + song);

        //根据布局文件获取view
        RemoteViews remoteViews =
                new RemoteViews(context.getPackageName(), R.layout.byd_35widget_layout);
        // Backgrounds, icon, title, button images and click handlers are set only in this full
        // update; the partial updaters never resend them.
        remoteViews
                .setImageViewResource(R.id.widget_bg_shape, R.drawable.byd_35widget_bg_shadow);
        remoteViews
                .setImageViewResource(R.id.widget_bg, R.drawable.byd_35widget_bg);
        remoteViews.setImageViewBitmap(R.id.widget_icon, SystemUtils.getAppIcon(context));
        remoteViews.setTextViewText(R.id.widget_title, context.getString(R.string.app_name));
        remoteViews.setImageViewResource(R.id.widget_pre, R.drawable.byd_35widget_pre);
        remoteViews.setImageViewResource(R.id.widget_next, R.drawable.byd_35widget_next);

        //上一首按钮点击事件
        ComponentName serviceName = new ComponentName(context, KugouPlaybackService.class);
        Intent intentPrevious = new Intent();
        intentPrevious.putExtra("command", "previous");
        intentPrevious.putExtra("isWidget", true);
        intentPrevious.setComponent(serviceName);
        // Each control gets its own request code (previous 0, next 1, toggle 2, activity 3)
        // because the service intents differ only in extras, which Android ignores when matching
        // PendingIntents; with a shared code, FLAG_UPDATE_CURRENT would overwrite one command's
        // extras with another's.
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
        // NEW_TASK is required to start an activity from outside an activity context;
        // RESET_TASK_IF_NEEDED together with the launcher category brings an existing task forward
        // rather than stacking a new splash on it.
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
        // Reuses the caller's RemoteViews, so every push here also resends the song texts already
        // set on it. Glide loads the cover asynchronously, and the widget changes only when the
        // bitmap arrives, using whatever widgetIds holds at that moment.
        KGLog.d(LOG_TAG, "updateWidgetAlbumImg url=" + url);
        // Null and empty urls both show the default thumbnail at once, without touching Glide.
        if (TextUtils.isEmpty(url)) {
            remoteViews.setImageViewResource(R.id.widget_thumb, R.drawable.byd_35widget_thumb_default);
            appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
            return;
        }

        ImageLoader.with(appContext).asBitmap().load(url).apply(
                RequestOptions.centerCropTransform().placeholder(R.drawable.byd_35widget_thumb_default)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                remoteViews.setImageViewBitmap(R.id.widget_thumb, resource);
                appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * 更新播放状态
     */
    private static void updatePlayStatus(boolean isPlaying) {
        KGLog.d(LOG_TAG, "updateWidgetPlayStatus isPlaying=" + isPlaying);
        // No-op until onUpdate has filled widgetIds; the loop below only logs each id.
        if (widgetIds != null && widgetIds.length > 0) {
            for (int i = 0; i < widgetIds.length; i++) {
                KGLog.d(LOG_TAG, "updateWidgetPlayStatus i=" + i + ",id=" + widgetIds[i]);
            }
            RemoteViews remoteViews =
                    new RemoteViews(appContext.getPackageName(), R.layout.byd_35widget_layout);
            // true shows the play drawable and false the stop drawable.
            remoteViews.setImageViewResource(R.id.widget_play_stop, isPlaying ? R.drawable.byd_35widget_play : R.drawable.byd_35widget_stop);
            appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
        }
    }

    /**
     * 更新进度条
     */
    private static void updateProgress(long progress, long duration) {
        KGLog.d(LOG_TAG, "updateWidgetProgress progress=" + progress + ",duration:" + duration + ", isPlaying:" + UltimateSongPlayer.getInstance().isPlaying());
        // Draws only while the player is playing; when paused it returns early, so the bar keeps
        // its last drawn position. In this branch isPlaying is true, so the icon is always reset
        // to the play drawable.
        if(UltimateSongPlayer.getInstance().isPlaying()){
            updatePlayStatus(UltimateSongPlayer.getInstance().isPlaying());
        } else {
            return;
        }
        if (widgetIds != null && widgetIds.length > 0) {
            RemoteViews remoteViews =
                    new RemoteViews(appContext.getPackageName(), R.layout.byd_35widget_layout);
            // The bitmap width comes from the layout's progress dimension, with a height of 80 dp
            // and a 12 dp thumb; note that the renderer takes duration before progress.
            int width = appContext.getResources().getDimensionPixelSize(R.dimen.byd_35widget_progress_width);
            int height = ProgressBitmapRenderer.dp2px(appContext, 80);
            int thumb = ProgressBitmapRenderer.dp2px(appContext, 12);
            Bitmap bitmap = ProgressBitmapRenderer.createProgressBitmap(appContext, width, height, thumb, duration, progress);
            remoteViews.setImageViewBitmap(R.id.widget_progress, bitmap);
            appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
        }
    }

    /**
     * 更新歌曲详情
     */
    private static void updateSongInfo(KGMusic song) {
        KGLog.d(LOG_TAG, "updateWidgetSongInfo song=" + song);
        // With song null the texts fall back to the app name and slogan, and the url becomes "",
        // which selects the default thumbnail.
        if (widgetIds != null && widgetIds.length > 0) {
            RemoteViews remoteViews =
                    new RemoteViews(appContext.getPackageName(), R.layout.byd_35widget_layout);
            remoteViews.setTextViewText(R.id.song_name, song == null ? appContext.getString(R.string.app_name) : song.songName);
            remoteViews.setTextViewText(R.id.artist, song == null ? appContext.getString(R.string.app_slogan) : song.singerName);
            // The texts are pushed before the cover request, so they appear even while the image
            // is still loading.
            appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
            updateAlbumImage(remoteViews, song == null ? "" : song.albumImg);
            updatePlayStatus(UltimateSongPlayer.getInstance().isPlaying());
            // A position of -1 skips the progress redraw. Any other value is passed with the
            // current duration, and updateProgress still requires that playback is on.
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
        // Re-reads the remaining ids from the manager instead of removing appWidgetIds from the
        // array, so widgetIds matches the system's current list.
        widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, KugouAppWidgetProvider7.class));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        KGLog.d(LOG_TAG, "onDisabled");
        // The last widget is gone: dropping the ids turns the partial updaters into no-ops, and
        // the listener is removed only if this class added it.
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
        // super.onReceive dispatches the broadcast to onUpdate, onDeleted, onEnabled and the other
        // callbacks; without it none of them would run.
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
        // The parameter shadows the static field, hence the class-qualified name. The passed
        // appWidgetIds are ignored in favour of the full list for this provider.
        widgetIds = KugouAppWidgetProvider7.appWidgetManager.getAppWidgetIds(new ComponentName(appContext, KugouAppWidgetProvider7.class));
        if (!registered) {
            registered = true;
            SongPlayerManager.getInstance().addListener(playerListener);
        }
        // Full redraw with whatever song the player holds now; a null song shows the app-name
        // fallbacks.
        updateAllWidgets(context, UltimateSongPlayer.getInstance().getCurPlaySong());
    }

    /**
     * Forwards each player callback to the static updaters; one shared instance lives in
     * playerListener, so removeListener gets the same object that addListener got.
     */
    static class WidgetSongPlayerListener implements SongPlayerManager.PlayerListener {

        @Override
        public void onSongChanged(KGMusic song) {
            KugouAppWidgetProvider7.onSongChanged(song);
        }

        @Override
        public void onProgressChanged(long progress, long duration) {
            KugouAppWidgetProvider7.onProgressChanged(progress, duration);
        }

        @Override
        public void onPlayStatusChanged(boolean isPlaying) {
            KugouAppWidgetProvider7.onPlayStatusChanged(isPlaying);
        }
    }

    static void onSongChanged(KGMusic music) {
        KugouAppWidgetProvider7.updateSongInfo(music);
    }

    static void onProgressChanged(long progress, long duration) {
        KugouAppWidgetProvider7.updateProgress(progress, duration);
    }

    static void onPlayStatusChanged(boolean playing) {
        KugouAppWidgetProvider7.updatePlayStatus(playing);
    }

    static AppWidgetManager getAppWidgetManager() {
        return KugouAppWidgetProvider7.appWidgetManager;
    }

}
