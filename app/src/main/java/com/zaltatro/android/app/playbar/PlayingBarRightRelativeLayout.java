/*
 * A touch surface in the playing bar that turns horizontal finger movement into scroll callbacks
 * and a short, still touch into a click. It always consumes touch events while enabled.
 * onTouchEvent tracks one active pointer id. It reports movement through forwardingListener, which
 * passes calls on to the listener set by setOnContentMoveListener only when one is set.
 * ACTION_DOWN records the start point and time, ACTION_MOVE reports offsets once the finger is
 * more than 10 px from that point, and ACTION_UP either performs a click or ends the move.
 */
package com.zaltatro.android.app.playbar;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class PlayingBarRightRelativeLayout extends RelativeLayout {

    /**
     * Filled by init() from the children present when a constructor runs.
     */
    private ArrayList<View> childViews = new ArrayList<View>();
    boolean isUnableToDrag = true;

    public PlayingBarRightRelativeLayout(Context context) {
        super(context);
        init();
    }

    public PlayingBarRightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayingBarRightRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Id of the pointer being followed, or InvalidPointerId (-1) when there is none; set on
     * ACTION_DOWN and ACTION_POINTER_DOWN.
     */
    protected int activePointerId = -1;

    /**
     * Time of the last ACTION_DOWN, used on ACTION_UP to measure press length; it starts as the
     * construction time.
     */
    private long downTime = System.currentTimeMillis();
    private float initialX = 0.0f;
    private float initialY = 0.0f;

    private float lastMotionX;
    private float lastMotionY;

    /**
     * Scaled paging touch slop from ViewConfiguration; checkDrag uses half of it.
     */
    private int touchSlop;
    private boolean isBeingDragged;

    private boolean clickPending = false;

    private void init() {
        Context context = getContext();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {

                childViews.add(this.getChildAt(i));
            }
        }
    }

    public interface ContentMoveListener {
        /**
         * Called when the slider starts to move.
         */
        void onMoveStart();

        void onContentScrolled(int l, int t, int oldl, int oldt);

        /**
         * Called when the slider has stopped moving.
         */
        void onMoveEnd();
    }

    public void setIsUnableToDrag(boolean isDrag) {
        isUnableToDrag = isDrag;
    }

    private void resetTouch() {
        isBeingDragged = false;
        activePointerId = -1;
    }

    private void startDrag() {
        isBeingDragged = true;
    }

    /**
     * Marks a drag once the active pointer moved more than half the touch slop horizontally since
     * lastMotionX and more horizontally than vertically. With a slop of 16 and lastMotionX 100, a
     * move to x=109, y=+3 gives xDiff 9 > 8 and 9 > 3, so isBeingDragged becomes true.
     */
    private void checkDrag(MotionEvent ev) {
        final int pointerIndex;

        final int activePointerId = this.activePointerId;
        pointerIndex = findActivePointerIndex(ev, activePointerId);
        // findActivePointerIndex resets the field, not the local copy, when the pointer is gone,
        // so the field is what must be checked here.
        if (this.activePointerId == InvalidPointerId) {
            return;
        }

        final float x = MotionEventCompat.getX(ev, pointerIndex);
        final float dx = x - lastMotionX;
        final float xDiff = Math.abs(dx);
        final float y = MotionEventCompat.getY(ev, pointerIndex);
        final float dy = y - lastMotionY;
        final float yDiff = Math.abs(dy);

        // touchSlop / 2 is integer division, so an odd slop of 15 gives a threshold of 7.
        if (xDiff > (touchSlop / 2) && xDiff > yDiff) {
            startDrag();
        }
    }

    /**
     * Equals the -1 that findPointerIndex returns for an unknown id, so one constant serves both
     * as "no pointer" and "not found".
     */
    private final static int InvalidPointerId = -1;

    /**
     * Returns the index of the given pointer id in this event and clears activePointerId as a side
     * effect when the id is absent. Callers then test the field instead of the returned index.
     */
    private int findActivePointerIndex(MotionEvent ev, int id) {
        int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
        if (activePointerIndex == InvalidPointerId) {
            // The pointer is gone, so the active id is no longer valid.
            this.activePointerId = InvalidPointerId;
        }

        return activePointerIndex;
    }

    /**
     * If the lifted pointer is the active one, tracking moves to index 0, or to index 1 when the
     * lifted pointer was at index 0, and lastMotionX is reloaded from it so the next offset does
     * not jump.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up.
            // Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = MotionEventCompat.getX(ev, newPointerIndex);
            this.activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);

        }
    }

    private boolean isEnabled = true;

    public void setEnable(boolean isEnable) {
        isEnabled = isEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the layout falls back to RelativeLayout's default touch handling and none
        // of the gesture state is touched.
        if (!isEnabled)
            return super.onTouchEvent(ev);

        final int action = ev.getAction();
        switch (action & MotionEventCompat.ACTION_MASK) {
            // Starts a gesture: a click is assumed until movement or timing rules it out.
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                clickPending = true;
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                final float x = ev.getX();
                lastMotionX = x;

                initialX = x;
                initialY = ev.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                checkDrag(ev);
                // The index is looked up after checkDrag, which may already have cleared
                // activePointerId.
                final int pointerIndex = findActivePointerIndex(ev, activePointerId);
                if (activePointerId == InvalidPointerId) {
                    break;
                }
                // Despite the name, true means the finger left the 10 px box around the down
                // point. Each later move then reports the step from lastMotionX. For example, down
                // at x=100, move to 115 sends onContentScrolled(100, 0, 115, 0), and a move to 118
                // then sends (115, 0, 118, 0).
                boolean isTap = hasExceededTouchSlop(ev);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                if (isTap) {
                    clickPending = false;
                    // Sent on every qualifying move, not only the first one.
                    forwardingListener.onMoveStart();
                    forwardingListener.onContentScrolled((int) lastMotionX, 0, (int) x, 0);
                    lastMotionX = x;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {

                long upTime = System.currentTimeMillis();

                // A click needs clickPending still set and isTapGesture passing, meaning at most
                // 300 ms and no more than 10 px on either axis. A 400 ms still press therefore
                // takes the else branch and sends onMoveEnd.
                if (clickPending && isTapGesture(ev, upTime - downTime)) {
                    performClick();
                } else {
                    final int pointerIndex = findActivePointerIndex(ev, activePointerId);
                    if (activePointerId == InvalidPointerId) {
                        break;
                    }
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    forwardingListener.onMoveEnd();
                    lastMotionX = x;
                    activePointerId = InvalidPointerId;
                    resetTouch();
                }

                break;
            }

            // A cancelled gesture always reports onMoveEnd, whether or not a move was started.
            case MotionEvent.ACTION_CANCEL:
                activePointerId = InvalidPointerId;
                forwardingListener.onMoveEnd();
                resetTouch();
                break;

            // A second finger takes over tracking from its own position, and a new move start is
            // reported.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float x = MotionEventCompat.getX(ev, index);
                lastMotionX = x;
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                forwardingListener.onMoveStart();
                break;
            }
            // After the pointer handover, the remaining pointer's x becomes the new base, and
            // onMoveEnd is sent if a pointer is still tracked.
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                final int pointerIndex = findActivePointerIndex(ev, activePointerId);
                if (activePointerId == InvalidPointerId) {
                    break;
                }
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                forwardingListener.onMoveEnd();
                lastMotionX = x;
            }
        }
        // Returning true keeps this view receiving the rest of the gesture, including moves and
        // ups.
        return true;
    }

    private ContentMoveListener contentMoveListener = null;

    public void setOnContentMoveListener(ContentMoveListener l) {
        contentMoveListener = l;
    }

    /**
     * Sits between onTouchEvent and the external listener, so event handling never has to check
     * for null. It drops scroll calls whose two x values are equal.
     */
    private ContentMoveListener forwardingListener = new ContentMoveListener() {

        @Override
        public void onMoveStart() {
            if (contentMoveListener != null) {
                contentMoveListener.onMoveStart();
            }

        }

        @Override
        public void onContentScrolled(int l, int t, int oldl, int oldt) {
            if (l != oldl && contentMoveListener != null) {
                contentMoveListener.onContentScrolled(l, 0, oldl, 0);
            }

        }

        @Override
        public void onMoveEnd() {
            if (contentMoveListener != null) {
                contentMoveListener.onMoveEnd();
            }

        }
    };

    /**
     * Measures from initialX/initialY (the down point), not from the last move, using a fixed 10
     * px threshold on either axis. It returns false when the active pointer is gone.
     */
    private boolean hasExceededTouchSlop(MotionEvent ev) {
        boolean flag = false;
        final int pointerIndex;

        final int activePointerId = this.activePointerId;
        pointerIndex = findActivePointerIndex(ev, activePointerId);
        if (this.activePointerId == InvalidPointerId) {
            return false;
        }

        final float x = MotionEventCompat.getX(ev, pointerIndex);
        final float dx = x - initialX;
        final float xDiff = Math.abs(dx);
        final float y = MotionEventCompat.getY(ev, pointerIndex);
        final float dy = y - initialY;
        final float yDiff = Math.abs(dy);

        if (xDiff > 10 || yDiff > 10) {
            flag = true;

        }
        return flag;
    }

    /**
     * Returns false if the active pointer cannot be found in the event. Otherwise the press must
     * last no more than 300 ms and stay within 10 px of the down point on both axes. For example,
     * 250 ms with a 12 px vertical drift fails the yDiff check.
     */
    private boolean isTapGesture(MotionEvent ev, long duration) {
        boolean result = true;
        final int pointerIndex;

        final int activePointerId = this.activePointerId;
        pointerIndex = findActivePointerIndex(ev, activePointerId);
        if (this.activePointerId == InvalidPointerId) {
            return false;
        }

        final float x = MotionEventCompat.getX(ev, pointerIndex);
        final float dx = x - initialX;
        final float xDiff = Math.abs(dx);
        final float y = MotionEventCompat.getY(ev, pointerIndex);
        final float dy = y - initialY;
        final float yDiff = Math.abs(dy);

        if (Math.abs(duration) > 300) {
            result = false;

        } else if (xDiff > 10) {
            result = false;
        } else if (yDiff > 10) {
            result = false;
        }
        return result;
    }

}
