/*
 * Checks two player-side controls built straight from the application context. One is a side
 * switch whose bind sets its action, two texts and two icons, with setStatus choosing which text
 * shows. The other is a list head whose cover view calls the listener's cover-click method.
 */
package com.zaltatro.android.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The side switch of the player: bind shows the default pair, setStatus flips it, a click runs the action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SideFunctionBarTest {

    @Test
    public void bindShowsDefaultPairAndStatusFlipsIt() {
        SideFunctionBar bar = new SideFunctionBar(RuntimeEnvironment.getApplication());
        // A one-element array, so the lambda can count clicks through a captured final reference.
        int[] clicks = {0};
        // The final true picks the first text at bind time, which is why the assertion right after
        // reads "on".
        bar.bind(() -> clicks[0]++, "on", "off", R.drawable.ic_viper_megaphone_select,
                R.drawable.ic_viper_car_megaphone, true);
        assertEquals("on", bar.getTextView().getText().toString());

        bar.setStatus(false);
        assertEquals("off", bar.getTextView().getText().toString());
        bar.setStatus(true);
        assertEquals("on", bar.getTextView().getText().toString());

        // The click goes to the container view, which runs the bound action once.
        bar.findViewById(R.id.container).performClick();
        assertEquals(1, clicks[0]);
    }

    /** A list page's head: a tap on its cover runs the page's cover action. */
    @Test
    public void aTapOnTheHeadsCoverRunsItsAction() {
        AutoInsideLayout head = new AutoInsideLayout(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        // Only onPlayAlbumClick is overridden, and the tap on the album view must reach it for the
        // count to become one.
        head.setClickListener(new AutoInsideLayout.SideFunctionClickListener() {
            @Override
            public void onPlayAlbumClick(View v) {
                clicks[0]++;
            }
        });
        head.findViewById(R.id.album).performClick();
        assertEquals(1, clicks[0]);
    }
}
