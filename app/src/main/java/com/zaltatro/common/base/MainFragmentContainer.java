package com.zaltatro.common.base;

/**
 * The fragment that holds the main pages (the page stack under the menu and the player).
 */
public interface MainFragmentContainer {

    /** The signed-in user's picture in the container's title bar; null when it shows none. */
    UserHeaderImageView getUserHeaderView();

    /** Rebuilds the main page of tab index (after its code module loaded). */
    void reloadFragment(int index);
}
