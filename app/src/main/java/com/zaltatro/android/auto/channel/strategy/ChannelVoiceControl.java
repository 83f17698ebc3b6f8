/*
 * Declares the voice commands a channel answers. Most commands return an int result code whose
 * values are left to the implementation.
 */
package com.zaltatro.android.auto.channel.strategy;

import android.content.Context;
import com.zaltatro.ultimatetv.entity.Slot;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

/**
 * Voice commands of the car system, answered with a result code.
 */
public interface ChannelVoiceControl {
    int getInitTime();
    boolean shouldCheckSamePlayState();
    int onSeek(int position);
    /**
     * The query arrives as a StringBuilder, so an implementation can edit it in place and the
     * caller sees the change.
     */
    int onSearch(StringBuilder query, Slot[] slotArray);
    int playGuessLike();
    int onNext();
    int onPrevious();
    int onFavorite(boolean favorite);
    int onPlayMode(int mode);
    int getPlayMode();
    int onPlay();
    int onPause();
    int onToggle();
    void onPlaySongModified();
    KGMusic getMediaInfo();
    void exitVoiceControl();
    void onPlayStateChange();
    void initVoiceControl(Context context, int initTime);
    boolean isPlaying();
    int replayCurrent();
}
