package com.zaltatro.framework.netmusic.bills.entity;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.PageInfo;

import java.util.ArrayList;

/**
 * One page of a song list fetched from the server (a ranking, an album, a special list...).
 */
public class BillsPageResult {

    private boolean success;
    private int type;
    private int total;
    private long timeStamp;
    private PageInfo pageInfo;
    private ArrayList<KGSong> songs = new ArrayList<KGSong>();
    private boolean displayable = true;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Number of songs in the whole list on the server. */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<KGSong> songs) {
        this.songs = songs;
    }

    /** Number of songs on this page. */
    public int getSongCount() {
        return songs == null ? 0 : songs.size();
    }

    /** False for a page answered after its list stopped being shown (the page then is not shown). */
    public boolean isDisplayable() {
        return displayable;
    }

    public void setDisplayable(boolean displayable) {
        this.displayable = displayable;
    }
}
