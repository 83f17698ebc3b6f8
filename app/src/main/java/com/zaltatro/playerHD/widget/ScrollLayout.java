/*
 * Lays out its children in a horizontal row, each measured to exactly the layout's width and
 * height, and shows one at a time by scrolling the whole group. snapToScreen clamps the target,
 * records it as currentScreen and starts a Scroller animation that computeScroll advances frame by
 * frame. During a drag, touches scroll the layout directly, and on release the screen is picked by
 * fling speed or by the nearest half. isScrolling is static, so a single flag is shared by every
 * instance.
 */
package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Screens side by side, each as wide as the layout; one shows at a time. snapToScreen scrolls to a
 * screen; when scrollable, a horizontal swipe moves to the next or previous screen (with one
 * screen it takes no touch: taps reach the views under it).
 * isScrolling tells the pages whether a screen change is running.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * Fling threshold in pixels per second, compared with the velocity computed over 1000 ms on
     * release.
     */
    private static final int SNAP_VELOCITY = 600;

    public static boolean isScrolling = false;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private int currentScreen;
    private boolean scrollable = true;
    private boolean dragging;
    private float lastX;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        // The scroll is reset to the current screen's position only when no animation is running,
        // so a size change keeps the same screen in view without cutting a running snap short.
        if (scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no horizontal slot; the others are placed one measured width
            // apart.
            if (child.getVisibility() != View.GONE) {
                int w = child.getMeasuredWidth();
                child.layout(left, 0, left + w, child.getMeasuredHeight());
                left += w;
            }
        }
    }

    /** The screen in view (or being scrolled to). */
    public int getCurrentScreen() {
        return currentScreen;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Scrolls (animated) to screen whichScreen, clamped to the screens there are. */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        currentScreen = whichScreen;
        // The animation lasts twice the pixel distance in ms, e.g. width 800 moving from screen 0
        // to screen 2 gives delta 1600 and a 3200 ms scroll; when delta is 0 no animation starts
        // and isScrolling is left as it is.
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            isScrolling = true;
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (isScrolling) {
            isScrolling = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling turned off or fewer than two screens, nothing is intercepted and
        // onTouchEvent declines every event, so touches reach the child views.
        if (!scrollable || getChildCount() < 2) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                // A DOWN that arrives during a running snap is claimed at once, so the moving page
                // can be caught.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable || getChildCount() < 2) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (lastX - x);
                lastX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // A rightward fling faster than 600 px/s goes back one screen and a leftward one
                // goes forward, each only if that screen exists.
                if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else {
                    int width = getWidth();
                    // Otherwise the nearest screen wins, because adding half a width rounds the
                    // result, e.g. width 800 and scrollX 1300 give (1300 + 400) / 800 = 2.
                    snapToScreen(width == 0 ? currentScreen : (getScrollX() + width / 2) / width);
                }
                // The tracker is recycled and nulled at the end of each gesture, so the next touch
                // obtains a fresh one.
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
