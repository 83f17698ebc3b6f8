package com.zaltatro.framework.service.channel;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.KGSong;

/**
 * The radio (channel) queue the player page shows as history: played from a song of it, kept in
 * AppConfig's radio queue.
 */
public class ChannelQueueHelper {

    /** The history queue holding the song (put first when it is not in it). */
    public static KGSong[] buildQueue(KGSong song) {
        KGSong[] history = AppConfig.getChannelHistory();
        if (song == null || indexOf(history, song) >= 0) {
            return history;
        }
        KGSong[] queue = new KGSong[history.length + 1];
        queue[0] = song;
        System.arraycopy(history, 0, queue, 1, history.length);
        return queue;
    }

    /** Position of the song (by hash) in the queue, -1 when not there. */
    public static int indexOf(KGSong[] songs, KGSong song) {
        if (songs == null || song == null || TextUtils.isEmpty(song.getHash())) {
            return -1;
        }
        for (int i = 0; i < songs.length; i++) {
            if (songs[i] != null && song.getHash().equalsIgnoreCase(songs[i].getHash())) {
                return i;
            }
        }
        return -1;
    }

    public static void saveQueue(KGSong[] songs) {
        AppConfig.setRadioQueue(songs);
    }
}
