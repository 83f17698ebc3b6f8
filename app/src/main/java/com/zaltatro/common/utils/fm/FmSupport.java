package com.zaltatro.common.utils.fm;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;

/**
 * Whether the FM radio pages are offered: the server configuration's switch "fm_enabled"
 * (on when the server says nothing).
 */
public class FmSupport {
    private static final ConfigKey FM_ENABLED = new ConfigKey("fm_enabled");

    public static boolean isAvailable() {
        return KGConfigManager.getInstance().getConfigAsBoolean(FM_ENABLED, true);
    }
}
