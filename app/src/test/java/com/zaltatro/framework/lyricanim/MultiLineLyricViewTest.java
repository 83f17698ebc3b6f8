/*
 * Connects a MultiLineLyricView to a LyricManager, or feeds it data directly, and checks what its
 * inner MultipleLineLyricView does. In the first test, a sync at a play time must hand the
 * manager's LyricData to the panel and move the current row, and a reset must clear it. In the
 * second, a drag over a lyric with no rows must produce no slide-move events.
 */
package com.zaltatro.framework.lyricanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric4.MultipleLineLyricView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiLineLyricViewTest {

    /**
     * Three LRC rows of one word each, beginning at 0, 1000 and 2000 ms.
     */
    private static LyricData threeRows() {
        return new LyricData(LyricData.TYPE_LRC, new long[]{0, 1000, 2000}, new long[]{1000, 1000, 5000},
                new String[][]{{"one"}, {"two"}, {"three"}},
                new long[][]{{0}, {0}, {0}}, new long[][]{{1000}, {1000}, {5000}});
    }

    @Test
    public void panelFollowsTheManagersPlayTime() {
        MultiLineLyricView view = new MultiLineLyricView(RuntimeEnvironment.getApplication(), null);
        LyricManager manager = LyricManager.newInstance();
        manager.addLyricView(view);
        LyricData data = threeRows();
        manager.setLyricData(data);

        // 2100 ms is past the third row's start at 2000, so row index 2 is current.
        manager.syncLyric(2100);
        assertSame(data, view.getLyricData());
        assertEquals(2, view.getFadingLyricView().getCurrentRow());

        // a reset (next song) takes the lyric off the panel
        manager.reset();
        assertNull(view.getLyricData());
    }

    @Test
    public void draggingALyricWithoutRowsSeeksNowhere() {
        MultiLineLyricView view = new MultiLineLyricView(RuntimeEnvironment.getApplication(), null);
        MultipleLineLyricView lyric = view.getFadingLyricView();
        // Sliding is switched on, so a missing move event comes from the empty lyric and not from
        // sliding being off.
        lyric.setCanSlide(true);
        final int[] moves = {0};
        lyric.setOnLyricSlideListener(new MultipleLineLyricView.OnLyricSlideEndListener() {
            @Override
            public void onSlidingStart() {
            }

            @Override
            public void onSlidingMove(long seekTo) {
                moves[0]++;
            }

            @Override
            public void onSlidingEnd() {
            }

            @Override
            public void onSlideTimeOut() {
            }
        });
        // Every array is empty: no rows and no words.
        view.setLyricData(new LyricData(LyricData.TYPE_LRC, new long[0], new long[0], new String[0][],
                new long[0][], new long[0][]));

        // the user drags up over the panel and lets go
        long t = SystemClock.uptimeMillis();
        // Down at y 300, a move to y 100, then up, all sharing down time t: an upward drag of 200
        // px over 100 ms.
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        lyric.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // No onSlidingMove call is expected, since there is no row time to seek to.
        assertEquals(0, moves[0]);
    }
}
