package com.zaltatro.android.app.lockscreen;

import android.app.Activity;
import android.view.WindowManager;

/** Window questions of the lock screen. */
public class LockScreenHelper {

    /** Whether the page's window draws under a see-through status bar (the page then pads its top). */
    public static boolean needStatusBarFill(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
    }
}
