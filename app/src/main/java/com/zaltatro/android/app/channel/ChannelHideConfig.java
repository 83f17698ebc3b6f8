package com.zaltatro.android.app.channel;

import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;

/**
 * Install channels whose navigation page hides the market and game entries until the server's
 * entry counts allow them (config phone.entry_hide_channels, a comma-separated channel list).
 */
public class ChannelHideConfig {

    public static class Matcher {
        public static boolean matches(String channel) {
            if (TextUtils.isEmpty(channel)) {
                return false;
            }
            String list = ConfigManager.getInstance().getConfig(ConfigKeys.ENTRY_HIDE_CHANNELS);
            if (TextUtils.isEmpty(list)) {
                return false;
            }
            for (String item : list.split(",")) {
                if (channel.equals(item.trim())) {
                    return true;
                }
            }
            return false;
        }
    }
}
