/*
 * Holds the covers parsed by RecommendIconFetcher, in server order.
 */
package com.zaltatro.android.mymusic.playlist.recommend;

import com.zaltatro.android.mymusic.playlist.entity.RecommendIcon;

import java.util.ArrayList;

/** The recommended covers the server offers. */
public class RecommendIconList {

    private final ArrayList<RecommendIcon> icons;

    public RecommendIconList(ArrayList<RecommendIcon> icons) {
        this.icons = icons;
    }

    /**
     * Hands out the stored list itself, so callers' changes show here.
     */
    public ArrayList<RecommendIcon> getIcons() {
        return icons;
    }
}
