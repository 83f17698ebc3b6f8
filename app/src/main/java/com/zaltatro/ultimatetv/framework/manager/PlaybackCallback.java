package com.zaltatro.ultimatetv.framework.manager;

import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

/**
 * What NewSongPlayerManager tells its owner (SongPlayerImpl) about the song it plays.
 */
public interface PlaybackCallback {

    /** The current song changed. */
    void onPlaySongModify(KGMusic kgMusic);

    /** The details of the current song (URL data, qualities, trial window) arrived. */
    void onPlaySongInfoModify(SongInfo songInfo);

    /** Buffer state of the song with this id: 0 done, 1 buffering, 2 buffered enough. */
    void onBufferStateChange(String mediaId, int bufferingState);

    void onBufferingUpdate(String mediaId, int bufferingUpdate);

    void onPlayQueueModify();

    /** A new data source is about to be prepared for this song. */
    void onPreLoadDataSource(KGMusic kgMusic);
}
