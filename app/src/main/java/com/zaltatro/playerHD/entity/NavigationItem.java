/*
 * Each navigation entry carries two Android resource ids, a string for its name and a drawable for
 * its icon, set once by its constant and read back through the two getters.
 */
package com.zaltatro.playerHD.entity;

import com.zaltatro.playerHD.R;

/** The entries of the tablet's navigation grid, in grid order: name and icon of each. */
public enum NavigationItem {
    /**
     * values() and ordinal() follow this declaration order, so moving or inserting a constant
     * shifts the position of every later entry.
     */
    LOCAL_MUSIC(R.string.local_music, R.drawable.hdact_nav_local),
    DOWNLOAD(R.string.hdact_nav_download, R.drawable.hdact_nav_download),
    FAVORITE(R.string.my_interested_playlist_name, R.drawable.hdact_nav_favorite),
    MY_PLAYLIST(R.string.hdact_nav_playlists, R.drawable.hdact_nav_playlists),
    SEARCH(R.string.hdact_search, R.drawable.hdact_nav_search),
    SINGER(R.string.hdact_nav_singer, R.drawable.hdact_nav_singer),
    NET_TAB(R.string.hdact_nav_net_tab, R.drawable.hdact_nav_net_tab),
    NET_MAIN(R.string.hdact_nav_net_main, R.drawable.hdact_nav_net_main);

    /**
     * Both ids are final and stored as given; the enum never resolves or checks them.
     */
    private final int nameRes;
    private final int iconRes;

    NavigationItem(int nameRes, int iconRes) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
