package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.android.useraccount.KGSildeHeaderDragView;

/**
 * A list whose first header is a picture header (KGSildeHeaderDragView) holding the page's header
 * view: pulled down at the top of the list it grows (up to twice its resting height) and goes
 * back to its resting height when let go.
 */
public class KGSlideHeaderListView extends ListView {

    private KGSildeHeaderDragView headerDrag;
    private boolean slideEnabled = true;
    private float downY = -1;

    public KGSlideHeaderListView(Context context) {
        super(context);
    }

    public KGSlideHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGSlideHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private KGSildeHeaderDragView header() {
        if (headerDrag == null) {
            headerDrag = new KGSildeHeaderDragView(getContext());
            headerDrag.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            addHeaderView(headerDrag, null, false);
        }
        return headerDrag;
    }

    /** The page's header view, shown over the header picture. */
    public void setSlideHeaderView(View view) {
        header().addView(view);
    }

    public void setSlideHeaderBackground(int resId) {
        header().setSlideHeaderBackground(resId);
    }

    /** Resting height of the header (0 hides it). */
    public void setDefaultSlideHeaderViewHeight(int height) {
        header().setDefaultSlideHeaderViewHeight(height, null);
    }

    public int getSlideHeaderHeight() {
        return headerDrag == null ? 0 : headerDrag.getSlideHeaderViewHeight();
    }

    /** Whether pulling at the top stretches the header. */
    public void setSlideEnable(boolean enable) {
        slideEnabled = enable;
        if (!enable && headerDrag != null) {
            headerDrag.setSlideHeaderViewHeight(headerDrag.getDefaultSlideHeaderViewHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideEnabled || headerDrag == null || headerDrag.getDefaultSlideHeaderViewHeight() <= 0) {
            return super.onTouchEvent(ev);
        }
        int rest = headerDrag.getDefaultSlideHeaderViewHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean atTop = getFirstVisiblePosition() == 0 && headerDrag.getTop() >= 0;
                if (downY >= 0 && atTop && ev.getY() > downY) {
                    int height = Math.min(rest * 2, rest + (int) ((ev.getY() - downY) / 2));
                    headerDrag.setSlideHeaderViewHeight(height, null);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (headerDrag.getSlideHeaderViewHeight() != rest) {
                    headerDrag.setSlideHeaderViewHeight(rest, null);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
