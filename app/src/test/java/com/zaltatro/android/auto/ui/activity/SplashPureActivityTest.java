/*
 * Starts the splash screen with the privacy gate reset and checks that it shows the privacy
 * dialog, starts nothing and does not finish. It then clicks agree and checks that it starts
 * MediaActivity, closes the dialog, finishes, and leaves the agreement recorded in
 * PrivacyProtocolManager.
 */
package com.zaltatro.android.auto.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.common.privacy.PrivacyDialog;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.playerHD.R;

import com.zaltatro.AppPrefs;
import com.zaltatro.common.privacy.PrivacyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start: a fresh start shows the privacy agreement and waits; accepting it hands over to MediaActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SplashPureActivityTest {

    /** A fresh process: the privacy gate is on until the agreement is accepted (other tests in this JVM may have accepted it). */
    @Before
    public void freshProcess() {
        PrivacyUtil.enabled = true;
        // Resetting the stored agreed version undoes an agreement that an earlier test of this JVM
        // may have saved.
        AppPrefs.putLongPref("agreed_privacy_policy_version", 0);
    }

    @Test
    public void freshStartShowsTheAgreementAndAcceptingHandsOverToMediaActivity() {
        Application app = RuntimeEnvironment.getApplication();
        SplashPureActivity splash = Robolectric.buildActivity(SplashPureActivity.class).setup().get();
        // Runs the work the start posted to the main looper, so the dialog is up before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        // Nothing may start while the agreement waits.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        dialog.findViewById(R.id.privacy_notice_dialog_agree).performClick();
        // Idles the looper again so work the click posted has run before the results are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // The same click both hands over to MediaActivity and finishes the splash.
        assertTrue(splash.isFinishing());
        assertTrue(PrivacyProtocolManager.getInstance().isPrivacyAgreed());
    }
}
