/*
 * Reports the device maker, model and SDK level, all read from the platform's Build constants.
 */
package com.zaltatro.common.stats;

import android.content.Context;
import android.os.Build;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the device: maker, model and system version. */
public class DeviceReportEvent extends BackgroundTask {

    public DeviceReportEvent(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "device");
        mKeyValueList.add("maker", Build.MANUFACTURER);
        mKeyValueList.add("model", Build.MODEL);
        // SDK_INT is the platform API level, for example 30 on Android 11.
        mKeyValueList.add("sdk", Build.VERSION.SDK_INT);
    }
}
