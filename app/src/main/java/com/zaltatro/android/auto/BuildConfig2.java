/*
 * Compile-time build constants; KGApplication copies APP_ID into the shared application id, and
 * the log upload sends CLIENT_VERSION_CODE as its version fields.
 */
package com.zaltatro.android.auto;

public final class BuildConfig2 {

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.zaltatro.playerHD";
    public static final int CLIENT_VERSION_CODE = 10049;
    public static final String VERSION_NAME = "6.0.5";
    public static final int APP_ID = 28906294;

}
