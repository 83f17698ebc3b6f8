/*
 * Checks channel rules read from a local override in the "local_config" preferences, which
 * LocalConfigManager.reload picks up after each write. The KTV entry shows only when the server
 * switch is "1" and the channel allows it. An override carrying the empty channel's code falls
 * back to the installed channel.
 */
package com.zaltatro.common.devkit.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.devkit.LocalConfigManager;
import com.zaltatro.common.exit.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelRulesTest {

    private Context context;

    @Before
    public void setUp() {
        // The code reads preferences through AppContextHolder, which keeps the first application
        // the process handed in; write through the same context.
        context = AppContextHolder.getInstance().getContext();
        // Clears any override a previous test left and reloads, so each test starts from the
        // installed channel.
        context.getSharedPreferences("local_config", Context.MODE_PRIVATE).edit().clear().commit();
        LocalConfigManager.reload();
    }

    private void overrideChannel(String code) {
        context.getSharedPreferences("local_config", Context.MODE_PRIVATE).edit()
                .putBoolean("enabled", true).putString("channel", code).commit();
        LocalConfigManager.reload();
    }

    @Test
    public void ktvEntryNeedsServerSwitchAndAnAllowedChannel() {
        // With the switch at "0", the entry is hidden on the installed channel.
        KGConfigManager.getInstance().setConfig(CommonConfigKeys.listen_switchparam_show_ktv, "0");
        assertFalse(ChannelUtil.isShowKtv());

        KGConfigManager.getInstance().setConfig(CommonConfigKeys.listen_switchparam_show_ktv, "1");
        assertTrue(ChannelUtil.isShowKtv());

        // With the switch still at "1", the audi channel alone turns the entry off.
        overrideChannel(ChannelEnum.audi.code);
        assertTrue(ChannelEnum.audi.isHit());
        assertFalse(ChannelUtil.isShowKtv());
    }

    @Test
    public void overrideWithUnsetMarkerFallsBackToInstalledChannel() {
        overrideChannel(ChannelEnum.empty.code);
        // The package's own channel id matches no constant, so nothing hits.
        assertFalse(ChannelEnum.audi.isHit());
        assertFalse(ChannelEnum.empty.isHit());

        // A real channel code overrides again after the fallback and hits only its own constant
        // among those checked.
        overrideChannel(ChannelEnum.geely.code);
        assertTrue(ChannelEnum.geely.isHit());
        assertFalse(ChannelEnum.official.isHit());
    }
}
