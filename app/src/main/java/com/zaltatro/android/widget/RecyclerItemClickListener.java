/*
 * Turns taps and long presses on a RecyclerView into item callbacks with the touched holder and
 * its adapter position. Every touch event is fed to a gesture detector, whose listener looks up
 * the child under the touch point; subclasses override onItemClick and onItemLongClick to react.
 */
package com.zaltatro.android.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // 通过手势探测器识别单击和长按
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    // 只交给手势探测器识别，不拦截事件
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false lets the RecyclerView and its children handle the same events normally,
        // so scrolling and child clicks keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Called only after a gesture has been intercepted, which never happens here, but events
        // are still passed to the detector.
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * The position can be NO_POSITION if the child is being removed or the adapter has changed and
     * no new layout has run yet.
     */
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
    }

    public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position) {
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // A press over empty space between or after the items finds no child and is ignored.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                int position = recyclerView.getChildAdapterPosition(childView);
                onItemLongClick(viewHolder, position);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                int position = recyclerView.getChildAdapterPosition(childView);
                onItemClick(viewHolder, position);
            }
            // Returns true even when no item was under the tap; the detector's consumed flag is
            // not used by onInterceptTouchEvent.
            return true;
        }
    }
}
