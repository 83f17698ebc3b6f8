/*
 * Drives the full home-screen widget layout, showing title, artist, album art, play state and
 * progress for the current song. The framework callbacks refresh the static appWidgetIds array and
 * register the single playbackListener with SongPlayerManager once, guarded by isRegistered.
 * updateAllWidgets sets a complete RemoteViews with button intents, then updateSongInfo layers
 * partial updates over it. Every partial push goes through updateViews, which catches runtime
 * failures so they do not propagate into player callbacks.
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
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

public class KugouAppWidgetProvider extends AppWidgetProvider {
    /**
     * Ids of all placed instances of this provider, re-read in onUpdate and onDeleted and nulled
     * in onDisabled; every push targets the whole array.
     */
    public static int[] appWidgetIds;
    /**
     * Initialized once when the class loads, so WidgetEnvironment must be populated before then.
     */
    private static final Context context = WidgetEnvironment.context;
    private static final AppWidgetManager appWidgetManager = WidgetEnvironment.appWidgetManager;

    public static final String TAG = "AppWidgetProvider";
    /**
     * A single listener instance, passed both to register and to unregister.
     */
    public static SongPlayerManager.PlayerListener playbackListener = new PlayerCallback();

    /**
     * Prevents double registration, since onUpdate and onEnabled both register.
     */
    public static boolean isRegistered = false;

    public static void updateAllWidgets(Context context, KGMusic song) {
        KGLog.d(TAG, "updateAllWidget song=" + song);

        // updateAppWidget below replaces the entire view state, so every image and click target is
        // set again on each call.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_layout);
        views.setImageViewResource(R.id.widget_bg, R.drawable.app_widget_bg);

        views.setImageViewResource(R.id.widget_icon, R.drawable.ic_player_kugou_logo);
        views.setImageViewResource(R.id.widget_pre, R.drawable.ic_player_pre);
        views.setImageViewResource(R.id.widget_next, R.drawable.ic_player_next);


        // Each transport button starts the playback service; the "command" extra selects previous,
        // togglepause or next.
        ComponentName compName = new ComponentName(context, KugouPlaybackService.class);

        Intent prevIntent = new Intent();
        prevIntent.putExtra("command", "previous");
        prevIntent.putExtra("isWidget", true);
        prevIntent.setComponent(compName);
        // Distinct request codes (0, 2, 1) keep the three PendingIntents apart. Intents that
        // differ only by extras would otherwise match, and FLAG_UPDATE_CURRENT would leave all
        // buttons with the last command.
        views.setOnClickPendingIntent(R.id.widget_pre, WidgetIntents.createPendingIntent(context, 0,
                prevIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent playIntent = new Intent();
        playIntent.putExtra("command", "togglepause");
        playIntent.putExtra("isWidget", true);
        playIntent.setComponent(compName);
        views.setOnClickPendingIntent(R.id.widget_play_stop, WidgetIntents.createPendingIntent(context, 2,
                playIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent nextIntent = new Intent();
        nextIntent.putExtra("command", "next");
        nextIntent.putExtra("isWidget", true);
        nextIntent.setComponent(compName);
        views.setOnClickPendingIntent(R.id.widget_next, WidgetIntents.createPendingIntent(context, 1,
                nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // The widget root launches SplashPureActivity, flagged as a launcher entry so an existing
        // task is reset rather than duplicated.
        Intent appIntent = new Intent(context, SplashPureActivity.class);
        appIntent.putExtra("isWidget", true);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        views.setOnClickPendingIntent(R.id.widget_root, WidgetIntents.getActivity(context,
                3, appIntent, PendingIntent.FLAG_UPDATE_CURRENT));


        appWidgetManager.updateAppWidget(appWidgetIds, views);
        // after the full update, which replaces what partial updates pushed before it
        updateSongInfo(song);
    }

    /**
     * Every partial push is routed here; a RuntimeException from the manager is logged and
     * swallowed, so a failed push leaves the widget as it was.
     */
    private static void updateViews(RemoteViews remoteViews) {
        try {
            appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
        } catch (RuntimeException e) {
            KGLog.e(TAG, "error=" + e);
        }
    }

    /**
     * The incoming views already hold title and artist, so they are re-sent with the image. An
     * empty url shows the launcher icon immediately. Otherwise the bitmap is loaded asynchronously
     * with center-crop, and pushViews sends it when it arrives, using the ids current at that
     * moment.
     */
    private static void updateAlbumImage(RemoteViews views, String url) {
        KGLog.d(TAG, "updateWidgetAlbumImg url=" + url);
        if (TextUtils.isEmpty(url)) {
            views.setImageViewResource(R.id.widget_thumb, R.drawable.comm_ic_launcher);
            updateViews(views);
            return;
        }
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                views.setImageViewBitmap(R.id.widget_thumb, resource);
                pushViews(views);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {}
        };
        RequestOptions requestOptions = RequestOptions.centerCropTransform().placeholder(R.drawable.comm_ic_launcher);
        ImageLoader.with(context).asBitmap().load(url).apply(requestOptions).into(target);

    }

    private static void updatePlayStatus(boolean isPlaying) {
        KGLog.d(TAG, "updateWidgetPlayStatus isPlaying=" + isPlaying);
        if (appWidgetIds == null || appWidgetIds.length <= 0) {
            return;
        }
        // Only logs each id; nothing is changed.
        for (int i = 0; i < appWidgetIds.length; i++) {
            KGLog.d(TAG, "updateWidgetPlayStatus i=" + i + ",id=" + appWidgetIds[i]);
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_layout);
        views.setImageViewResource(R.id.widget_play_stop, isPlaying ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
        updateViews(views);
    }

    /**
     * Does nothing unless the player is playing, leaving a paused widget's bar as it was. While
     * playing, the icon is re-synced, then a progress bitmap sized from dimension resources is
     * rendered and pushed.
     */
    private static void updateProgress(long progress, long duration) {
        KGLog.d(TAG, "updateWidgetProgress progress=" + progress + ",duration:" + duration + ", isPlaying:" + UltimateSongPlayer.getInstance().isPlaying());
        if (!UltimateSongPlayer.getInstance().isPlaying()) {
            return;
        }
        updatePlayStatus(UltimateSongPlayer.getInstance().isPlaying());
        if (appWidgetIds == null || appWidgetIds.length <= 0) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_layout);
        views.setImageViewBitmap(R.id.widget_progress, ProgressBitmapRenderer.render(
                context,
                context.getResources().getDimensionPixelSize(R.dimen.app_widget_layout_width),
                context.getResources().getDimensionPixelSize(R.dimen.dp_40),
                context.getResources().getDimensionPixelSize(R.dimen.dp_20), duration, progress));
        updateViews(views);
    }

    /**
     * A null song falls back to the app name as title and the slogan as artist. The empty url that
     * follows then shows the launcher icon.
     */
    private static void updateSongInfo(KGMusic song) {
        KGLog.d(TAG, "updateWidgetSongInfo song=" + song);
        if (appWidgetIds == null || appWidgetIds.length <= 0) {
            return;
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_layout);
        views.setTextViewText(R.id.song_name, song == null ? context.getString(R.string.app_name) : song.songName);
        views.setTextViewText(R.id.artist, song == null ? context.getString(R.string.app_slogan) : song.singerName);
        updateViews(views);

        updateAlbumImage(views, song == null ? "" : song.albumImg);

        updatePlayStatus(UltimateSongPlayer.getInstance().isPlaying());
        // -1 as the play position means no progress update; the values are narrowed to int, then
        // widened back to long for updateProgress.
        if (UltimateSongPlayer.getInstance().getPlayPositionMs() != -1)
            updateProgress((int) UltimateSongPlayer.getInstance().getPlayPositionMs(), (int) UltimateSongPlayer.getInstance().getPlayDurationMs());
    }


    /**
     * Forwards SongPlayerManager events to the static update methods.
     */
    static class PlayerCallback implements SongPlayerManager.PlayerListener {

        @Override
        public void onSongChanged(KGMusic song) {
            KugouAppWidgetProvider.onSongChanged(song);
        }

        @Override
        public void onProgressChanged(long curPos, long totalPos) {
            KugouAppWidgetProvider.onProgressChanged(curPos, totalPos);
        }

        @Override
        public void onPlayStatusChanged(boolean isPlaying) {
            KugouAppWidgetProvider.onPlayStatusChanged(isPlaying);
        }
    }

    /**
     * Package-level entry to updateViews, used by the album image callback.
     */
    static void pushViews(RemoteViews views) {
        updateViews(views);
    }

    static void onPlayStatusChanged(boolean isPlaying) {
        updatePlayStatus(isPlaying);

    }

    static void onProgressChanged(long curPos, long totalPos) {
        updateProgress(curPos, totalPos);
    }

    static void onSongChanged(KGMusic song) {
        updateSongInfo(song);
    }


    /**
     * The standard widget broadcasts reach the lifecycle callbacks through super; this adds only a
     * log line.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        KGLog.d(TAG, "onReceive action:" + intent.getAction());

    }

    /**
     * Ignores the ids passed in and re-reads all of them, registers the listener if needed, and
     * redraws with the player's current song.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        KGLog.d(TAG, "onUpdate");
        KugouAppWidgetProvider.appWidgetIds = KugouAppWidgetProvider.appWidgetManager.getAppWidgetIds(new ComponentName(KugouAppWidgetProvider.context, KugouAppWidgetProvider.class));
        if (!isRegistered) {
            isRegistered = true;
            SongPlayerManager.getInstance().register(playbackListener);
        }
        updateAllWidgets(context, UltimateSongPlayer.getInstance().getCurPlaySong());

    }

    /**
     * Refreshes the ids after a removal so later pushes leave out the deleted instance.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        KGLog.d(TAG, "onDeleted");
        KugouAppWidgetProvider.appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(KugouAppWidgetProvider.context, KugouAppWidgetProvider.class));

    }

    /**
     * Only logs; new ids are picked up when onUpdate next re-reads them.
     */
    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        KGLog.d(TAG, "onRestored");

    }

    /**
     * 首个该类App小部件被添加时调用,注册播放监听。
     */
    @Override
    public void onEnabled(Context context) {
        // Shares the flag with onUpdate, so registration happens once, whichever runs first.
        super.onEnabled(context);
        KGLog.d(TAG, "onEnabled");
        if (!isRegistered) {
            isRegistered = true;
            SongPlayerManager.getInstance().register(playbackListener);
        }

    }

    /**
     * 最后一个该类App小部件被删除时调用,注销播放监听。
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        KGLog.d(TAG, "onDisabled");
        // Cleared before unregistering, so any late callback returns at its null check.
        appWidgetIds = null;
        if (isRegistered) {
            isRegistered = false;
            SongPlayerManager.getInstance().unregister(playbackListener);
        }

    }

}
