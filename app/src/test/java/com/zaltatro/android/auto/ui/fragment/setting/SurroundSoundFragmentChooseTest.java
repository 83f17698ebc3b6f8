package com.zaltatro.android.auto.ui.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingItemView;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The surround sound page (SurroundSoundFragment): choosing 5.1 channels switches the player to the multichannel
 * output with the 5.1 decorate effect, and the page opened again shows 5.1 chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SurroundSoundFragmentChooseTest {

    /** The player is one per process: start from its default output (mode 0, chosen by the device's channels). */
    @Before
    public void setUp() {
        UltimateSongPlayer.getInstance().init();
        UltimateSongPlayer.getInstance().setViperAtmosOutputMode(0, false);
    }

    @Test
    public void fiveOneRowSwitchesThePlayerAndStaysChosen() {
        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        View page = open(activity, new SurroundSoundFragment());

        assertFalse(row(page, "5.1多声道").isSelected());
        row(page, "5.1多声道").performClick();
        idle();
        assertEquals(2, UltimateSongPlayer.getInstance().getViperAtmosOutputMode());
        assertEquals(2, UltimateTv.getInstance().getConfig().getViperDecorateEffectType());
        assertEquals(2, AppPrefs.getViperOutputMode());

        View again = open(activity, new SurroundSoundFragment());
        assertTrue(row(again, "5.1多声道").isSelected());
        assertFalse(row(again, "双声道").isSelected());
    }

    private static View open(BaseDialogActivity activity, SurroundSoundFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        // the framework delegate calls this when it shows the page
        fragment.onFragmentResume();
        idle();
        return fragment.getView();
    }

    /** The settings row with the title. */
    private static SettingItemView row(View view, String title) {
        if (view instanceof SettingItemView && ((SettingItemView) view).getSettingItemBean() != null
                && title.equals(((SettingItemView) view).getSettingItemBean().getTitle())) {
            return (SettingItemView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SettingItemView found = row(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
