package com.zaltatro.android.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that hosts the car UI (MediaActivity attaches itself once created). Held
 * weakly, so a finished activity is not kept alive.
 */
public class UiManager {
    private static final UiManager INSTANCE = new UiManager();

    private WeakReference<Activity> hostActivity;

    public static UiManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        hostActivity = new WeakReference<>(activity);
    }
}
