package com.zaltatro.common.service;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.NetworkUtil;

/**
 * Whether the app may use mobile data (the switch the user sets), and what that means now.
 */
public class TrafficController {

    /** The network may be used. */
    public static final int STATUS_ALLOWED = 0;
    /** On mobile data, and mobile data is not allowed. */
    public static final int STATUS_MOBILE_RESTRICTED = 1;
    /** Offline mode is on. */
    public static final int STATUS_OFFLINE = 2;

    private final Context context;

    public TrafficController(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAllowed(boolean allowed) {
        AccountManager.setMobileNetAllowed(allowed);
    }

    public int getStatus() {
        if (NetworkUtil.isOfflineMode(context)) {
            return STATUS_OFFLINE;
        }
        return NetworkUtil.isMobileDataRestricted(context) ? STATUS_MOBILE_RESTRICTED : STATUS_ALLOWED;
    }
}
