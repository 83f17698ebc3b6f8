package com.zaltatro.android.common.widget;

import android.content.Context;

/**
 * The image loader of the MV lists' thumbnails (its memory keeps cacheSize pictures).
 */
public class ThumbnailLoader extends ImageLoader {

    public ThumbnailLoader(Context context, int cacheSize) {
        super(context, cacheSize);
    }
}
