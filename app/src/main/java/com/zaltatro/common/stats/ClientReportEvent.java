/*
 * Reports the app's package name and, when the package manager can supply them, its version name
 * and code.
 */
package com.zaltatro.common.stats;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the client: its package and version. */
public class ClientReportEvent extends BackgroundTask {

    public ClientReportEvent(Context context) {
        super(context);
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "client");
        // Without a context only the record kind "a" is sent.
        if (mContext == null) {
            return;
        }
        mKeyValueList.add("pkg", mContext.getPackageName());
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mKeyValueList.add("ver", info.versionName);
            mKeyValueList.add("code", info.versionCode);
        } catch (Exception e) {
            mKeyValueList.add("ver", "");
        }
    }
}
