package com.zaltatro.datacollect;

/**
 * State of the data collection shared by its reports: the user the reports are made for.
 */
public final class DataCollectUtils {

    /** The signed-in user's id ("" or "0" when signed out). */
    private static volatile String userId = "";

    private DataCollectUtils() {
    }

    public static void setUserId(Object id) {
        userId = id == null ? "" : String.valueOf(id);
    }
}
