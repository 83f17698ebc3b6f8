/*
 * Checks that a signed-in user's details page, shown as a page dialog inside a host activity,
 * opens the email sheet when its email row is tapped. The test starts a server fixture, signs in,
 * shows the page, idles the main looper, clicks, idles again and looks for the sheet's title in
 * the newest dialog.
 */
package com.zaltatro.android.useraccount;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicSortedListFragmentTest;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PadDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A signed-in user's page of own details, opened as the menu opens it (a dialog page). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    /** A tap on the email row opens the email sheet. */
    @Test
    public void tappingTheEmailRowOpensItsSheet() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.signIn("10001");
        Application app = RuntimeEnvironment.getApplication();
        MyLocalMusicSortedListFragmentTest.Host host =
                Robolectric.buildActivity(MyLocalMusicSortedListFragmentTest.Host.class).setup().get();
        UserInfoFragment page = new UserInfoFragment();
        new PadDialogFragment().showPageDialog(host.getSupportFragmentManager(), page, UserInfoFragment.class.getName());
        // Runs the main-thread work queued by showing the dialog, so the page has its view before
        // getView is read below.
        ShadowLooper.idleMainLooper();

        page.getView().findViewById(R.id.email_binging_module_container).performClick();
        // Lets the click's queued work run before the newest dialog is looked up.
        ShadowLooper.idleMainLooper();

        assertNotNull(ServerFixture.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.kg_userinfo_bottom_email_title)));
        // Stops the fixture started at the top of the test.
        fixture.stop();
    }
}
