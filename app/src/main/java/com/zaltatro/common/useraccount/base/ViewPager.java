/*
 * Adds a gate to the base ViewPager so that scrollTo is dropped whenever the canScroll flag is
 * false, with the touch stream driving the flag. With scrolling off, a down or move event clears
 * the flag and an up event sets it again; with scrolling on, every intercepted event sets it.
 */
package com.zaltatro.common.useraccount.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends com.zaltatro.common.base.ViewPager {
	/**
	 * Starts false, so scrollTo does nothing until setScanScroll(true), an up event, or any touch
	 * while scrolling is set.
	 */
	private boolean canScroll = false;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	boolean scrolling = false;

	public void setScrolling(boolean isScrolling) {
		scrolling = isScrolling;
	}

	public void setScanScroll(boolean isCanScroll) {
		canScroll = isCanScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		if (this.canScroll)
			super.scrollTo(x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (scrolling) {
			setScanScroll(true);
			return super.onInterceptTouchEvent(event);
		} else {
			// Any other action, such as a cancel, leaves canScroll as it was.
			if (event.getAction() == MotionEvent.ACTION_MOVE)
				setScanScroll(false);
			else if (event.getAction() == MotionEvent.ACTION_DOWN)
				setScanScroll(false);
			else if (event.getAction() == MotionEvent.ACTION_UP)
				setScanScroll(true);

			return super.onInterceptTouchEvent(event);
		}
	}

}
