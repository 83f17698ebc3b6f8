package com.zaltatro.framework.database;

import com.zaltatro.framework.setting.preference.SettingManager;

/**
 * The music database's upgrade state: an older version's database waits to be carried over to
 * the current one (the flag the settings keep until the upgrade screen has run).
 */
public class DatabaseHelper {

    public static boolean needUpgrade() {
        return SettingManager.getInstance().isNeedUpgrade();
    }
}
