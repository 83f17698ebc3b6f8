package com.zaltatro.common.statistics.step;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of the registration step a user reached (2 phone checked, 4 code page,
 * 5 code sent again, 6 user info confirmed, 7 registered).
 */
public class RegisterStepTask extends BackgroundTask {
    private final int step;

    public RegisterStepTask(int step) {
        super(AppContextHolder.getInstance().getContext());
        this.step = step;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "register_step");
        mKeyValueList.add("step", step);
    }
}
