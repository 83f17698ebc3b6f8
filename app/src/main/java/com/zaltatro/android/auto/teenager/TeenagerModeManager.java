/*
 * Answers whether playback is limited by the parental pattern, and shows a fixed short toast. Both
 * calls read the current state each time, and nothing is cached.
 */
package com.zaltatro.android.auto.teenager;

import android.widget.Toast;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.toast.ToastUtil;

/**
 * Teenager-mode playback limits: while the parental pattern is active, VIP-only content is not
 * played.
 */
public class TeenagerModeManager {
    public static final TeenagerModeManager manager = new TeenagerModeManager();

    public boolean isRestricted() {
        return TeenagerMode.INSTANCE.isParentalPatternActive();
    }

    /**
     * Does not check isRestricted itself; it only shows the message.
     */
    public void showRestrictDialog() {
        ToastUtil.makeText(AppContextHolder.getInstance().getContext(), -1,
                "\u672a\u6210\u5e74\u6a21\u5f0f\u4e0b\u6682\u4e0d\u652f\u6301\u64ad\u653e\u8be5\u5185\u5bb9",
                Toast.LENGTH_SHORT).show();
    }
}
