/*
 * Checks that FeatureChecker's switches read false on a fresh configuration. The master-tape trial
 * switch then reads true once KGConfigManager holds "1" for it, and false again when the value is
 * "yes".
 */
package com.zaltatro.android.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.config.KGConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Running on a plain Application keeps the app's own Application class out of the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeatureCheckerTest {

    @Test
    public void trialSwitchIsOffUntilTheConfigurationTurnsItOn() {
        // Both checks run before this test sets any configuration value.
        assertFalse(FeatureChecker.isMasterTapeTryEnabled());
        assertFalse(FeatureChecker.isViperLimitFreeActive());

        KGConfigManager.getInstance().setConfig(FeatureChecker.MASTER_TAPE_TRY_ENABLED, "1");
        assertTrue(FeatureChecker.isMasterTapeTryEnabled());

        // A value other than "1" turns the switch back off, so it does not treat any
        // truthy-looking word as on.
        KGConfigManager.getInstance().setConfig(FeatureChecker.MASTER_TAPE_TRY_ENABLED, "yes");
        assertFalse(FeatureChecker.isMasterTapeTryEnabled());
    }
}
