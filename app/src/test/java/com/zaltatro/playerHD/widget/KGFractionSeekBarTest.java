/*
 * Lays out a fraction seek bar at 500 by 60 pixels with a maximum of 100, taps it at two x
 * positions, and checks which index its listener reports and the time value that index maps to.
 * newBar wires the listener into the shared field selected, so each tap overwrites it. The test
 * reads that field right after tap returns, because tap calls onTouchEvent directly on the test
 * thread.
 */
package com.zaltatro.playerHD.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KGFractionSeekBarTest {

    /**
     * Stays -1 until the listener fires, so an assertion after a tap that reported nothing fails.
     */
    private int selected = -1;

    private KGFractionSeekBar newBar() {
        KGFractionSeekBar bar = new KGFractionSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.setMax(100);
        // The bar needs measure and layout before any tap, since a tap's x is only placed against
        // a known width: 470 of 500 pixels lands at 94 percent, and 20 lands at 4 percent.
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 60);
        bar.setOnFractionChangeListener(new FractionListener() {
            @Override
            public void onFractionSelected(int index) {
                selected = index;
            }
        });
        return bar;
    }

    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        // The y value of 30 is mid-height of the 60-pixel bar, and the up event comes 50 ms after
        // the down event.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 30, 0);
        v.onTouchEvent(down);
        v.onTouchEvent(up);
        // Both events come from the MotionEvent pool, so they are recycled once the bar has
        // handled them.
        down.recycle();
        up.recycle();
    }

    @Test
    public void releaseSnapsToTheSegmentUnderTheThumb() {
        KGFractionSeekBar bar = newBar();
        tap(bar, 470);
        assertEquals(5, selected);
        // The reported index is one-based here: index 5 reads element 4 of getTimeValues, which
        // must be 90, and index 1 later reads element 0, which must be 10.
        assertEquals(90, bar.getTimeValues()[selected - 1]);

        tap(bar, 20);
        assertEquals(1, selected);
        assertEquals(10, bar.getTimeValues()[selected - 1]);
    }
}
