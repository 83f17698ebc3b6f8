package com.zaltatro.playerHD.activity;

import android.content.Context;

/** One row of the scan settings: its title and what it opens (1 = the filtered folders). */
class FilterFolderItem {

    private final String title;
    private final int type;

    FilterFolderItem(Context context, String title, int type) {
        this.title = title;
        this.type = type;
    }

    String getTitle() {
        return title;
    }

    int getType() {
        return type;
    }
}
