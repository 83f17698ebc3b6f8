package com.zaltatro.android.auto.utils;

import android.app.Application;

/**
 * App-wide setup run once from KGApplication.onCreate: starts watching which activity is in
 * front, so foreground/background changes are posted (ForeGroundEvent).
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
        ForegroundCallbacks.register(application);
    }
}
