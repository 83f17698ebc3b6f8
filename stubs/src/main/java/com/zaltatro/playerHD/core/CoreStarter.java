/*
 * Plain stand-in for the loader of the tablet edition's native player core (a native library that
 * can't be loaded on this host): nothing is loaded and the own codec counts as unavailable.
 */
package com.zaltatro.playerHD.core;

public final class CoreStarter {

    private CoreStarter() {
    }

    public static void init() {
        // no native core on this host
    }

    public static boolean isSelfCodecEnabled() {
        return false;
    }

    public static String getCodecParam() {
        return "";
    }
}
