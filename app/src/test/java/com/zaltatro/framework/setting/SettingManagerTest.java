/*
 * Sets values on the SettingManager singleton and reads them back through the getters that other
 * code uses.
 */
package com.zaltatro.framework.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.framework.setting.preference.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingManagerTest {

    @Test
    public void scanFilterSetOnSettingsPageIsWhatTheScanReads() {
        SettingManager settings = SettingManager.getInstance();
        // Turning the filter off must show in both isLengthLimited and getScanFilter.
        settings.setUseScanFilter(false);
        assertFalse(settings.isLengthLimited());
        assertFalse(settings.getScanFilter());
        settings.setUseScanFilter(true);
        assertTrue(settings.isScanFilterEnabled());
    }

    @Test
    public void lyricModeTimeAndCountAddUpPerMode() {
        SettingManager settings = SettingManager.getInstance();
        settings.addLyricModeTime(2, 1000);
        // Time and duration add into the same total for each mode: 1000 + 500 = 1500 for mode 2.
        settings.addLyricModeDuration(2, 500);
        settings.increaseLyricModeCount(2);
        assertEquals(1500, settings.getLyricModeTime(2));
        assertEquals(1, settings.getLyricModeCount(2));
        // Mode 1 was never written, so it reads 0; the totals are kept per mode.
        assertEquals(0, settings.getLyricModeTime(1));
    }
}
