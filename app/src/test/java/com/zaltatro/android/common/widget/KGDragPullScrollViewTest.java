/*
 * Drives KGDragPullScrollView with synthetic touch events to check that each release of a pulled
 * header reports one roll-back. The test puts a header drag view above a 1000 px filler, gives the
 * scroll view the header's resting height and lays it out at 480 by 800. It then makes two
 * identical pulls through pullDown, while the roll-back listener counts its calls.
 */
package com.zaltatro.android.common.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import com.zaltatro.android.useraccount.KGSildeHeaderDragView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scroll view whose picture header the user pulls taller and lets go. */
@RunWith(RobolectricTestRunner.class)
public class KGDragPullScrollViewTest {

    @Test
    public void everyReleaseOfAnExpandedHeaderRollsItBack() {
        Context context = RuntimeEnvironment.getApplication();
        KGDragPullScrollView scrollView = new KGDragPullScrollView(context, null);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(new KGSildeHeaderDragView(context), new LinearLayout.LayoutParams(480, 100));
        container.addView(new View(context), new LinearLayout.LayoutParams(480, 1000));
        LinearLayout root = new LinearLayout(context);
        root.addView(container);
        scrollView.addView(root);
        // This matches the 100 px the header view was given above, so the scroll view's resting
        // height and the laid-out header agree before any pull.
        scrollView.setDefaultSlideHeaderViewHeight(100);
        // A one-element array lets the lambda increment a count that it could not reassign as a
        // captured local.
        int[] rollBacks = {0};
        scrollView.setOnRollBackListener((view, content) -> rollBacks[0]++);
        // Measure and layout are called directly because the view is not attached to a window, so
        // touch handling works on laid-out children.
        scrollView.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 480, 800);

        pullDown(scrollView);
        // The second pull checks that the listener fires again after a first roll-back, which is
        // where the expected count of 2 comes from.
        pullDown(scrollView);

        assertEquals(2, rollBacks[0]);
    }

    /** Puts a finger down, pulls it 200 px down and lifts it. */
    private static void pullDown(KGDragPullScrollView scrollView) {
        // All three events share this down time, and their event times step 10 ms apart: 0, 10 and
        // 20.
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // DOWN at y 100, then MOVE and UP at y 300, makes a 200 px downward pull at x 240, the
        // middle of the 480 px width.
        float[] ys = {100, 300, 300};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 10, actions[i], 240, ys[i], 0);
            scrollView.dispatchTouchEvent(event);
            // Each event taken from the pool with obtain is recycled once it has been dispatched.
            event.recycle();
        }
    }
}
