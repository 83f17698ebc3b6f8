/*
 * Lists the gesture hints for the player page. Each of the four constants bundles a drawable, a
 * title, a gesture description and a preference key. The preference key holds a separate flag per
 * hint. getEntries exposes the constants as Kotlin EnumEntries so that Kotlin-style callers can
 * iterate them.
 */
package com.zaltatro.android.auto.utils;

import androidx.annotation.NonNull;

import com.zaltatro.playerHD.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlayerGuideType {

    GuideSwitchSong(R.drawable.player_gesture_lr, "上一首/下一首", "左右横滑","HAS_GUIDE_PLAYER_SWITCHSONG"),
    GuideClosePage(R.drawable.player_gesture_bottom, "收起播放页", "下滑","HAS_GUIDE_PLAYER_CLOSEPAGE"),
    GuideDoubleClick(R.drawable.player_gesture_d_click, "收藏歌曲", "双击", "HAS_GUIDE_PLAYER_DOUBLECLICK"),
    GuideSingleClick(R.drawable.player_gesture_single_click, "收起进度条", "轻点","HAS_GUIDE_PLAYER_SINGLECLICK")
    ;

    /**
     * Built once from values(), in declaration order, so iteration follows the order of the
     * constants above.
     */
    private static final EnumEntries<PlayerGuideType> entries = EnumEntriesKt.enumEntries(values());

    private final int iconRes;
    @NonNull
    private final String title;
    @NonNull
    private final String subtitle;

    @NonNull
    private final String preferenceKey;

    /**
     * Arguments are, in order: the icon drawable, the action shown as the title, the gesture shown
     * as the subtitle, and the preference key.
     */
    PlayerGuideType(int iconRes, String title, String subtitle, String preferenceKey) {
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.preferenceKey = preferenceKey;
    }

    @NonNull
    public static EnumEntries<PlayerGuideType> getEntries() {
        return entries;
    }

    @NonNull
    public final String getTitle() {
        return title;
    }

    @NonNull
    public final String getSubtitle() {
        return subtitle;
    }

    public final int getIconRes() {
        return iconRes;
    }

    @NonNull
    public final String getPreferenceKey() {
        return preferenceKey;
    }
}
