package com.zaltatro.ultimatetv.datacollect.bi;

import android.content.Context;

import com.zaltatro.ultimatetv.datacollect.bi.task.AbstractTraceTask;

import s7.d_2;

/**
 * Contract for queuing BI tasks, running the upload loop and creating validators.
 */
public interface BIManager {
    void startUploadLoop();

    void handlerBIEvent(@d_2 AbstractTraceTask task);

    @d_2
    IBIDataValidator createBIDataValidator(@d_2 Context context, int sdkType);

    void sendAtOnce();
}
