package com.zaltatro.framework.service.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.exit.AppContextHolder;

/**
 * The songs of the channel (radio) last played, as its history list shows them: kept in memory
 * (AppConfig's radio queue) and saved on exit so the list comes back after a restart.
 */
public class ChannelSongHelper {

    private static final String PREFS = "channel_songs";
    private static final String KEY_SONGS = "songs";

    /** The channel list the song is in (the song alone when it is in none). */
    public static KGSong[] getChannelSongs(KGSong song) {
        KGSong[] history = AppConfig.getChannelHistory();
        if (indexOf(history, song) >= 0) {
            return history;
        }
        return song == null ? new KGSong[0] : new KGSong[]{song};
    }

    /** Position of the song (same hash) in the list; -1 when absent. */
    public static int indexOf(KGSong[] songs, KGSong song) {
        if (songs == null || song == null) {
            return -1;
        }
        for (int i = 0; i < songs.length; i++) {
            if (songs[i] != null && TextUtils.equals(songs[i].getHashValue(), song.getHashValue())) {
                return i;
            }
        }
        return -1;
    }

    public static void saveSongs(KGSong[] songs) {
        AppConfig.setRadioQueue(songs);
        prefs().edit().putString(KEY_SONGS, new Gson().toJson(songs == null ? new KGSong[0] : songs)).apply();
    }

    /** The list saved last (also kept as the current channel history). */
    public static KGSong[] loadSongs() {
        String json = prefs().getString(KEY_SONGS, null);
        KGSong[] songs = null;
        if (json != null) {
            try {
                songs = new Gson().fromJson(json, KGSong[].class);
            } catch (RuntimeException e) {
                songs = null;
            }
        }
        if (songs == null) {
            songs = new KGSong[0];
        }
        AppConfig.setRadioQueue(songs);
        return songs;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
