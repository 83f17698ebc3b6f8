/*
 * Masking uiMode keeps only the night bits, so the other mode bits never change the answer.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The system's day / night setting.
 */
public class UiModeUtil {

    public static boolean isSystemNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
