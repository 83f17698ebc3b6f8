package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * 手指在视频上滑动时不响应父视图切换手势
 * */
public class InterceptVideoSlideFrameLayout extends FrameLayout {
	private DelegateFragment delegateFragment;

    public InterceptVideoSlideFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InterceptVideoSlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptVideoSlideFrameLayout(Context context) {
        super(context);
    }

    public void setDelegateFragment(DelegateFragment mDelegateFragment) {
        this.delegateFragment = mDelegateFragment;
    }

    /**
     * Does nothing until setDefaultFragment has supplied a fragment.
     */
    private void setPageSlidingEnabled(boolean enabled) {
        if(delegateFragment != null) {
            delegateFragment.getDelegate().setSlidingEnabled(enabled);
        }
    }


    /**
     * Turns the parent's page sliding off on ACTION_DOWN, so a swipe over the video is not taken
     * as a page switch. ACTION_UP or ACTION_CANCEL turns it back on. Every event is still passed on to the
     * children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setPageSlidingEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPageSlidingEnabled(true);
                break;
            default:break;
        }
        return super.dispatchTouchEvent(ev);
    }
    
}
