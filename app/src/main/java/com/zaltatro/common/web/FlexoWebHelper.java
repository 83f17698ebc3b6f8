/*
 * Reports a successful registration from a web page by handing StatisticsReporter a BackgroundTask
 * whose key-value list holds action "flexoweb_login", step "register_success" and the page title.
 */
package com.zaltatro.common.web;

import android.content.Context;

import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Tells the statistics that a registration started from an embedded web page succeeded.
 */
public class FlexoWebHelper {
    private final Context context;

    public FlexoWebHelper(Context context) {
        this.context = context;
    }

    public void onRegisterSuccess(final String title) {
        StatisticsReporter.report(new BackgroundTask(context) {
            @Override
            protected void assembleKeyValueList() {
                mKeyValueList.add("a", "flexoweb_login");
                mKeyValueList.add("step", "register_success");
                // A null title is sent as an empty string.
                mKeyValueList.add("title", title == null ? "" : title);
            }
        });
    }
}
