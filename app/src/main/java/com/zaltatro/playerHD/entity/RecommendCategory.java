package com.zaltatro.playerHD.entity;

/**
 * One row of the music recommend page: type 1 a category of song lists (cid), type 3 the third
 * party apps page.
 */
public class RecommendCategory {

    private final int type;
    private final int cid;
    private final String title;
    private final String group;

    public RecommendCategory(int type, int cid, String title, String group) {
        this.type = type;
        this.cid = cid;
        this.title = title;
        this.group = group;
    }

    public int getType() {
        return type;
    }

    public int getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    /** Name of the group the category belongs to. */
    public String getGroup() {
        return group;
    }
}
