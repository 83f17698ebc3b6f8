package com.zaltatro.android.setting.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen of the settings page: SettingFragment is a platform preference fragment, so the side
 * menu's settings entry opens this activity, which shows it.
 */
public class SettingHostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingFragment())
                    .commit();
        }
    }
}
