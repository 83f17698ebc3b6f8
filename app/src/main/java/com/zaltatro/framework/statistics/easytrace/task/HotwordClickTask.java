package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Records a hot word the user picked (how often each hot word is searched). */
public class HotwordClickTask {

    public static void trace(final String word) {
        ServiceStopHelper.trace(new BackgroundTask(AppContextHolder.getInstance().getContext()) {
            @Override
            protected void assembleKeyValueList() {
                mKeyValueList.add("a", "hotword_click");
                mKeyValueList.add("word", word == null ? "" : word);
            }
        });
    }
}
