/*
 * Shows a web page's title on the given activity, and does nothing when the activity or the title
 * is null.
 */
package com.zaltatro.common.flexoweb.impl;

import android.app.Activity;

import com.zaltatro.common.flexoweb.TitleSetter;

/**
 * Puts the web page's title on the activity (from any thread).
 */
public class ActivityTitleSetter implements TitleSetter {
    private final Activity activity;

    public ActivityTitleSetter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setTitle(final String title) {
        if (activity == null || title == null) {
            return;
        }
        // runOnUiThread moves the change onto the UI thread, so setTitle may be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setTitle(title);
            }
        });
    }
}
