package com.zaltatro.android.auto.ui.fragment.vipereffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The custom effect tuner (EqCarTunerFragment): an EQ band the user drags is saved to the custom effect file when
 * the page closes, and the page opened again shows the band where it was left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EqCarTunerFragmentSaveTest {

    @Before
    public void setUp() {
        // Start from the player's default car effect (no saved custom effect file).
        AppPrefs.saveEqCustomViperPath("");
        EqCarTunerFragment.isTuningMode = false;
    }

    @Test
    public void draggedBandIsSavedOnCloseAndShownAgain() {
        UltimateSongPlayer.getInstance().init();
        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        EqCarTunerFragment page = new EqCarTunerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // A drag of the second band to +300 (progress 1500 of 0..2400), as the seek bar reports it.
        SeekBar band = activity.findViewById(R.id.e2);
        band.setProgress(1500);
        page.onProgressChanged(band, 1500, true);
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        String saved = AppPrefs.getEqCustomViperPath();
        assertTrue(saved, !saved.isEmpty() && new File(saved).isFile());

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EqCarTunerFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, ((SeekBar) activity.findViewById(R.id.e2)).getProgress());
    }
}
