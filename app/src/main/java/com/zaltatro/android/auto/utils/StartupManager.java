package com.zaltatro.android.auto.utils;

import com.zaltatro.android.auto.boot.BootPreloader;

/**
 * Start-up work of the app: the boot preloader loads the skin backgrounds and the first screen's
 * classes ahead of use and then tells its listeners it is ready.
 */
public final class StartupManager {

    private static final StartupManager INSTANCE = new StartupManager();

    private final BootPreloader preloader = new BootPreloader();

    private StartupManager() {
    }

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (preloader.isStarted()) {
            return;
        }
        preloader.startDrawablePreload();
        preloader.startClassPreload();
        preloader.start();
    }
}
