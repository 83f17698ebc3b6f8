package com.zaltatro.framework.netmusic.search.entity;

/**
 * Whether the searched word is on the search blacklist (the third-party search entry is then
 * offered only for words that are not blocked).
 */
public class SearchBlackInfo {

    private boolean blocked;

    public boolean isBlocked() {
        return blocked;
    }
}
