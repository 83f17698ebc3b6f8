package com.zaltatro.android.common.widget;

import android.graphics.Bitmap;

/**
 * Background picture loading of the local lists (the singer loader hands its pictures over
 * through ImageCallback).
 */
public class AsyncImageLoader {

    /** Told when a picture is there. */
    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, String imageUrl);
    }
}
