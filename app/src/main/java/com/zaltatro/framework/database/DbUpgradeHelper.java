package com.zaltatro.framework.database;

import com.zaltatro.framework.setting.preference.SettingManager;

/**
 * Steps of the database upgrade done at start.
 */
public class DbUpgradeHelper {

    /** The upgrade has run: no upgrade is needed any more. */
    public static void finishUpgrade() {
        SettingManager.getInstance().setDatabaseUpgradeRequired(false);
    }
}
