package com.zaltatro.framework.core.lifecycle;

import android.content.Context;

/**
 * Whether the app is in the background (no own screen in front), as the screens report it on
 * stop and resume.
 */
public final class ForegroundTracker {

    private static volatile boolean inBackground;

    private ForegroundTracker() {
    }

    /** A service starting with the app: the app counts as in front until a screen reports. */
    public static void init(Context context) {
        inBackground = false;
    }

    public static void setAppInBackground(boolean background) {
        inBackground = background;
    }
}
