package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.framework.statistics.net.NetTraceInfo;

import java.util.ArrayList;

/**
 * One page of a song search: whether the server answered with results, the request's figures and
 * time, the first page's related items, correction and extra info, the total and the songs.
 */
public class SongSearchResponse {
    private boolean success;
    private NetTraceInfo statisticsInfo;
    private long elapsedTime;
    private PageInfo delay;
    private final ArrayList<SearchRelativeInfo> groups = new ArrayList<SearchRelativeInfo>();
    private SearchCorrectInfo correction;
    private String extraInfo;
    private int total;
    private ArrayList<KGSong> songs;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setStatisticsInfo(NetTraceInfo statisticsInfo) {
        this.statisticsInfo = statisticsInfo;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setDelay(PageInfo delay) {
        this.delay = delay;
    }

    public ArrayList<SearchRelativeInfo> getGroups() {
        return groups;
    }

    public void setCorrection(SearchCorrectInfo correction) {
        this.correction = correction;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getTotal() {
        return total;
    }

    /** The page's songs (empty when the request failed). */
    public ArrayList<KGSong> getSongs() {
        return songs != null ? songs : new ArrayList<KGSong>();
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSongs(ArrayList<KGSong> songs) {
        this.songs = songs;
    }
}
