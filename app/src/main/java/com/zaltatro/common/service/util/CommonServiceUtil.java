package com.zaltatro.common.service.util;

import com.zaltatro.common.account.AccountManager;

/**
 * Switches the services read.
 */
public class CommonServiceUtil {

    /** Whether played songs are traced (the statistics switch of the account settings). */
    public static boolean isTraceEnabled() {
        return AccountManager.isStatisticsEnabled();
    }
}
