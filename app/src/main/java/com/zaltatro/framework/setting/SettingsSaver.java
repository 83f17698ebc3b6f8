package com.zaltatro.framework.setting;

import android.content.Context;

/**
 * Kept by the settings page for the page's context (the page builds it when it is created).
 */
public class SettingsSaver {

    private final Context context;

    public SettingsSaver(Context context) {
        this.context = context;
    }
}
