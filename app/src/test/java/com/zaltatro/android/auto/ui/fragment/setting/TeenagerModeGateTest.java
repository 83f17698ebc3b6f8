package com.zaltatro.android.auto.ui.fragment.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.zaltatro.android.auto.teenager.TeenagerMode;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.playerHD.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Teenager mode: a password typed twice on its settings page (TeenagerModeFragment) turns the mode on, and from then
 * on the VIP offers stay hidden; typing the password again turns it off and they show again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TeenagerModeGateTest {

    @Before
    public void setUp() {
        TeenagerMode.INSTANCE.clearParentalPattern();
        ServerFixture.signIn("teen1");
        // the page sets the player's play mode: the player as the program's start sets it up
        ServerFixture.initSongPlayer();
    }

    @Test
    public void passwordTurnsTheModeOnAndVipOffersStayHiddenUntilItIsTypedAgain() {
        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, new TeenagerModeFragment()).commitNow();
        EditText password = activity.findViewById(R.id.parental_pattern_setting_pwd_view);

        activity.findViewById(R.id.teenager_tips_ok).performClick();
        password.setText("2580");
        idle();
        password.setText("2580");
        idle();
        assertTrue(TeenagerMode.INSTANCE.isParentalPatternActive());

        VipDialogLauncher.showVipTip(activity, fm, VipDialogConstants.VipTipType.TYPE_EFFECT);
        idle();
        assertNull(fm.findFragmentByTag("VipTipDialog"));

        // typed again on the page, the password turns the mode off
        fm.beginTransaction().add(android.R.id.content, new TeenagerModeFragment()).commitNow();
        EditText again = (EditText) fm.getFragments().get(fm.getFragments().size() - 1).getView()
                .findViewById(R.id.parental_pattern_setting_pwd_view);
        again.setText("2580");
        idle();
        assertFalse(TeenagerMode.INSTANCE.isParentalPatternActive());

        VipDialogLauncher.showVipTip(activity, fm, VipDialogConstants.VipTipType.TYPE_EFFECT);
        idle();
        assertNotNull(fm.findFragmentByTag("VipTipDialog"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
