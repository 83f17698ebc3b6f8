/*
 * Plain stand-in for the tablet edition's cloud music sync (the cloud server can't be had): a
 * sync request does not go through, so the callers show their "sync failed" message.
 */
package com.zaltatro.playerHD.utils;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;

public final class CloudSyncPrefs {

    private CloudSyncPrefs() {
    }

    /** Adds the song to the cloud "loved" list of the given playlist; false: not synced. */
    public static boolean syncLoveSong(Context context, KGSong song, int playlistId) {
        return false;
    }
}
