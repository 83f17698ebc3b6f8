/*
 * Releases the foreground process on exit: the FM module is told first, then the application
 * exits, and the download status and app download notifications are cancelled. restart() only
 * logs.
 */
package com.zaltatro.android.app.release;

import android.util.Log;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.startguide.recommend.DownloadAppNotiUtil;
import com.zaltatro.android.download.DownloadStatusNotifier;
import com.zaltatro.common.app.lifecycle.IAppRelease;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.fm.FmModuleHelper;

public class TingForeProcessRelease implements IAppRelease {
    private static final String TG = "TingForeProcessRelease";

    @Override
    public void release() {
        Log.i(TG, "release");
        FmModuleHelper.onAppExit();
        KugouApplication.exitApp(KugouApplication.getContext());
        DownloadStatusNotifier.getInstance().cancelNotification();
        DownloadAppNotiUtil.getInstance().cancelNotification();
    }

    @Override
    public void restart() {
        LogUtil.debug(TG, "restart");
    }

}
