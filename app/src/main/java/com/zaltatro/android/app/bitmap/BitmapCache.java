package com.zaltatro.android.app.bitmap;

import android.graphics.Bitmap;

/**
 * The one large bitmap (the full-screen singer picture) kept between pages.
 */
public class BitmapCache {

    private static Bitmap bitmap;

    public static synchronized Bitmap getBitmap() {
        return bitmap;
    }

    /** Drops the kept bitmap and frees its memory. */
    public static synchronized void clear() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
