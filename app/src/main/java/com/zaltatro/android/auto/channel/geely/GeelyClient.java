package com.zaltatro.android.auto.channel.geely;

/**
 * Holds the Geely car model manager that the application chose for this channel (null on other
 * channels).
 */
public final class GeelyClient {

    private static volatile GeelyAbstractManager manager;

    private GeelyClient() {
    }

    public static GeelyAbstractManager getManager() {
        return manager;
    }

    public static void setManager(GeelyAbstractManager geelyManager) {
        manager = geelyManager;
    }

    /** Whether the app is on the passenger screen. */
    public static boolean isUsingPsdScreen() {
        GeelyAbstractManager m = manager;
        return m != null && m.isUsingPsdScreen();
    }
}
