package com.zaltatro.event;

import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.ultimatetv.entity.Song;

import java.util.List;

import app.evmedor.PlaySourceTracker2;

/**
 * A song of a loaded list was tapped: PlaybackResourceController plays the list from playIndex and keeps
 * recordResourceInfo to fetch the list's next pages.
 */
public class SongListClickEvent {
    public final SongListInfo recordResourceInfo;
    public final List<Song> data;
    public final int playIndex;
    /** The list is a limited (Dolby zone) list, which the play-quality step treats apart. */
    public final boolean isLimitSongList;
    private final PlaySourceTracker2 playSourceTrackerEvent;
    /** A new tap goes through the play-quality step first; the repost after it clears this. */
    private boolean needChangeQuality = true;
    private long curStartMs;

    public SongListClickEvent(SongListInfo recordResourceInfo, List<Song> data, int playIndex,
                              PlaySourceTracker2 playSourceTrackerEvent) {
        this(recordResourceInfo, data, playIndex, false, playSourceTrackerEvent);
    }

    public SongListClickEvent(SongListInfo recordResourceInfo, List<Song> data, int playIndex, boolean isLimitSongList,
                              PlaySourceTracker2 playSourceTrackerEvent) {
        this.recordResourceInfo = recordResourceInfo;
        this.data = data;
        this.playIndex = playIndex;
        this.isLimitSongList = isLimitSongList;
        this.playSourceTrackerEvent = playSourceTrackerEvent != null ? playSourceTrackerEvent : new PlaySourceTracker2();
    }

    public PlaySourceTracker2 getPlaySourceTrackerEvent() {
        return playSourceTrackerEvent;
    }

    public boolean isNeedChangeQuality() {
        return needChangeQuality;
    }

    public void setNeedChangeQuality(boolean needChangeQuality) {
        this.needChangeQuality = needChangeQuality;
    }

    public long getCurStartMs() {
        return curStartMs;
    }

    public void setCurStartMs(long curStartMs) {
        this.curStartMs = curStartMs;
    }
}
