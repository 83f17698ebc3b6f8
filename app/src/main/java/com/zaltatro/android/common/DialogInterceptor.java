package com.zaltatro.android.common;

/** Holds whether VIP dialogs are blocked for now; while set, the VIP dialog launchers show nothing. */
public class DialogInterceptor {

    private static final DialogInterceptor INSTANCE = new DialogInterceptor();

    public volatile boolean blockVipDialog;

    public static DialogInterceptor getInstance() {
        return INSTANCE;
    }
}
