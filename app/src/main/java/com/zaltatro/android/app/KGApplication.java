/*
 * After the base setup, installs CrashHandler in every process except the crash process, and
 * rebinds services through KugouApplication.
 */
package com.zaltatro.android.app;

import com.zaltatro.common.app.CrashHandler;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;

public class KGApplication extends KGCommonApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        if (isCrashReportEnabled()) {
            CrashHandler.install(this);
        }
    }

    /** Crashes are caught in the app's own processes, not in the crash statistics process. */
    private boolean isCrashReportEnabled() {
        return !isCrashProcess();
    }

    /**
     * Forwards to KugouApplication.bindtService. That call throws NullPointerException if
     * KugouApplication's onCreate has not yet set its lazy initializer.
     */
    @Override
    public void rebindServices() {
        LogUtil.info("exit::KGApplication::", "========= rebindServices begin==============");
        KugouApplication.bindtService();
        LogUtil.info("exit::KGApplication::", "========= rebindServices end==============");
    }

}
