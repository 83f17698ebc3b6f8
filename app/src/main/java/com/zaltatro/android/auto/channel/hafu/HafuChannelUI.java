/*
 * Layout policy for the Hafu channel. Most flags and paddings are fixed. The dialog left offset is
 * chosen from the screen width, and the background-finish rule depends on one exact Android
 * release.
 */
package com.zaltatro.android.auto.channel.hafu;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zaltatro.android.auto.channel.base.ChannelUiPolicy;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

public final class HafuChannelUI extends ChannelUiPolicy {


    @Override
    public boolean isShowStatusBar() {
        return true;
    }

    @Override
    public boolean isHideStatusBarSetting() {
        return true;
    }

    @Override
    public boolean isHideSceneSilenceButton() {
        return true;
    }

    @Override
    public boolean isHideSceneOtherEffect() {
        return true;
    }

    @Override
    public boolean dialogNeedLeftPaddingAndMainNotUsed() {
        return true;
    }

    @Override
    public int dpiChangeWidthOffset() {
        // Forwards to getSpecifiedPaddingLeft, which this final class fixes at 0, so the offset is
        // always 0.
        return getSpecifiedPaddingLeft();
    }

    @Override
    public boolean needChangeDPISet() {
        return true;
    }

    @Override
    public int dialogNeedLeftPaddingAndMainNotUsedOffset() {
        // The width is read in pixels from the application context's display metrics.
        Resources resources = AppContextHolder.getInstance().getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        KGLog.w("BrandUI", "screenWidth  is " + screenWidth);
        // Exact match only. A 2880-pixel-wide screen gets 144, and any other width, such as 1920
        // or 2881, gets 128.
        if (screenWidth == 2880) {
            return 144;
        }
        return 128;

    }

    @Override
    public boolean isSuperWidthNeedBar() {
        return false;
    }

    @Override
    public boolean isShowNightSwitchFollowSystem() {
        return false;
    }

    @Override
    public int getSpecifiedPaddingLeft() {
        return 0;
    }

    @Override
    public int getSpecifiedPaddingTop() {
        return 86;
    }

    @Override
    public boolean showSettingPermission() {
        return false;
    }

    @Override
    public boolean finishMVOnBackground() {
        // True only on API 28 exactly. API 29 and later return false.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
    }
}
