package com.zaltatro.android.auto.ui.fragment.vipereffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The sound effect page (EqSettingFragment): a tap on a free effect applies it, a second tap on the open effect
 * closes it, and a VIP effect is not applied for a user who is not signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EqSettingFragmentApplyTest {

    @Before
    public void setUp() {
        // The program starts its player before any page opens; the effect taps go through it.
        UltimateSongPlayer.getInstance().init();
        UserManager.getInstance().clearUser(true);
        CarEffectManager.getInstance().closeEffect(null);
    }

    @Test
    public void tapsApplyAndCloseAFreeEffectAndLeaveAVipEffectUnapplied() throws Exception {
        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EqSettingFragment()).commitNow();
        View root = activity.findViewById(android.R.id.content);
        ServerFixture.waitFor(() -> item(root, "超重低音") != null);

        item(root, "超重低音").performClick();
        idle();
        assertTrue(AppPrefs.isLastSoundEffectOpen());
        assertEquals("超重低音", AppPrefs.getLastSoundEffectName());

        item(root, "黑胶唱片").performClick();
        idle();
        assertEquals("超重低音", AppPrefs.getLastSoundEffectName());

        item(root, "超重低音").performClick();
        idle();
        assertFalse(AppPrefs.isLastSoundEffectOpen());
    }

    /** The clickable row of the effect with the name. */
    private static View item(View view, String name) {
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (row != null && !row.hasOnClickListeners()) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            assertNotNull(row);
            return row;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = item(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
