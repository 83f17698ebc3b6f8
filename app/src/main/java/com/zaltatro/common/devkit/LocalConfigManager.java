/*
 * Loads developer settings from private preferences into static state on first access and shows
 * them in a dialog. reload fills enabled, debugWebUrl and a new LocalConfig together. Both getters
 * call reload while localConfig is still null, and all three methods share the class lock, so the
 * getters never see a partly loaded set.
 */
package com.zaltatro.common.devkit;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.LocalConfig;
import com.zaltatro.common.exit.AppContextHolder;

/**
 * Developer configuration kept on the device (preferences "local_config"): when enabled it can
 * force a channel and a web url for the VIP page. reload() reads it again.
 */
public class LocalConfigManager {

    private static final String PREFS = "local_config";

    /** Web url that replaces the VIP page url when set. */
    public static String debugWebUrl;

    private static boolean enabled;
    /**
     * Null until the first reload, and it serves as the loaded flag for both getters.
     */
    private static LocalConfig localConfig;

    private static SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the stored configuration again. */
    public static synchronized void reload() {
        SharedPreferences prefs = prefs();
        enabled = prefs.getBoolean("enabled", false);
        debugWebUrl = prefs.getString("debug_web_url", null);
        LocalConfig config = new LocalConfig();
        String channel = prefs.getString("channel", null);
        if (channel != null) {
            for (ChannelEnum e : ChannelEnum.values()) {
                // A stored code that matches no constant leaves the LocalConfig default in place;
                // the loop does not stop at a match, so with duplicate codes the last one wins.
                if (e.code.equals(channel)) {
                    config.channelEnum = e;
                }
            }
        }
        // Assigned only after the new config is filled, so the getters' null check never sees a
        // half-built object.
        localConfig = config;
    }

    public static synchronized boolean isLocalConfigEnabled() {
        if (localConfig == null) {
            reload();
        }
        return enabled;
    }

    public static synchronized LocalConfig getLocalConfig() {
        if (localConfig == null) {
            reload();
        }
        return localConfig;
    }

    /** Shows the configuration in force. */
    public static class ConfigDialog extends Dialog {

        public ConfigDialog(Context context) {
            super(context);
            TextView text = new TextView(context);
            // 16 dp converted to pixels, for example 32 px at a density of 2.0.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            LocalConfig config = getLocalConfig();
            text.setText("enabled: " + isLocalConfigEnabled()
                    + "\nchannel: " + config.channelEnum.getDesc()
                    + "\ncar state: " + config.carStateEnum.getDesc()
                    + "\nmusic cache: " + config.musicCacheSizeEnum.getDesc()
                    + "\nproxy: " + config.proxyHostEnum.getDesc() + ":" + config.proxyPortEnum.getDesc()
                    + "\nmedia session: " + config.mediaSessionEnum.getDesc()
                    + (debugWebUrl != null ? "\nweb url: " + debugWebUrl : ""));
            setContentView(text);
        }
    }
}
