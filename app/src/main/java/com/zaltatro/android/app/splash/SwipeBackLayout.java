/*
 * A layout that takes over an activity's window content so a left swipe can close the page.
 * attachToActivity moves the decor view's first child into this layout, and the layout then
 * scrolls itself. onLayout records the width and collects ViewPagers, so intercepting can leave
 * touches to a pager that is not on its first page. onInterceptTouchEvent records the down point
 * and claims horizontal drags; onTouchEvent scrolls the content and, on release, animates it out
 * or back. computeScroll drives the Scroller and finishes the activity once an outward animation
 * ends.
 */
package com.zaltatro.android.app.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.zaltatro.playerHD.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滑动关闭页面的布局实现
 */

public class SwipeBackLayout extends RelativeLayout {
	private static final String TAG = SwipeBackLayout.class.getSimpleName();
	private Activity activity;
	private View contentView;
	private List<ViewPager> viewPagers = new LinkedList<ViewPager>();
	private int touchSlop;
	private Scroller scroller;
	private int layoutWidth;
	/**
	 * These are raw screen coordinates recorded on ACTION_DOWN in onInterceptTouchEvent;
	 * onTouchEvent has no DOWN case and reads them as the gesture origin.
	 */
	private int downX;
	private int downY;
	private int lastX;
	private boolean isSwiping;
	private boolean shouldFinish; // 是否手指放开后触发动作（退出页面）

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
	}

	/**
	 * 绑定到activity的布局上
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;

		// The theme's window background resource is read so the moved content keeps an opaque
		// background while it slides; if the attribute is missing, the resource id is 0.
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);

		decorChild.setBackgroundResource(background);
		decor.removeView(decorChild);
		addView(decorChild);
		// After addView the parent of decorChild is this layout, so contentView is this view
		// itself, and scrolling it moves all of its children.
		setContentView(decorChild);
		decor.addView(this);
	}

	private void setContentView(View view) {
		contentView = (View) view.getParent();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// 判断点击位置是否在ViewPager内
		ViewPager mViewPager = findViewPagerAtTouch(viewPagers, ev);
		Log.i(TAG, "mViewPager = " + mViewPager);

		// ViewPager 不存在或者已经是第一页
		if (mViewPager == null || mViewPager.getCurrentItem() == 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = (int) ev.getRawX();
				downY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) ev.getRawX();
				// A move is intercepted when it runs more than touchSlop horizontally while
				// staying within touchSlop vertically; with a slop of 16, a 40px horizontal and
				// 5px vertical drift qualifies.
				if (Math.abs(downX - moveX) > touchSlop
						&& Math.abs((int) ev.getRawY() - downY) < touchSlop) {
					return true;
				}
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			isSwiping = false;

			if (contentView != null) {
				// For a width of 1080, a scrollX of 600 reaches the 540 threshold and animates
				// out; any smaller or negative offset snaps back.
				if (contentView.getScrollX() >= layoutWidth / 2) {
					shouldFinish = true;
					animateOut();
				} else if (contentView.getScrollX() <= -layoutWidth / 2) {
					animateBack();
					shouldFinish = false;
				} else {
					animateBack();
					shouldFinish = false;
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			// deltaX is the step since the previous MOVE event, so scrollBy accumulates the drag;
			// a finger moving left gives a positive delta and shifts the content left.
			int deltaX = lastX - moveX;
			lastX = moveX;

			if (Math.abs(downX - moveX) > touchSlop
					&& Math.abs((int) event.getRawY() - downY) < touchSlop) {
				isSwiping = true;
			}

			// Only drags that end left of the down point move the content; rightward drags leave
			// it in place.
			if (downX - moveX > 0 && isSwiping) {
				contentView.scrollBy(deltaX, 0);
			} else if (downX - moveX <= 0 && isSwiping) {
				// 右滑动，内容固定不动
				contentView.scrollBy(0, 0);
			}
			break;
		}
		return true;
	}

	/**
	 * 遍历找到所有ViewPager对象
	 */
	private void collectViewPagers(List<ViewPager> mViewPagers, ViewGroup parent) {
		int numChild = parent.getChildCount();
		for (int i = 0; i < numChild; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewPager) {
				mViewPagers.add((ViewPager) child);
			} else if (child instanceof ViewGroup) {
				collectViewPagers(mViewPagers, (ViewGroup) child);
			}
		}
	}

	/**
	 * 点击是否在ViewPager内
	 */
	private ViewPager findViewPagerAtTouch(List<ViewPager> mViewPagers,
			MotionEvent ev) {
		if (mViewPagers == null || mViewPagers.size() == 0)
			return null;
		Rect mRect = new Rect();
		for (ViewPager pager : mViewPagers) {
			pager.getHitRect(mRect);
			if (mRect.contains((int) ev.getX(), (int) ev.getY()))
				return pager;
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Collection runs only when the layout bounds change, and it appends to the existing list.
		if (changed) {
			layoutWidth = getWidth();
			collectViewPagers(viewPagers, this);
			Log.i(TAG, "ViewPager size = " + viewPagers.size());
		}
	}

	/**
	 * 关闭页面动画处理
	 */
	private void animateOut() {
		// From scrollX 600 at width 1080, delta is 480, so the scroll runs 479px to 1079 over 480
		// ms.
		int delta = layoutWidth - contentView.getScrollX();
		scroller.startScroll(contentView.getScrollX(), 0, delta - 1, 0, Math.abs(delta));
		postInvalidate();
	}

	/**
	 * 恢复页面动画处理
	 */
	private void animateBack() {
		// The duration equals the distance in ms, so a larger offset takes longer to return to 0.
		int delta = contentView.getScrollX();
		scroller.startScroll(contentView.getScrollX(), 0, -delta, 0, Math.abs(delta));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller position and posts another invalidate; when the scroll
		// ends with shouldFinish set, the activity finishes with the splash transition.
		if (scroller.computeScrollOffset()) {
			contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {
				if (shouldFinish) {
					activity.finish();
					activity.overridePendingTransition(
							R.anim.activity_splash_in,
							R.anim.activity_splash_out);
				}
			}
		}
	}
}
