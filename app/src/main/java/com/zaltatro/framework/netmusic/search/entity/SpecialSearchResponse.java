package com.zaltatro.framework.netmusic.search.entity;

import com.zaltatro.playerHD.app.netmusic.bills.classfication.entity.SpecialInfo;

import java.util.ArrayList;

/**
 * One page of a playlist (special) search: whether the server answered with results, how long the
 * request took, the related items of the first page, the total and the playlists of the page.
 */
public class SpecialSearchResponse {
    private boolean success;
    private long elapsedTime;
    private final ArrayList<SearchRelativeInfo> groups = new ArrayList<SearchRelativeInfo>();
    private int total;
    private boolean lastPage;
    private ArrayList<SpecialInfo> specials;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public ArrayList<SearchRelativeInfo> getGroups() {
        return groups;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setSpecials(ArrayList<SpecialInfo> specials) {
        this.specials = specials;
    }
}
