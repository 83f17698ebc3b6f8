package com.zaltatro.android.common.helper;

import android.content.Context;

import com.zaltatro.android.common.utils.ImageUrlUtil;

/**
 * A server picture url at the size of the kind of picture (1 album or cover, otherwise a
 * thumbnail), doubled on high-density screens when forDensity is set.
 */
public class ImageUrlHelper {

    public static String getSizedImageUrl(Context context, String url, int type, boolean forDensity) {
        int size = type == 1 ? 240 : 120;
        if (forDensity && context != null
                && context.getResources().getDisplayMetrics().density >= 2f) {
            size *= 2;
        }
        return ImageUrlUtil.getSizedUrl(url, size, size, url);
    }
}
