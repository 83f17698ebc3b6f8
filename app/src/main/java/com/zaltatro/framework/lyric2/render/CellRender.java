package com.zaltatro.framework.lyric2.render;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of rendered lyric rows (bitmaps by row key), shared by the lyric views.
 */
public class CellRender {

    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static synchronized Bitmap get(String key) {
        return cache.get(key);
    }

    public static synchronized void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    /** Drops every cached row. */
    public static synchronized void destroy() {
        for (Bitmap bitmap : cache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        cache.clear();
    }
}
