package com.zaltatro.playerHD.activity.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/** A horizontal scroll view that scrolls a second view along with it. */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private View syncView;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSyncView(View view) {
        this.syncView = view;
    }

    /** The phone pages' name for setSyncView. */
    public void setScrollView(View view) {
        setSyncView(view);
    }

    private boolean mSmoothScroll;

    /**
     * Scrolls to a fraction (0..1) of the scroll range while a dragged thumb leads; the synced
     * view is not moved back meanwhile (setmSmoothScroll(false) ends the drag).
     */
    public void setSmoothScrollTo(float xpos) {
        mSmoothScroll = true;
        View child = getChildAt(0);
        int range = child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
        scrollTo(Math.round(Math.max(0f, Math.min(1f, xpos)) * range), getScrollY());
    }

    public void setmSmoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (syncView != null && !mSmoothScroll) {
            syncView.scrollTo(l, syncView.getScrollY());
        }
    }
}
