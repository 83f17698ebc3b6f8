package com.zaltatro.android.common.utils;

/**
 * Reads a song's failProcess, the server's mask of what stands between the user and playing it
 * (the bits the player acts on): 0x04 the song must be bought; 0x08 a package, 0x10 a VIP and
 * 0x20 a super VIP is needed. 0 means it plays.
 */
public final class FailProcessUtils {

    private static final int FLAG_BUY = 0x04;
    private static final int FLAG_PACKAGE = 0x08;
    private static final int FLAG_VIP = 0x10;
    private static final int FLAG_SUPER_VIP = 0x20;

    private FailProcessUtils() {
    }

    /** Something keeps the song from playing. */
    public static boolean hasFailProcess(int failProcess) {
        return failProcess != 0;
    }

    /** A membership (package, VIP or super VIP) is needed. */
    public static boolean isVipRequired(int failProcess) {
        return (failProcess & (FLAG_PACKAGE | FLAG_VIP | FLAG_SUPER_VIP)) != 0;
    }

    public static boolean isVipLimited(int failProcess) {
        return isVipRequired(failProcess);
    }

    /** The song has to be bought. */
    public static boolean isPayRequired(int failProcess) {
        return (failProcess & FLAG_BUY) != 0;
    }

    public static boolean isPayLimited(int failProcess) {
        return isPayRequired(failProcess);
    }
}
