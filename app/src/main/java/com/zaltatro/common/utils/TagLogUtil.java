package com.zaltatro.common.utils;

import android.view.View;

import com.zaltatro.common.statistics.StatisticsReporter;

/**
 * Statistics of the corner tags shown on list items: one log record per tag shown.
 */
public class TagLogUtil {

    private static final String TAG = "TagLogUtil";

    public static void reportTagShow(final String imageUrl, final int placeholder, final View tagView) {
        final String text = tagView instanceof android.widget.TextView
                ? String.valueOf(((android.widget.TextView) tagView).getText()) : "";
        StatisticsReporter.report(new Runnable() {
            @Override
            public void run() {
                KGLog.d(TAG, "tag show: image=" + imageUrl + " placeholder=" + placeholder + " text=" + text);
            }
        });
    }
}
