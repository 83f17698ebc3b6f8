package com.zaltatro.android.auto.ui.fragment.vipereffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.CarDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The car model page (CarModelChooseFragment): a tap on a brand lists its tuned models from the server, and a tap on
 * a model saves it and opens its downloaded effect as the car's own sound effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CarModelChooseFragmentApplyTest {

    @Before
    public void setUp() {
        // The program starts its player before any page opens; the chosen effect goes through it.
        UltimateSongPlayer.getInstance().init();
        CarEffectManager.getInstance().closeEffect(null);
        AppPrefs.saveLastSelectCarModel("");
    }

    @Test
    public void chosenModelIsSavedAndItsEffectOpened() throws Exception {
        ServerFixture fixture = new ServerFixture();
        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        CarModelChooseFragment page = new CarModelChooseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = activity.findViewById(android.R.id.content);
        ServerFixture.waitFor(() -> row(root, "Aster") != null);

        row(root, "Aster").performClick();
        ServerFixture.waitFor(() -> dialogRow(page, "Aster S3 cabin") != null);
        dialogRow(page, "Aster S3 cabin").performClick();
        ServerFixture.waitFor(() -> AppPrefs.isLastSoundEffectOpen() && AppPrefs.isVoiceEffectSelectTypeCarModel());
        fixture.stop();

        assertEquals(101, new Gson().fromJson(AppPrefs.getLastSelectCarModel(), CarDetail.class).getId());
        assertEquals(EqSettingFragment.CAR_EFFECT_NAME, AppPrefs.getLastSoundEffectName());
        assertTrue(AppPrefs.getLastSoundEffectData().contains("-999"));
    }

    private static View dialogRow(CarModelChooseFragment page, String name) {
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("CarModelPopDialog");
        return dialog == null || dialog.getView() == null ? null : row(dialog.getView(), name);
    }

    /** The clickable row that shows the text. */
    private static View row(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (row != null && !row.hasOnClickListeners()) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
