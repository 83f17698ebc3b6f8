/*
 * Reports the caller's numeric source together with the active network's type name, checked at
 * assembly time.
 */
package com.zaltatro.common.stats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of the network a reported action used: its source and the active network's type. */
public class NetworkReportEvent extends BackgroundTask {

    private final int source;

    public NetworkReportEvent(Context context, int source) {
        super(context);
        this.source = source;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "network");
        mKeyValueList.add("source", source);
        // "none" stays when there is no context, no connectivity service, no active network or the
        // active network is not connected.
        String type = "none";
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager is handled here, so a missing service gives "none"
            // instead of throwing.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // getTypeName returns the platform's name for the network, such as "WIFI" or
                // "MOBILE".
                type = info.getTypeName();
            }
        }
        mKeyValueList.add("net", type);
    }
}
