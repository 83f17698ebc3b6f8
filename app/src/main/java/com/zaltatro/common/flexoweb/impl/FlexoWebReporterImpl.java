/*
 * Turns each web-page login step into one statistics record. Every report method passes its own
 * fixed step name and the page title to report, which hands StatisticsReporter a BackgroundTask
 * carrying three key-value pairs: the action flexoweb_login, the step and the title.
 */
package com.zaltatro.common.flexoweb.impl;

import android.content.Context;

import com.zaltatro.common.flexoweb.FlexoWebReporter;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Sends each web-page login step as a statistics record (step name and page title).
 */
public class FlexoWebReporterImpl implements FlexoWebReporter {
    private final Context context;

    public FlexoWebReporterImpl(Context context) {
        this.context = context;
    }

    /**
     * step and title are final so that the anonymous task can capture them.
     */
    private void report(final String step, final String title) {
        StatisticsReporter.report(new BackgroundTask(context) {
            @Override
            protected void assembleKeyValueList() {
                mKeyValueList.add("a", "flexoweb_login");
                mKeyValueList.add("step", step);
                // A null title is sent as an empty string, so the title key is always present; for
                // example, reportShare(null) sends a=flexoweb_login, step=share and an empty
                // title.
                mKeyValueList.add("title", title == null ? "" : title);
            }
        });
    }

    @Override
    public void reportRegisterClick(String title) {
        report("register_click", title);
    }

    @Override
    public void reportLoginClick(String title) {
        report("login_click", title);
    }

    @Override
    public void reportShare(String title) {
        report("share", title);
    }

    @Override
    public void reportLoginSuccess(String title) {
        report("login_success", title);
    }

    @Override
    public void reportThirdPartySuccess(String title) {
        report("third_party_success", title);
    }

    @Override
    public void reportThirdPartyFirstLogin(String title) {
        report("third_party_first_login", title);
    }
}
