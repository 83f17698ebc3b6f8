package com.zaltatro.android.common;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.AppPrefs;
import com.zaltatro.common.utils.ServiceProvider;
import com.zaltatro.common.utils.log.AudioFocusLog;
import com.zaltatro.ultimatetv.entity.Song;

/**
 * Audio focus in the queue (radio) mode: the radio moves on to its next song by itself, and when
 * the app does not hold the focus at that moment it asks for it again through the player. The
 * tracking id names the radio the queue belongs to (DEFAULT_ID: none); it tags the requests.
 */
public class AudioFocusHelper {
    private static final String TAG = "debug_AudioFocus";
    public static final String DEFAULT_ID = "";

    private static volatile String trackingId = DEFAULT_ID;

    private ServiceProvider<PlayerManager> player;
    private String currentSongId;

    /** The context is the caller's; the requests go through the given player. */
    public AudioFocusHelper(Context context, ServiceProvider<PlayerManager> player) {
        this.player = player;
    }

    public static void setTrackingId(String id) {
        trackingId = id != null ? id : DEFAULT_ID;
        AudioFocusLog.log(TAG, "tracking " + trackingId);
    }

    public static String getTrackingId() {
        return trackingId;
    }

    /** The queue's new song: the focus is asked for again if the app has lost it. */
    public void updateSong(Song song) {
        ServiceProvider<PlayerManager> provider = player;
        if (song == null || provider == null || TextUtils.equals(song.songId, currentSongId)) {
            return;
        }
        currentSongId = song.songId;
        if (!AppPrefs.hasAudioFocus()) {
            provider.get().requestAudioFocus(true, "queue:" + trackingId + ":" + song.songId);
        }
    }

    public void release() {
        player = null;
        currentSongId = null;
    }
}
