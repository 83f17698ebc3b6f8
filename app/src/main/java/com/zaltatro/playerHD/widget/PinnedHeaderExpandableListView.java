/*
 * Draws a copy of the top group's header over the top of an expandable list while that group is
 * expanded and its own row has scrolled partly or fully out of view. onScroll recomputes which
 * group is pinned and how far it is shifted, dispatchDraw paints it, and the touch methods claim
 * taps on the pinned area to toggle that group. The list registers itself as its own scroll
 * listener and forwards every event to any listener set from outside.
 */
package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose top group's header stays pinned at the top while its children scroll
 * under it; the next group's header pushes it up. A tap on the pinned header opens or closes
 * that group and tells the HeaderScrollListener.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView
        implements AbsListView.OnScrollListener {

    private HeaderScrollListener headerScrollListener;
    /**
     * Holds the listener passed to setOnScrollListener; the platform's own listener slot keeps
     * pointing at this view.
     */
    private OnScrollListener outerScrollListener;
    private View headerView;
    /**
     * The group whose header is drawn pinned, or -1 when there is none; dispatchDraw and onHeader
     * treat a negative value as no header.
     */
    private int headerGroup = -1;
    /**
     * Zero or a negative pixel shift that moves the pinned header up as the next group's row
     * pushes into it.
     */
    private int headerOffset;
    private boolean headerTouched;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setHeaderScrollListener(HeaderScrollListener listener) {
        this.headerScrollListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader();
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Picks the group of the first visible row and how far the next group's header pushes it. */
    private void updateHeader() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        int first = getFirstVisiblePosition();
        if (adapter == null || getChildCount() == 0) {
            headerGroup = -1;
            return;
        }
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        // No header is pinned when the first row is unknown, when it is a group row whose top is
        // still at or below the top padding (so the real header is fully visible), or when the
        // group is collapsed.
        if (group < 0 || getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL
                || (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP
                && getChildAt(0).getTop() >= getPaddingTop())
                || !isGroupExpanded(group)) {
            headerGroup = -1;
            invalidate();
            return;
        }
        // The old header view is passed back for reuse only when the same group stays pinned.
        headerView = adapter.getGroupView(group, true, group == headerGroup ? headerView : null, this);
        headerGroup = group;
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        // Measured at the list's inner width with unbounded height, then laid out at 0,0, because
        // it is drawn by hand and is not attached as a child.
        headerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = headerView.getMeasuredHeight();
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerHeight);
        headerOffset = 0;
        // Example: with a 60 px header and the next group's row at top 45 px, headerOffset is 45 -
        // 60 = -15, so the header is drawn 15 px higher; at a top of 60 or more it stays at 0.
        int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(group + 1));
        int index = nextGroupPos - first;
        // index must fall among the visible children, because the next group's row may be off
        // screen, and group + 1 must exist.
        if (group + 1 < adapter.getGroupCount() && index >= 0 && index < getChildCount()) {
            int top = getChildAt(index).getTop();
            if (top < headerHeight) {
                headerOffset = top - headerHeight;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerGroup >= 0 && headerView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + headerOffset);
            headerView.draw(canvas);
            canvas.restore();
        }
    }

    private boolean onHeader(MotionEvent ev) {
        return headerGroup >= 0 && headerView != null
                && ev.getY() < getPaddingTop() + headerOffset + headerView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && onHeader(ev)) {
            // Intercepting the DOWN keeps the child rows under the pinned header from receiving
            // the touch.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers that the gesture began on the header, so later moves are swallowed and
                // the toggle fires only if the UP also lands on the header.
                headerTouched = onHeader(ev);
                if (headerTouched) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (headerTouched) {
                    headerTouched = false;
                    if (onHeader(ev)) {
                        toggleHeaderGroup();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                headerTouched = false;
                break;
            default:
                if (headerTouched) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Closes the pinned group (it is open while pinned), shows its header row, tells the listener. */
    private void toggleHeaderGroup() {
        int group = headerGroup;
        // expanded is the group's new state, which is passed to the listener.
        boolean expanded = !isGroupExpanded(group);
        if (expanded) {
            expandGroup(group);
        } else {
            collapseGroup(group);
        }
        // Jumping to the group's own row and clearing headerGroup stops the pinned copy from
        // drawing over it until the next scroll recomputes it.
        setSelectedGroup(group);
        headerGroup = -1;
        if (headerScrollListener != null) {
            headerScrollListener.onGroupStateChanged(group, expanded);
        }
        invalidate();
    }
}
