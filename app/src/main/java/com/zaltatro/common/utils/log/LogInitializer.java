package com.zaltatro.common.utils.log;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.KGLog;

/** Opens the log file appender in the log folder. */
public class LogInitializer {

    public static void init(Context context) {
        Log.appenderOpen(CommonConstants.LOG_DIR, context.getPackageName().replace('.', '_'));
        Log.setConsoleLogOpen(KGLog.isLogcat());
    }
}
