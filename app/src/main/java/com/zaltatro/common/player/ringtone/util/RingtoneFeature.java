package com.zaltatro.common.player.ringtone.util;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;

/**
 * Whether songs may be set as ringtones from the lists: the server configuration's switch
 * "ringtone_enabled" (on when the server says nothing).
 */
public class RingtoneFeature {
    private static final ConfigKey RINGTONE_ENABLED = new ConfigKey("ringtone_enabled");

    public static boolean isEnabled() {
        return KGConfigManager.getInstance().getConfigAsBoolean(RINGTONE_ENABLED, true);
    }
}
