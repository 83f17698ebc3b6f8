package com.zaltatro.event;

import com.zaltatro.ultimatetv.entity.ResourceInfo;

import app.evmedor.PlaySourceTracker2;

/**
 * A resource card or row was tapped. PlaybackResourceController plays it when playState is true
 * (or toggles play/pause when it is already playing); otherwise the page opens it. Song rows hand
 * the ids of the visible songs with the tapped position.
 */
public class ResourceItemClickEvent {
    private final ResourceInfo resourceInfo;
    private final boolean playState;
    private boolean longAudio;
    private String[] songIdArray;
    /** Index into songIdArray of the tapped song. */
    private int curSongPosition;
    /** Index to start a ranking at; negative when the tap names no index. */
    private int rankStartPosition = -1;
    private long curStartMs;
    private boolean purchasedSimpleBook;
    private boolean limitSongList;
    private boolean dolbyLimitSong;
    /** A new tap goes through the play-quality step first; the repost after it clears this. */
    private boolean needChangeQuality = true;
    private PlaySourceTracker2 playSourceTrackerEvent;

    public ResourceItemClickEvent(ResourceInfo resourceInfo, boolean playState) {
        this.resourceInfo = resourceInfo;
        this.playState = playState;
    }

    public ResourceItemClickEvent(ResourceInfo resourceInfo, boolean playState, boolean longAudio) {
        this(resourceInfo, playState);
        this.longAudio = longAudio;
    }

    public ResourceItemClickEvent(ResourceInfo resourceInfo, boolean playState, String[] songIdArray, int position) {
        this(resourceInfo, playState);
        this.songIdArray = songIdArray;
        this.curSongPosition = position;
        this.rankStartPosition = position;
    }

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public boolean isPlayState() {
        return playState;
    }

    public boolean isLongAudio() {
        return longAudio;
    }

    public void setLongAudio(boolean longAudio) {
        this.longAudio = longAudio;
    }

    public String[] getSongIdArray() {
        return songIdArray;
    }

    public int getCurSongPosition() {
        return curSongPosition;
    }

    public int getRankStartPosition() {
        return rankStartPosition;
    }

    public void setRankStartPosition(int rankStartPosition) {
        this.rankStartPosition = rankStartPosition;
    }

    public long getCurStartMs() {
        return curStartMs;
    }

    public boolean isPurchasedSimpleBook() {
        return purchasedSimpleBook;
    }

    public boolean isLimitSongList() {
        return limitSongList;
    }

    public boolean isDolbyLimitSong() {
        return dolbyLimitSong;
    }

    public void setDolbyLimitSong(boolean dolbyLimitSong) {
        this.dolbyLimitSong = dolbyLimitSong;
    }

    public boolean isNeedChangeQuality() {
        return needChangeQuality;
    }

    public void setNeedChangeQuality(boolean needChangeQuality) {
        this.needChangeQuality = needChangeQuality;
    }

    public PlaySourceTracker2 getPlaySourceTrackerEvent() {
        return playSourceTrackerEvent;
    }

    public void setPlaySourceTrackerEvent(PlaySourceTracker2 playSourceTrackerEvent) {
        this.playSourceTrackerEvent = playSourceTrackerEvent;
    }
}
