/*
 * Geely layout policy. Status bar, logo, side player and night-mode settings are fixed flags. Top
 * padding and the main-screen test are worked out each time they are called.
 */
package com.zaltatro.android.auto.channel.geely;

import com.zaltatro.android.auto.channel.base.ChannelUiPolicy;
import com.zaltatro.common.devkit.config.ChannelEnum;

public class GeelyChannelUI extends ChannelUiPolicy {
    @Override
    public boolean isHideStatusBarSetting() {
        return true;
    }

    @Override
    public boolean isLogoOnLeft() {
        return true;
    }

    @Override
    public boolean isSidePlayerOnLeft() {
        return true;
    }

    @Override
    public boolean isShowStatusBar() {
        return true;
    }

    @Override
    public boolean isGotoSystemDesktop() {
        return false;
    }

    @Override
    public int getSpecifiedPaddingTop() {
        // Top padding is 0 on the geely203063 channel and 64 on every other Geely build.
        return ChannelEnum.geely203063.isHit() ? 0 : 64;
    }

    @Override
    public int getSpecifiedPaddingRight() {
        return 0;
    }

    @Override
    public boolean isShowNightSwitchFollowSystem() {
        return true;
    }

    @Override
    public boolean isMainScreen() {
        // True only when the manager from GeelyClient reports display 0. The id is read afresh on
        // each call.
        return getDisplayId() == 0;
    }

    @Override
    public int getDisplayId() {
        return GeelyClient.getManager().getDisplayId();
    }

    @Override
    public boolean isKeepUiModeWithSystem() {
        return true;
    }
}
