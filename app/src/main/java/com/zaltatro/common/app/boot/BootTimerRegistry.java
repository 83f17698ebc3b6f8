package com.zaltatro.common.app.boot;

import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start timers of the main screen, each bound to the page it timed; a bound page's timers
 * are reported once.
 */
public class BootTimerRegistry {

    private static final BootTimerRegistry INSTANCE = new BootTimerRegistry();

    private final List<AppBootTimer> pending = new ArrayList<>();

    public static BootTimerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(AppBootTimer timer) {
        pending.add(timer);
    }

    /** Reports the registered timers as the start of pageName; warm: the process was already running. */
    public synchronized void bind(String pageName, boolean warm) {
        for (AppBootTimer t : pending) {
            KGLog.i("BootTimer", pageName + (warm ? " warm" : " cold") + " start " + t.getId() + " took " + t.getCostTime() + " ms");
        }
        pending.clear();
    }
}
