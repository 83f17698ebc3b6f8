package com.zaltatro.ultimatetv.datacollect.bi;

import d6.a_2;

import kotlin.Unit;

import s7.d_2;

public interface BIScheduler {

    /**
     * Schedules block to run after delayMills. post takes no delay.
     */
    void postDelayed(long delayMills, @d_2 a_2<Unit> block);

    void post(@d_2 a_2<Unit> block);

}
