package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

/**
 * Play state events plus the changes of the playing song, its info and the queue.
 */
@Keep
public interface SongPlayEventListener extends SongPlayStateListener {

    default void onPlaySongModified(KGMusic kgMusic) {
    }

    default void onPlaySongInfoModified(SongInfo songInfo) {
    }

    default void onPlayQueueModified() {
    }

    default void onSoundEffectStatusChange(boolean open, int statusCode) {
    }
}
