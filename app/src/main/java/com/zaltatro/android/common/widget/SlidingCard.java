/*
 * Moves one inflated content view by translationX: page p sits at (p - 1) times the width. Touches
 * are taken from the children once a move passes 16 px. Dragging works only on page 1, and only in
 * the direction the sliding mode allows. Settling first sets the page and tells the listener. It
 * then either jumps or animates, reporting the SETTLING and IDLE states, and it sends the
 * after-animation notice once the card has arrived.
 */
package com.zaltatro.android.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card the user slides off the screen sideways. Its pages: 1 the card in place, 0 slid off to
 * the left, 2 slid off to the right; the sliding mode says which way it may go (0 right, 1 left).
 * Let go past a third of the width it slides off (page changes), else it springs back.
 */
public class SlidingCard extends FrameLayout {

    public static final int SLIDING_RIGHT = 0;
    public static final int SLIDING_LEFT = 1;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageSelected(SlidingCard v, int prevPosition, int curPosition);

        void onPageScrolled(SlidingCard v, int position, float positionOffset, int positionOffsetPixels);

        void onPageSelectedAfterAnimation(SlidingCard v, int prevPosition, int curPosition);

        void onPageScrollStateChanged(SlidingCard v, int state);
    }

    private static final long SLIDE_MS = 250;

    private View content;
    private int slidingMode = SLIDING_RIGHT;
    /**
     * Starts on page 1, the card in place.
     */
    private int currentPage = 1;
    private OnPageChangeListener listener;
    private float downX;
    private boolean dragging;

    public SlidingCard(Context context) {
        super(context);
    }

    public SlidingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(int layoutId) {
        removeAllViews();
        // Inflating with this view as the parent, but without attaching, lets the layout's own
        // params apply before addView; any earlier content is removed first.
        content = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(content);
    }

    public void setSlidingMode(int mode) {
        slidingMode = mode;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page (1 the card in place, 0 / 2 slid off), with or without sliding there. */
    public void setCurrentPage(int page, boolean animate) {
        // Without content only the number is kept: there is no listener notice and no movement.
        if (content == null) {
            currentPage = page;
            return;
        }
        settle(page, animate);
    }

    private float offsetOf(int page) {
        // Example: a width of 1080 gives -1080 for page 0, 0 for page 1 and 1080 for page 2.
        return (page - 1) * (float) getWidth();
    }

    private void settle(final int page, boolean animate) {
        final int prev = currentPage;
        // The page changes before any animation, so getCurrentPage and onTouchEvent see the new
        // page at once; onPageSelected fires now, and onPageSelectedAfterAnimation only when the
        // card has arrived.
        currentPage = page;
        if (prev != page && listener != null) {
            listener.onPageSelected(this, prev, page);
        }
        if (!animate) {
            // A jump reports no SETTLING or IDLE state, but the after-animation notice still
            // comes.
            content.setTranslationX(offsetOf(page));
            afterSettle(prev, page);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        content.animate().translationX(offsetOf(page)).setDuration(SLIDE_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // animate() hands back the same animator each time, so clearing its
                        // listener keeps this end callback from firing for later animations.
                        content.animate().setListener(null);
                        setScrollState(SCROLL_STATE_IDLE);
                        afterSettle(prev, page);
                    }
                }).start();
    }

    private void afterSettle(int prev, int page) {
        if (prev != page && listener != null) {
            listener.onPageSelectedAfterAnimation(this, prev, page);
        }
    }

    private void setScrollState(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Remembers where the finger went down, to measure the drag from there; once the finger
        // has moved more than 16 px sideways, the rest of the gesture is taken from the children.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16) {
            dragging = true;
            setScrollState(SCROLL_STATE_DRAGGING);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A card with no content, or one already slid off, takes no drags.
        if (content == null || currentPage != 1) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        // only the sliding direction moves the card
        float offset = slidingMode == SLIDING_RIGHT ? Math.max(0, dx) : Math.min(0, dx);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                content.setTranslationX(offset);
                if (listener != null && getWidth() > 0) {
                    // The offset is reported as a fraction of the width plus the signed pixels: a
                    // 270 px drag on a 1080 px card gives 0.25 and 270, or -270 when sliding left.
                    listener.onPageScrolled(this, 1, Math.abs(offset) / getWidth(), (int) offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Past a third of the width the card slides off in the mode's direction: with a
                // width of 900, a release at 301 px settles on page 2 (right) or page 0 (left),
                // while 300 or less springs back to page 1; a width of zero always springs back.
                if (getWidth() > 0 && Math.abs(offset) > getWidth() / 3f) {
                    settle(slidingMode == SLIDING_RIGHT ? 2 : 0, true);
                } else {
                    settle(1, true);
                }
                return true;
            default:
                // Other actions, such as a second finger, are consumed without moving the card.
                return true;
        }
    }
}
