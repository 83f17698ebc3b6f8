/*
 * Drives the small home-screen widget layout, redrawing it whenever the player reports a change.
 * The framework lifecycle callbacks keep the static appWidgetIds array current. They also register
 * the single playbackListener with SongPlayerManager once, guarded by isRegistered, and onDisabled
 * unregisters it. updateAllWidgets pushes a complete RemoteViews with the button click intents,
 * then updateSongInfo layers partial updates on top: title, album art, play/pause icon and a
 * rendered progress bitmap. All state is static, so the provider instance the system creates and
 * the player listener work on the same ids and manager.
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

public class KugouAppMiniWidgetProvider extends AppWidgetProvider {
    /**
     * Ids of every placed instance of this provider. They are re-read from AppWidgetManager in
     * onUpdate and onDeleted and set to null in onDisabled, and every push targets the whole array
     * at once.
     */
    public static int[] appWidgetIds;
    /**
     * Copied once when the class initializes, so WidgetEnvironment must already hold its values
     * before this class is first loaded; a later change there is not seen here.
     */
    private static final Context context = WidgetEnvironment.context;
    private static final AppWidgetManager appWidgetManager = WidgetEnvironment.appWidgetManager;

    public static final String TAG = "MiniWidgetProvider";
    /**
     * One listener object for the class, so the same reference is handed to register and later to
     * unregister.
     */
    public static SongPlayerManager.PlayerListener playbackListener = new PlayerCallback();

    /**
     * onUpdate and onEnabled both register the listener; this flag makes the second one a no-op
     * and lets onDisabled unregister only what was registered.
     */
    public static boolean isRegistered = false;

    public static void updateAllWidgets(Context context, KGMusic song) {
        KGLog.d(TAG, "updateAllWidget song=" + song);

        // A fresh RemoteViews is used because updateAppWidget replaces the widget's whole view
        // state, so every static image and click target must be set here.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_mini_layout);
        views.setImageViewResource(R.id.widget_bg, R.drawable.app_widget_mini_bg);


        views.setImageViewResource(R.id.widget_icon, R.drawable.ic_player_small_logo);
        views.setImageViewResource(R.id.widget_pre, R.drawable.ic_player_pre);
        views.setImageViewResource(R.id.widget_next, R.drawable.ic_player_next);


        // All three transport buttons start the playback service; only the "command" extra tells
        // it which action to take.
        ComponentName compName = new ComponentName(context, KugouPlaybackService.class);

        Intent prevIntent = new Intent();
        prevIntent.putExtra("command", "previous");
        prevIntent.putExtra("isWidget", true);
        prevIntent.setComponent(compName);
        // Request codes 0, 2 and 1 differ per button because these intents differ only in extras,
        // which PendingIntent matching ignores. With one shared code and FLAG_UPDATE_CURRENT,
        // every button would fire the last command set.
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

        // Tapping anywhere else on the widget opens SplashPureActivity in a new or reset task,
        // with its own request code 3.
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
     * The views passed in already carry the song title, so each push here re-sends the title along
     * with the art. An empty or null url sets the launcher icon at once. Otherwise the bitmap
     * loads asynchronously, center-cropped, and is pushed when ready to whatever ids are current
     * at that moment. onLoadCleared does nothing, so the last pushed image stays on screen.
     */
    private static void updateAlbumImage(RemoteViews views, String url) {
        KGLog.d(TAG, "updateWidgetAlbumImg url=" + url);
        if (TextUtils.isEmpty(url)) {
            views.setImageViewResource(R.id.widget_thumb, R.drawable.comm_ic_launcher);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);
            return;
        }
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                views.setImageViewBitmap(R.id.widget_thumb, resource);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);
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
        // Logging only; no views are changed in this loop.
        for (int i = 0; i < appWidgetIds.length; i++) {
            KGLog.d(TAG, "updateWidgetPlayStatus i=" + i + ",id=" + appWidgetIds[i]);
        }
        // A partial update carrying just the play/pause icon, so the other views keep what earlier
        // pushes set.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_mini_layout);
        views.setImageViewResource(R.id.widget_play_stop, isPlaying ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);

    }

    /**
     * Skipped while the player is not playing, so a paused widget keeps its last bar. When
     * playing, the icon is re-synced first, and then a bitmap sized from dimension resources is
     * rendered from duration and progress.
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
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_mini_layout);
        views.setImageViewBitmap(R.id.widget_progress, ProgressBitmapRenderer.render(
                context,
                context.getResources().getDimensionPixelSize(R.dimen.app_widget_layout_width),
                context.getResources().getDimensionPixelSize(R.dimen.dp_30),
                context.getResources().getDimensionPixelSize(R.dimen.dp_10), duration, progress));
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);
    }

    /**
     * A null song shows the app slogan as the title and, through the empty url, the launcher icon
     * as art. The icon and progress are then refreshed from the player's own state rather than
     * from the song.
     */
    private static void updateSongInfo(KGMusic song) {
        KGLog.d(TAG, "updateWidgetSongInfo song=" + song);
        if (appWidgetIds == null || appWidgetIds.length <= 0) {
            return;
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_mini_layout);
        views.setTextViewText(R.id.song_name, song == null ? context.getString(R.string.app_slogan) : song.songName);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, views);

        updateAlbumImage(views, song == null ? "" : song.albumImg);

        updatePlayStatus(UltimateSongPlayer.getInstance().isPlaying());
        // A position of -1 skips the progress bar. The casts narrow the millisecond values to int
        // before they widen back to long.
        if (UltimateSongPlayer.getInstance().getPlayPositionMs() != -1)
            updateProgress((int) UltimateSongPlayer.getInstance().getPlayPositionMs(), (int) UltimateSongPlayer.getInstance().getPlayDurationMs());
    }


    /**
     * Adapts SongPlayerManager events to the provider's static update methods, so the widget
     * changes without any broadcast to the provider.
     */
    static class PlayerCallback implements SongPlayerManager.PlayerListener {

        @Override
        public void onSongChanged(KGMusic song) {
            KugouAppMiniWidgetProvider.onSongChanged(song);
        }

        @Override
        public void onProgressChanged(long curPos, long totalPos) {
            KugouAppMiniWidgetProvider.onProgressChanged(curPos, totalPos);
        }

        @Override
        public void onPlayStatusChanged(boolean isPlaying) {
            KugouAppMiniWidgetProvider.onPlayStatusChanged(isPlaying);
        }
    }

    /**
     * Exposes the same manager instance that was captured from WidgetEnvironment.
     */
    static AppWidgetManager getAppWidgetManager() {
        return appWidgetManager;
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
     * super.onReceive dispatches the standard widget broadcasts to onUpdate, onDeleted, onEnabled
     * and the other callbacks; this override only adds logging.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        KGLog.d(TAG, "onReceive action:" + intent.getAction());

    }

    /**
     * The ids passed in are ignored; all instances are re-read so a full redraw covers every
     * placed widget. The listener is registered here too, in case onEnabled has not run in this
     * process, and the current song seeds the redraw.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        KGLog.d(TAG, "onUpdate");
        KugouAppMiniWidgetProvider.appWidgetIds = KugouAppMiniWidgetProvider.appWidgetManager.getAppWidgetIds(new ComponentName(KugouAppMiniWidgetProvider.context, KugouAppMiniWidgetProvider.class));
        if (!isRegistered) {
            isRegistered = true;
            SongPlayerManager.getInstance().register(playbackListener);
        }
        updateAllWidgets(context, UltimateSongPlayer.getInstance().getCurPlaySong());

    }

    /**
     * Re-queries the remaining ids after a removal so that later pushes skip the deleted instance.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        KGLog.d(TAG, "onDeleted");
        KugouAppMiniWidgetProvider.appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(KugouAppMiniWidgetProvider.context, KugouAppMiniWidgetProvider.class));

    }

    /**
     * Only logs; ids are refreshed on the next onUpdate.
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
        // Same guarded registration as in onUpdate, so whichever callback runs first adds the
        // listener.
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
        // Ids are cleared before unregistering, so a callback that still arrives finds no ids and
        // returns early.
        appWidgetIds = null;
        if (isRegistered) {
            isRegistered = false;
            SongPlayerManager.getInstance().unregister(playbackListener);
        }

    }

}
