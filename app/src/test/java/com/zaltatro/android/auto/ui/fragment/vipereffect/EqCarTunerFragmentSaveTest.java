package com.zaltatro.android.auto.ui.fragment.vipereffect;

import static com.zaltatro.android.auto.ui.fragment.HomeTaps.back;
import static com.zaltatro.android.auto.ui.fragment.HomeTaps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The custom effect tuner, by taps from the home activity: 我的 → 设置 → 蝰蛇音效 → 自定义音效 → 调整参数; an EQ band the
 * user drags is saved to the custom effect file when back closes the page, and 调整参数 again shows the band where it
 * was left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EqCarTunerFragmentSaveTest {

    private ServerFixture fixture;
    private ActivityController<MediaActivity> controller;

    @After
    public void tearDown() throws Exception {
        CarEffectManager.getInstance().closeEffect(null);
        controller.pause().stop().destroy();
        fixture.stop();
    }

    @Test
    public void draggedBandIsSavedOnBackAndShownAgain() throws Exception {
        fixture = new ServerFixture();
        // Start from the player's default car effect (no saved custom effect file).
        AppPrefs.saveEqCustomViperPath("");
        EqCarTunerFragment.isTuningMode = false;
        ServerFixture.pauseFramesAndPassClickGuard();
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        controller = ServerFixture.startHome();
        MediaActivity home = controller.get();

        HomeTaps.openEffectPage(home);
        HomeTaps.tapSettled("自定义音效");
        ServerFixture.waitFor(() -> "自定义音效".equals(AppPrefs.getLastSoundEffectName()));
        openTuner();

        // A drag of the second band to +300 (progress 1500 of 0..2400), as the seek bar reports it.
        SeekBar band = page().findViewById(R.id.e2);
        band.setProgress(1500);
        ((EqCarTunerFragment) FragmentLauncher.getCurrentFragment()).onProgressChanged(band, 1500, true);
        back(home);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof EqSettingFragment);
        String saved = AppPrefs.getEqCustomViperPath();
        assertTrue(saved, !saved.isEmpty() && new File(saved).isFile());

        openTuner();
        assertEquals(1500, ((SeekBar) page().findViewById(R.id.e2)).getProgress());
    }

    /** The 调整参数 button of the effect page, and the tuner in front. */
    private static void openTuner() throws Exception {
        ServerFixture.tap(page(), "调整参数");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof EqCarTunerFragment && page() != null);
    }
}
