/*
 * Stand-in entity of the player's visual effect engine: a theme of the immersive listening mode.
 */
package com.zaltatro.ultimate.playeffect.entity;

public class ImmerseListenThemeData {
    public String themeId;
    public String themeName;
}
