/*
 * Inflates view bindings under the app theme and checks that the named views are bound. It also
 * checks that the magic hum seek bars have GradientDrawable backgrounds. If a layout drops or
 * renames a view, or changes a background shape, the failure shows up here instead of when the
 * page runs.
 */
package app.ui.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.view.ContextThemeWrapper;

import android.graphics.drawable.GradientDrawable;

import com.zaltatro.playerHD.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hand-written bindings find every view they require in their layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingLayoutsTest {

    private LayoutInflater inflater;

    @Before
    public void setUp() {
        // Wraps the application in AppTheme so that theme attributes used by the layouts resolve
        // during inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        inflater = LayoutInflater.from(context);
    }

    @Test
    public void radioSceneAndKtvItemLayoutsHoldTheirViews() {
        // Each binding is inflated fresh and without a parent. Only the one named field is checked
        // for non-null.
        assertNotNull(CrowdsQrBinding.inflate(inflater).ivQrCode);
        assertNotNull(VipFreeLimitBinding.inflate(inflater).tvCountdown);
        assertNotNull(ReSoundEffectItemBinding.inflate(inflater).ivSilence);
        assertNotNull(KtvAccompanimentItemBinding.inflate(inflater).btnMoveTop);
        assertNotNull(TagSelectDialogBinding.inflate(inflater).confirmButton);
        assertNotNull(FragmentAudioQualityBinding.inflate(inflater).recyclerView);
    }

    @Test
    public void magicHumSeekersCanBeTinted() {
        // MagicHumPopDialog casts these backgrounds to GradientDrawable to tint them
        MagicHumPopBinding binding = MagicHumPopBinding.inflate(inflater);
        assertTrue(binding.seekBarBeat.getBackground() instanceof GradientDrawable);
        assertTrue(binding.seekBarNoMic.getBackground() instanceof GradientDrawable);
        assertTrue(binding.seekBarBeatProgress.getBackground() instanceof GradientDrawable);
        assertTrue(binding.seekBarNoMicProgress.getBackground() instanceof GradientDrawable);
    }
}
