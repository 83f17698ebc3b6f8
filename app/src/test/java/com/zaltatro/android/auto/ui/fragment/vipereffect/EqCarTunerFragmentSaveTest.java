package com.zaltatro.android.auto.ui.fragment.vipereffect;

import static com.zaltatro.android.auto.ui.fragment.HomeTaps.back;
import static com.zaltatro.android.auto.ui.fragment.HomeTaps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import java.time.Duration;

/**
 * The custom effect tuner, by taps from the home activity: 我的 → 设置 → 蝰蛇音效 → 自定义音效 → 调整参数; its bands and
 * controls are drawn inside the window; an EQ band the user touches is saved to the custom effect file when back closes the page, and 调整参数 again shows the band where it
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

        // every band and control is drawn inside the window
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int control : new int[]{R.id.e2, R.id.e3, R.id.e4, R.id.e5, R.id.e6, R.id.e7, R.id.e8, R.id.e9, R.id.e10,
                R.id.bass, R.id.speaker, R.id.colm_widending, R.id.colm_midimage, R.id.vhe, R.id.revb, R.id.clarity,
                R.id.output}) {
            ServerFixture.assertDrawnInWindow(page().findViewById(control));
        }
        // A touch on the second band at 5/8 of its track sets about +300 (progress 1500 of 0..2400; the thumb's
        // width moves it a little).
        SeekBar band = page().findViewById(R.id.e2);
        float x = band.getPaddingLeft() + (band.getWidth() - band.getPaddingLeft() - band.getPaddingRight()) * 5 / 8f;
        long t = SystemClock.uptimeMillis();
        band.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, band.getHeight() / 2f, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, band.getHeight() / 2f, 0));
        int set = band.getProgress();
        assertTrue(String.valueOf(set), Math.abs(set - 1500) <= 12);
        back(home);
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof EqSettingFragment);
        String saved = AppPrefs.getEqCustomViperPath();
        assertTrue(saved, !saved.isEmpty() && new File(saved).isFile());

        openTuner();
        assertEquals(set, ((SeekBar) page().findViewById(R.id.e2)).getProgress());
    }

    /** The 调整参数 button of the effect page, and the tuner in front. */
    private static void openTuner() throws Exception {
        ServerFixture.tap(page(), "调整参数");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof EqCarTunerFragment && page() != null);
    }
}
