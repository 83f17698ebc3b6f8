/*
 * Lays out a LetterListView 40 by 540 px and feeds it synthetic touch events. Every letter and
 * every release the view reports through OnLetterTouchListener is recorded. The tests check which
 * letter a y position maps to, and that y past the bottom gives "#". They also check that a
 * release is reported only after the selection changed, and that a drag with no listener set
 * throws nothing.
 */
package com.zaltatro.playerHD.bootstrap.list.listview.letterlistview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetterListViewTest {

    /**
     * JUnit makes a new instance for each test, so these records start empty every time.
     */
    private final List<String> letters = new ArrayList<String>();
    private int touchUps;

    private LetterListView newView() {
        LetterListView view = new LetterListView(RuntimeEnvironment.getApplication());
        // A height of 540 px split into 27 slices makes each slice 20 px tall.
        view.layout(0, 0, 40, 540);
        view.setOnTouchingLetterChangedListener(new OnLetterTouchListener() {
            @Override
            public void onLetterChanged(String letter) {
                letters.add(letter);
            }

            @Override
            public void onTouchUp() {
                touchUps++;
            }
        });
        return view;
    }

    private static void touch(LetterListView view, int action, float y) {
        // x = 10 falls inside the 40 px wide view. The event is recycled once it has been
        // dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void sliceUnderTheFingerIsReportedAndBelowTheEndClampsToHash() {
        LetterListView view = newView();
        touch(view, MotionEvent.ACTION_DOWN, 300);   // 300 / 540 * 27 = 15
        touch(view, MotionEvent.ACTION_MOVE, 900);   // past the end
        // Slice 15 reads "P", which fits letters starting at "A" in slice 0. The y of 900 lies
        // beyond 540 and is clamped to the last slice, "#".
        assertEquals("P", letters.get(0));
        assertEquals("#", letters.get(1));
    }

    @Test
    public void releaseIsReportedOnlyAfterTheSelectionChangedTwice() {
        LetterListView view = newView();
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_UP, 10);
        // The down and up events fall in one slice, so there is no selection change and no release
        // is reported.
        assertEquals(0, touchUps);

        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200);
        touch(view, MotionEvent.ACTION_UP, 200);
        // Slices are y / 20, so y = 10, 100 and 200 give slices 0, 5 and 10: two changes after the
        // first, and one release is reported.
        assertEquals(1, touchUps);
    }

    @Test
    public void releaseAfterADragWithNoListenerSetDoesNotThrow() {
        LetterListView view = new LetterListView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 40, 540);
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200);
        // The test passes if the release, which would be reported with a listener, raises no
        // exception without one.
        touch(view, MotionEvent.ACTION_UP, 200);
    }
}
