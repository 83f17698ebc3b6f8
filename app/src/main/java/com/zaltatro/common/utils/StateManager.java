package com.zaltatro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One app state flag kept in its own preferences file. setState writes it through at once
 * (commit), so callers run it off the main thread (MediaActAgent's background thread).
 */
public class StateManager {
    private static final String PREFS_NAME = "state_manager";
    private static final String KEY_STATE = "state";

    private static volatile StateManager instance;

    private final SharedPreferences prefs;

    private StateManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static StateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StateManager.class) {
                if (instance == null) {
                    instance = new StateManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setState(boolean state) {
        prefs.edit().putBoolean(KEY_STATE, state).commit();
    }
}
