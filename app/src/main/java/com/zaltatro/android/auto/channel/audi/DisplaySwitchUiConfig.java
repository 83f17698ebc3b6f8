/*
 * Channel UI policy that detects when the current activity has moved to another display, and
 * supplies fixed layout values for this channel family. isRecreateAfterSwitchScreen delegates to
 * isNeedToRecreate, which compares the activity's display id with lastDisplayId and then stores
 * the new id, so each call both answers and records. It returns true once per switch. Width offset
 * and top padding depend on the screen width in pixels and on which ChannelEnum entries hit; most
 * other flags are constants.
 */
package com.zaltatro.android.auto.channel.audi;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Display;

import com.zaltatro.android.auto.channel.base.ChannelUiPolicy;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

public final class DisplaySwitchUiConfig extends ChannelUiPolicy {
    /**
     * -1 means no display has been recorded yet, so the first check only stores an id and never
     * asks for a recreate. setLastDisplayId can put it back to -1.
     */
    private int lastDisplayId = -1;

    // True when the current activity moved to a different display since the last check.
    private final boolean isNeedToRecreate() {
        int displayId;
        // Activity.getDisplay needs API level R. On older versions the method returns false and
        // never updates lastDisplayId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            KGLog.w("NorvaUi", "isNeedToRecreate()");
            Activity activity = AppContextHolder.getInstance().getCurrentActivity();
            Display display = null;
            if (activity == null) {
                // With no current activity or no display, the id counts as 0. So if the last id
                // was 2 and the activity is gone, 0 != 2 reports a switch.
                displayId = 0;
            } else {
                display = activity.getDisplay();
                if (display == null) {
                    displayId = 0;
                } else {
                    displayId = display.getDisplayId();
                }
            }
            KGLog.w("NorvaUi", "last is " + this.lastDisplayId + " and current is " + displayId);
            int last = this.lastDisplayId;
            // Trace: last=-1 and the id is 0, so 0 is stored and the result is false. The next
            // call sees id 2, so 2 is stored and the result is true. Another call with id 2
            // returns false.
            if (last != -1 && displayId != last) {
                this.lastDisplayId = displayId;
                return true;
            }
            this.lastDisplayId = displayId;
            KGLog.w("NorvaUi", "final current is " + displayId);
            return false;
        }
        return false;
    }

    @Override
    public int dpiChangeWidthOffset() {
        // Worked values: width 1920 gives 360 on the aodibaoshijie or shangqiaodi channels and 477
        // otherwise. Width 2220 gives 1050. Width 1540 gives 128 on aodibaoshijie. Any other width
        // gives 531.
        Resources resources = AppContextHolder.getInstance().getContext().getResources();
        int widthPixels = resources.getDisplayMetrics().widthPixels;
        KGLog.w("NorvaUi", "screenWidth is " + widthPixels);
        if (widthPixels != 1920) {
            if (widthPixels == 2220) {
                return 1050;
            }
            if (ChannelEnum.aodibaoshijie.isHit() && widthPixels == 1540) {
                return 128;
            }
            return 531;
        } else if (ChannelEnum.aodibaoshijie.isHit() || ChannelEnum.shangqiaodi.isHit()) {
            return 360;
        }
        return 477;
    }

    public final int getLastDisplayId() {
        return this.lastDisplayId;
    }

    @Override
    public int getSpecifiedPaddingLeft() {
        // Both side paddings are always 0; the resources are read only to log the width.
        Resources resources = AppContextHolder.getInstance().getContext().getResources();
        KGLog.w("NorvaUi", "screenWidth is " + resources.getDisplayMetrics().widthPixels);
        return 0;
    }

    @Override
    public int getSpecifiedPaddingRight() {
        Resources resources = AppContextHolder.getInstance().getContext().getResources();
        KGLog.w("NorvaUi", "screenWidth is " + resources.getDisplayMetrics().widthPixels);
        return 0;
    }

    @Override
    public boolean isMainScreen() {
        Display display;
        // The main screen is display id 0. It also reports true before API R, or when there is no
        // activity or display, so callers assume the main screen by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            KGLog.w("NorvaUi", "isMainScreen");
            Activity activity = AppContextHolder.getInstance().getCurrentActivity();
            Display currentDisplay = null;
            if (activity == null) {
                display = null;
            } else {
                display = activity.getDisplay();
            }
            if (display != null) {
                currentDisplay = display;
            }
            if (currentDisplay != null) {
                KGLog.w("NorvaUi", "isMainScreen display id is " + currentDisplay.getDisplayId());
                return currentDisplay.getDisplayId() == 0;
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean isRecreateAfterSwitchScreen() {
        KGLog.w("NorvaUi", "isRecreateAfterSwitchScreen()");
        return isNeedToRecreate();
    }

    @Override
    public boolean forcePaddingPlayer() {
        return true;
    }

    @Override
    public int getSpecifiedPaddingTop() {
        // Top padding of 65 applies only on the aodibaoshijie or shangqiaodi channels; every other
        // channel gets 0.
        return (ChannelEnum.aodibaoshijie.isHit() || ChannelEnum.shangqiaodi.isHit()) ? 65 : 0;
    }

    @Override
    public boolean isForceHideSidePlayer() {
        return true;
    }

    @Override
    public boolean isHideAppWidgets() {
        return true;
    }

    @Override
    public boolean isHideStatusBarSetting() {
        return true;
    }

    @Override
    public boolean isShowNightSwitchFollowSystem() {
        return false;
    }

    @Override
    public boolean isShowStatusBar() {
        return true;
    }

    @Override
    public boolean needChangeDPISet() {
        return true;
    }

    public final void setLastDisplayId(int lastDisplayId) {
        this.lastDisplayId = lastDisplayId;
    }
}
