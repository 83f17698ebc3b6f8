package com.zaltatro.android.auto.ui.fragment.audioquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Choosing a song quality on the audio quality page: with the server's VIP rights loaded, a signed-in unpaid user
 * is refused a VIP quality (nothing is saved) and gets a free one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h2400dp-land-mdpi")
public class AudioQualityFragmentChooseTest {

    @Test
    public void vipQualityIsRefusedUnpaidAndAFreeOneIsSaved() throws Exception {
        ServerFixture fixture = new ServerFixture();
        // the song player as the program's start sets it up
        UltimateSongPlayer.getInstance().init();
        ServerFixture.signIn("u1");
        UltimateTv.getInstance().refreshVipInterestsConfig();
        ServerFixture.waitFor(() -> !UltimateSongPlayer.getInstance().getSongQualityVipType().isEmpty());

        // a plain activity of the program as host (the car home activity needs the whole start)
        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AudioQualityFragment()).commitNow();
        View root = activity.findViewById(android.R.id.content);
        ServerFixture.waitFor(() -> row(root, "标准音质") != null);
        fixture.stop();
        int before = AppPrefs.getSongQuality();

        row(root, "无损音质").performClick();
        assertEquals(before, AppPrefs.getSongQuality());

        row(root, "标准音质").performClick();
        assertEquals(0, AppPrefs.getSongQuality());
    }

    /** The list row that shows the quality's name. */
    private static View row(View view, String name) {
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            assertNotNull(row);
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
