package com.zaltatro.playerHD.app.netmusic.recommend;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of specials (song lists) of a category, as the song-list page shows it.
 */
public class SpecialPage {

    /** One special: its ids (the special, its list and the list's owner), name, cover and intro. */
    public static class SpecialItem {
        public int specialId;
        public int listId;
        public int userId;
        public String name;
        public String imageUrl;
        public String intro;
    }

    private boolean success;
    public List<SpecialItem> items = new ArrayList<SpecialItem>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
