package com.zaltatro.ultimatetv.datacollect.bi;

import d6.a_2;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface BIScheduler {

    /**
     * Schedules block to run after delayMills. post takes no delay.
     */
    void postDelayed(long delayMills, @NotNull a_2<Unit> block);

    void post(@NotNull a_2<Unit> block);

}
