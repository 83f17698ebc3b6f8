package com.zaltatro.common.base;

/**
 * The fragment that holds the main pages (the page stack under the menu and the player).
 */
public interface MainFragmentContainer {
}
