package com.zaltatro.android.auto.entity;

/**
 * What a resource group's style type says about how it is shown.
 */
public class StyleTypeUtil {

    /** Style type of a banner group (the KTV home reads the same value as its banner). */
    public static final int STYLE_BANNER = 10000;

    public static boolean isBannerStyle(int styleType) {
        return styleType == STYLE_BANNER;
    }
}
