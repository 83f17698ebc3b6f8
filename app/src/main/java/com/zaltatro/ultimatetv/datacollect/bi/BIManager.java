/*
 * Contract for taking trace tasks, running an upload loop, sending immediately and building a data
 * validator for a given context and SDK type.
 */
package com.zaltatro.ultimatetv.datacollect.bi;

import android.content.Context;

import com.zaltatro.ultimatetv.datacollect.bi.task.AbstractTraceTask;

import org.jetbrains.annotations.NotNull;

public interface BIManager {
    void startUploadLoop();

    void handlerBIEvent(@NotNull AbstractTraceTask task);

    @NotNull
    IBIDataValidator createBIDataValidator(@NotNull Context context, int sdkType);

    void sendAtOnce();
}
