package com.zaltatro.android.auto.ui.fragment.vipereffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The panorama effect page (PanoramaEffectFragment): a tap on the surround enhancement switch turns it over, hands
 * it to the player (viper atmos effect type 1 on, 0 off), and the page opened again shows it as it was left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PanoramaEffectFragmentSurroundTest {

    @Test
    public void surroundSwitchIsHandedToThePlayerAndKept() {
        UltimateSongPlayer.getInstance().init();
        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        PanoramaEffectFragment page = new PanoramaEffectFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        boolean wasOn = "环绕增强 开".contentEquals(status(activity).getText());

        status(activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String flipped = wasOn ? "环绕增强 关" : "环绕增强 开";
        assertEquals(flipped, status(activity).getText().toString());
        assertEquals(wasOn ? 0 : 1, UltimateSongPlayer.getInstance().getViperAtmosEffectType());

        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PanoramaEffectFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(flipped, status(activity).getText().toString());
    }

    private static TextView status(BaseDialogActivity activity) {
        return activity.findViewById(R.id.car_container_main_text);
    }
}
