package com.zaltatro.common.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Loads the skin in force before the first page shows: the skin background picture is decoded
 * once at start and kept, so the pages draw it at once. Whoever waits for the load waits on lock
 * until skinLoaded is set.
 */
public class SkinLoader {

    /** Notified (by the starter) when a load has ended. */
    public static final Object lock = new Object();

    public static volatile boolean skinLoaded = false;

    private static Drawable background;

    public void loadSkin(Context context) {
        try {
            background = SkinUtil.getBackgroundDrawable(context);
        } finally {
            skinLoaded = true;
        }
    }
}
