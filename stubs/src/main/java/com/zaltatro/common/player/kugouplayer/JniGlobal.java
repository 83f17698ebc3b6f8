// Stand-in for the native player engine's global JNI entry (libkgplayer), which can't be loaded on a JVM.
package com.zaltatro.common.player.kugouplayer;

public class JniGlobal {

    /** The engine aborts the process natively; here the crash surfaces as an unchecked error. */
    public static void makeNativeCrash(String msg) {
        throw new IllegalStateException("native crash: " + msg);
    }

    /** Path of the engine's native crash dump; the stand-in engine writes none, so there is no path. */
    public static String nativeGetDmpAbsPath() {
        return "";
    }
}
