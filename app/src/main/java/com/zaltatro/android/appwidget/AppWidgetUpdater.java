/*
 * Redraws widgets 1, 2 and 4 from the player's state. register attaches SongPlayerManager, listens
 * for the playback side's command broadcast naming one of these widgets, and redraws all three
 * kinds when the song or play state changes. Both paths end in draw, which builds a RemoteViews
 * from the widget's layout, lets the provider bind its views, then sets the song name, the play
 * button and, for widgets 2 and 4, the play mode and lyric switch.
 */
package com.zaltatro.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

/**
 * Keeps the home-screen widgets up to date: hands the player's events to SongPlayerManager, which
 * the widget providers listen to, and draws the widgets 1, 2 and 4, which ask the playback side
 * to draw them ("appwidgetupdateN"): their buttons and the playing song, again on each song or
 * play state change.
 */
public final class AppWidgetUpdater {

    private static final AppWidgetUpdater INSTANCE = new AppWidgetUpdater();

    private static final String UPDATE_ACTION = "com.zaltatro.playerHD.music.musicservicecommand";
    /**
     * COMMANDS, PROVIDERS, LAYOUTS and SONG_TEXTS are read with the same index, 0 for widget 1, 1
     * for widget 2 and 2 for widget 4, so an entry added to one must be added to all at the same
     * place.
     */
    private static final String[] COMMANDS = {"appwidgetupdate1", "appwidgetupdate2", "appwidgetupdate4"};
    private static final Class<?>[] PROVIDERS = {
            KugouAppWidgetProvider1.class, KugouAppWidgetProvider2.class, KugouAppWidgetProvider4.class
    };
    private static final int[] LAYOUTS = {
            R.layout.appwidget_layout1, R.layout.appwidget_layout2, R.layout.appwidget_layout4
    };
    private static final int[] SONG_TEXTS = {
            R.id.appwidget1_music_name_txt, R.id.appwidget2_music_name_txt, R.id.appwidget4_music_name_txt
    };

    private AppWidgetUpdater() {
    }

    public static AppWidgetUpdater getInstance() {
        return INSTANCE;
    }

    public void register() {
        SongPlayerManager.getInstance().attach();
        final Context context = AppContextHolder.getInstance().getContext();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The command extra picks the index: appwidgetupdate2 matches i = 1, so widget 2
                // is drawn with the ids the intent carries; an intent with no matching command
                // draws nothing.
                for (int i = 0; i < COMMANDS.length; i++) {
                    if (COMMANDS[i].equals(intent.getStringExtra("command"))) {
                        draw(c, i, intent.getIntArrayExtra("appWidgetIds"));
                    }
                }
            }
        }, new IntentFilter(UPDATE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        SongPlayerManager.getInstance().register(new SongPlayerManager.PlayerListener() {
            @Override
            public void onSongChanged(KGMusic song) {
                drawAll(context);
            }

            // Progress ticks do not redraw; only song and play-state changes do.
            @Override
            public void onProgressChanged(long curPos, long totalPos) {
            }

            @Override
            public void onPlayStatusChanged(boolean isPlaying) {
                drawAll(context);
            }
        });
    }

    /** Redraws the placed widgets 1, 2 and 4 (also after the playback service switched their mode or lyric). */
    public static void drawAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int i = 0; i < PROVIDERS.length; i++) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, PROVIDERS[i]));
            if (ids != null && ids.length > 0) {
                draw(context, i, ids);
            }
        }
    }

    /** The provider's buttons and the playing song (the app's name while none plays). */
    private static void draw(Context context, int which, int[] ids) {
        // The ids extra may be absent from a command broadcast, and then nothing is drawn.
        if (ids == null) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), LAYOUTS[which]);
        // Widgets 1 and 2 get their buttons from updateViews, widget 4 from bindViews; any which
        // other than 0 and 1 is treated as widget 4.
        if (which == 0) {
            KugouAppWidgetProvider1.getInstance().updateViews(context, views);
        } else if (which == 1) {
            KugouAppWidgetProvider2.getInstance().updateViews(context, views);
        } else {
            KugouAppWidgetProvider4.getInstance().bindViews(context, views);
        }
        KGMusic song = UltimateSongPlayer.getInstance().getCurPlaySong();
        views.setTextViewText(SONG_TEXTS[which], song == null ? context.getString(R.string.app_name) : song.songName);
        // The toggle's view id differs per layout; it shows pause while playing and play
        // otherwise.
        views.setImageViewResource(which == 0 ? R.id.appwidget1_play_toggle_bg
                        : which == 1 ? R.id.appwidget2_play_toggle : R.id.appwidget4_play_toggle_bg,
                UltimateSongPlayer.getInstance().isPlaying() ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
        if (which > 0) {
            // widgets 2 and 4 also show the play mode and whether the mini (desktop) lyric is on
            int mode = UltimateSongPlayer.getInstance().getPlayMode();
            // Mode 1 shows the cycle icon, 2 the single icon, and any other value the random icon.
            views.setImageViewResource(which == 1 ? R.id.appwidget2_play_mode_bg : R.id.appwidget4_play_mode_bg, mode == 1
                    ? R.drawable.ic_player_mode_cycle : mode == 2 ? R.drawable.ic_player_mode_single : R.drawable.ic_player_mode_random);
            views.setImageViewResource(which == 1 ? R.id.appwidget2_minilyric_bg : R.id.appwidget4_minilyric_bg,
                    ConfigManager.getInstance().isDesktopLyricEnabled() ? R.drawable.widget_minilyric_on : R.drawable.widget_minilyric_off);
        }
        // All ids of the provider get the same views in one update.
        AppWidgetManager.getInstance(context).updateAppWidget(ids, views);
    }
}
