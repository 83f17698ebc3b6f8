/*
 * Contract for running Kotlin blocks either soon or after a given delay in milliseconds.
 */
package com.zaltatro.ultimatetv.datacollect.bi;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface BIScheduler {

    void postDelayed(long delayMills, @NotNull Function0<Unit> block);

    void post(@NotNull Function0<Unit> block);

}
