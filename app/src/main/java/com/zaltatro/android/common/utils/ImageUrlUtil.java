package com.zaltatro.android.common.utils;

import android.text.TextUtils;

/**
 * Picture urls at a wanted size. Server urls carry "{size}" where the edge length goes (the
 * larger of width and height); a thumbnail template from the server config also carries "{hash}"
 * for the item's hash.
 */
public class ImageUrlUtil {

    /** The url at the size; the fallback when there is no url. */
    public static String getSizedUrl(String url, int width, int height, String fallback) {
        if (TextUtils.isEmpty(url)) {
            return fallback;
        }
        return url.replace("\\/", "/").replace("{size}", String.valueOf(Math.max(width, height)));
    }

    /** The thumbnail url of the item with the hash, from the template; null without one. */
    public static String buildThumbUrl(String hash, int width, int height, String template) {
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(hash)) {
            return null;
        }
        return getSizedUrl(template.replace("{hash}", hash), width, height, null);
    }
}
