/*
 * Turns recommended-app events into statistics. Each of the three public methods maps its event to
 * an action label and calls send. send reports an anonymous BackgroundTask through
 * StatisticsReporter.report, using the application context. The instance keeps no state.
 */
package com.zaltatro.framework.statistics.event;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics of a recommended app: the user tapped its download, the download completed, the app
 * got installed.
 */
public class RecommendStatistics {

    public void trackDownloadClick(String appName) {
        send("download_click", appName);
    }

    public void trackDownloadComplete(String appName) {
        send("download_complete", appName);
    }

    public void trackInstall(String appName) {
        send("install", appName);
    }

    /**
     * action and appName are captured by the anonymous task and read when its list is assembled.
     */
    private static void send(final String action, final String appName) {
        StatisticsReporter.report(new BackgroundTask(AppContextHolder.getInstance().getContext()) {
            @Override
            protected void assembleKeyValueList() {
                mKeyValueList.add("b", "app_recommend");
                mKeyValueList.add("action", action);
                // A null app name is sent as an empty string, so svar1 is always present.
                mKeyValueList.add("svar1", appName == null ? "" : appName);
            }
        });
    }
}
