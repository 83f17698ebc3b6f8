package com.zaltatro.common.app.boot;

import com.zaltatro.common.utils.KGLog;

/** Reports finished start timers (the splash's) to the log of start times. */
public class BootTimerManager {

    private static final BootTimerManager INSTANCE = new BootTimerManager();

    public static BootTimerManager getInstance() {
        return INSTANCE;
    }

    public void submit(AppBootTimer timer) {
        KGLog.i("BootTimer", "boot " + timer.getId() + " took " + timer.getCostTime() + " ms");
    }
}
