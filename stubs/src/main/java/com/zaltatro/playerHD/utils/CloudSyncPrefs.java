/*
 * Plain stand-in for the tablet edition's cloud music sync (the cloud server can't be had). The
 * cloud lists are kept on the device (type 2 lists, made by the name dialog), so making one is
 * taken when its row is such a list there, and adding songs to one when the list is such a list
 * there and each song is stored there (the songs are then put in the list's rows); the other
 * sync requests do not go through, so the callers show
 * their "sync failed" message. What is kept on the device (the synced version, the busy flag,
 * which songs of a list are not local yet) works.
 */
package com.zaltatro.playerHD.utils;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.db.PlaylistDao;

import java.util.ArrayList;

public final class CloudSyncPrefs {

    private CloudSyncPrefs() {
    }

    /** Adds the song to the cloud "loved" list of the given playlist; false: not synced. */
    public static boolean syncLoveSong(Context context, KGSong song, int playlistId) {
        return false;
    }

    /** Sends a song's changed name to the cloud copy of the given playlist; false: not synced. */
    public static boolean syncSong(Context context, KGSong song, int playlistId) {
        return false;
    }

    /** Set while a cloud list sync runs (cloud lists are not to be changed meanwhile). */
    public static volatile boolean specialLoaded;

    private static final String PREFS = "cloud_sync";

    /** Version of the cloud list set last synced to this device, 0 before the first sync. */
    public static int getVersion(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("version", 0);
    }

    public static void setVersion(Context context, int version) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("version", version).apply();
    }

    /** Makes the list on the cloud, kept on the device: the stored type 2 list of that id; null: no such list. */
    public static Playlist createCloudPlaylist(Context context, Playlist playlist) {
        Playlist stored = PlaylistDao.getPlaylist(context, playlist.getId());
        return stored == null || stored.getType() != 2 ? null : stored;
    }

    /** Adds the songs (row ids) to the cloud list kept on the device, as its rows; false: no such list or song. */
    public static boolean addSongsToCloudPlaylist(Context context, long[] songIds, int playlistId, int order, String name) {
        Playlist playlist = PlaylistDao.getPlaylist(context, playlistId);
        if (playlist == null || playlist.getType() != 2) {
            return false;
        }
        for (long songId : songIds) {
            if (PlaylistDao.getSongById(context, songId) == null) {
                return false;
            }
        }
        PlaylistDao.addSongs(context, songIds, playlistId);
        return true;
    }

    /** Moves a song of a cloud list one place down / to the bottom / up / to the top; false: not synced. */
    public static boolean syncMoveDown(Context context, KGSong song, int position, int playlistId) {
        return false;
    }

    public static boolean syncMoveToBottom(Context context, KGSong song, int position, int playlistId) {
        return false;
    }

    public static boolean syncMoveUp(Context context, KGSong song, int position, int playlistId) {
        return false;
    }

    public static boolean syncMoveToTop(Context context, KGSong song, int position, int playlistId) {
        return false;
    }

    /** The songs of a list that are net songs (no local file yet). */
    public static ArrayList<KGSong> getOnlineSongs(Context context, int playlistId) {
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        for (KGSong song : PlaylistDao.getPlaylistSongs(context, (long) playlistId)) {
            if (song.getType() != 0) {
                songs.add(song);
            }
        }
        return songs;
    }

    public static int getOnlineSongCount(Context context, int playlistId) {
        return getOnlineSongs(context, playlistId).size();
    }
}
