package com.zaltatro.android.auto.entity;

import com.zaltatro.ultimatetv.entity.ResourceInfo;

/**
 * The resource a song list was loaded from (playlist, album, rank, search, favourites...) with its paging state, so
 * that the play queue can fetch the next page of the same resource. Saved as JSON while it plays.
 */
public class SongListInfo extends ResourceInfo {
    private static final long serialVersionUID = 1L;

    /** Last page loaded (1-based), its size and the resource's total song count. */
    public int page;
    public int pageSize;
    public int total;
    /** Songs of the loaded pages left out of the queue for lack of copyright. */
    public int noRightSongCnt;
    public boolean longAudio;
    /** Kind, source and song count of a search result list. */
    public int type;
    public int source;
    public int count;

    public SongListInfo() {
    }

    /** Copies the resource's fields; paging starts empty. */
    public SongListInfo(ResourceInfo info) {
        if (info == null) return;
        resourceId = info.resourceId;
        resourceName = info.resourceName;
        resourceType = info.resourceType;
        resourcePic = info.resourcePic;
        resourceBg = info.resourceBg;
        singerName = info.singerName;
        summary = info.summary;
        styleTag = info.styleTag;
        playCount = info.playCount;
        dataSource = info.dataSource;
        bundle = info.bundle;
    }

    @Override
    public String toString() {
        return "SongListInfo{" + resourceType + ":" + resourceId + " " + resourceName + ", page=" + page
                + ", pageSize=" + pageSize + ", total=" + total + ", noRight=" + noRightSongCnt + "}";
    }
}
