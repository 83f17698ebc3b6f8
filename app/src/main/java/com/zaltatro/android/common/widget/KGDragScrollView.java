/*
 * A ScrollView that reports its vertical offset to a ScrollListener on every touch event it
 * handles, read before ScrollView applies the event. On release it also posts an empty message to
 * a main-looper handler 25 ms later.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class KGDragScrollView extends ScrollView{
    private Handler delayHandler = new Handler(Looper.getMainLooper());
    private ScrollListener scrollListener;
    private int scrollY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener is optional; without one the offset is not read.
        if(scrollListener != null) {
            scrollY = getScrollY();
            scrollListener.onScrollChanged(scrollY);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP: {
            delayHandler.sendMessageDelayed(delayHandler.obtainMessage(), 25);
            break;
        }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(ScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    public KGDragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Gets the offset at touch time, not on every scroll change.
     */
    public interface ScrollListener {
        void onScrollChanged(int scrollY);
    }

}
