package com.zaltatro.android.common.widget;

import android.content.Context;

/**
 * The image loader of the phone's playlist and user lists (its memory keeps cacheSize pictures).
 */
public class ListImageLoader extends ImageLoader {

    public ListImageLoader(Context context, int cacheSize) {
        super(context, cacheSize);
    }
}
