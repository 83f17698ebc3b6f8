/*
 * Opens MonthlyProxyOpenCloseActivity with the extras the package page passes and checks its title
 * bar. The test starts the shared server fixture, records privacy agreement and starts the home
 * screen with the player stopped. It then builds the page from an intent whose bundle holds
 * subscribe_info 1. It asserts that the title reads the verify_mobile_number string and that a
 * click on the back button finishes the page, and finally stops the fixture.
 */
package com.zaltatro.android.monthlyproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The carrier package's number check page as the package page starts it: its title shows and its back image closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MonthlyProxyOpenCloseActivityTest {

    @Test
    public void pageShowsAndBackCloses() throws Exception {
        ServerFixture fixture = new ServerFixture();
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
        ServerFixture.startHomeWithStoppedPlayer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthlyProxyOpenCloseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("subscribe_info", 1);
        intent.putExtras(bundle);
        MonthlyProxyOpenCloseActivity page = Robolectric.buildActivity(MonthlyProxyOpenCloseActivity.class, intent).setup().get();

        // The expected text is read through the page's own resources, so it matches whichever
        // locale the qualifiers select.
        assertEquals(page.getString(R.string.verify_mobile_number),
                ((TextView) page.findViewById(R.id.common_title_bar_text)).getText().toString());
        page.findViewById(R.id.common_title_bar_btn_back).performClick();
        // isFinishing turns true as soon as finish is called, so the check does not depend on the
        // activity being destroyed.
        assertTrue(page.isFinishing());
        fixture.stop();
    }
}
