/*
 * Reads scroll state from a RecyclerView's attached child views. The first and last attached
 * children give adapter positions, or -1 when no child is attached. isScrolledToBottom combines
 * the last position with the last child's bottom edge.
 */
package com.zaltatro.android.auto.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtil {
    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        View firstVisibleItem = recyclerView.getChildAt(0);
        return firstVisibleItem != null ? recyclerView.getChildAdapterPosition(firstVisibleItem) : -1;
    }

    private static int getLastVisiblePosition(RecyclerView recyclerView) {
        // With no attached children the index is -1, getChildAt returns null and the method
        // returns -1.
        View lastVisibleItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        return lastVisibleItem != null ? recyclerView.getChildAdapterPosition(lastVisibleItem) : -1;
    }

    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A missing or empty adapter counts as already at the bottom.
        if(adapter == null || adapter.getItemCount() == 0){
            return true;
        }

        // 如果最后一个可见 item 是最后一个 item，说明已经滑动到底部
        if (getLastVisiblePosition(recyclerView) >= recyclerView.getAdapter().getItemCount() - 1) {
            View lastVisibleItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            return lastVisibleItem.getBottom() <= recyclerView.getHeight();
        }
        return false;
    }
}
