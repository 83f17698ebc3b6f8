/*
 * Horizontal pager layout: children from index 1 onward are placed side by side at their measured
 * widths, and scroll x for page p >= 1 is firstPageOffset + (p - 1) * pageWidth. Page changes come
 * from touch drags, from scrollToPreviousPage, scrollToNextPage and togglePage, and from goToPage,
 * and each of these starts the Scroller. computeScroll steps that animation every frame and, when
 * it finishes, makes targetPage current and reports onPageSelected. onInterceptTouchEvent decides
 * whether a gesture is a horizontal page drag, and onTouchEvent then drags and, on release, picks
 * a page by fling or by nearest position. All touch handling is gated by a static swipe flag
 * shared by every instance.
 */
package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.activity.MediaActivity;
import com.zaltatro.playerHD.bootstrap.list.listview.letterlistview.LetterListView;
import com.zaltatro.playerHD.utils.AppSettings;

public class KGPageScroller extends RelativeLayout {

	private Scroller scroller = null;

	/**
	 * Until enableSwipe is called, onTouchEvent consumes events without acting and
	 * onInterceptTouchEvent returns true.
	 */
	private static boolean sEnabled = false;

	private PageScrollListener scrollListener;

	private LyricOffsetListener pageListener;

	/**
	 * Scroll x of page 1; onMeasure resets it to 0 on every pass.
	 */
	private int firstPageOffset;


	private int measuredHeight;

	private int pageWidth;

	private int defaultPage;

	private int currentPage;

	private float downX;

	private float downY;

	private boolean edgeTouch = false;


	/**
	 * Scroll x at the moment the gesture's anchor was taken, so a drag moves relative to where the
	 * content was.
	 */
	private int downScrollX;


	/**
	 * 0 idle, 1 dragging pages horizontally, 2 gesture left to the children.
	 */
	private int touchState = 0;

	private int durationFactor;

	private int touchSlop;
	
	private int doubleTouchSlop;

	private final int swipeDistance = 100;

	private final int flingVelocity = 500;

	private int maxFlingVelocity;

	private VelocityTracker velocityTracker;

	private boolean laidOut = false;

	private boolean needsInitialScroll = true;

	private int pendingPage = -1;

	private boolean pendingSmooth = false;

	/**
	 * Page the running animation heads for; computeScroll selects it when the Scroller finishes,
	 * then resets this field to -1.
	 */
	private int targetPage = -1;

	private int activePointerId = -1;

	private int arrowWidth;

	private int arrowHeight;

	public KGPageScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.scroller = new Scroller(context, new AccelerateInterpolator());
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.KGPageScroller, defStyle, 0);
		this.arrowWidth = context.getResources()
				.getDrawable(R.drawable.btn_title_navigation_default)
				.getIntrinsicWidth();
		this.arrowHeight = context.getResources()
				.getDrawable(R.drawable.btn_title_navigation_default)
				.getIntrinsicHeight();
		// Index 0 of the KGPageScroller styleable scales animation durations (default 50), and
		// index 1 is the starting page (default 0).
		this.durationFactor = a.getInt(0, 50);
		this.defaultPage = a.getInt(1, 0);
		this.currentPage = this.defaultPage;
		a.recycle();

		ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		this.touchSlop = configuration.getScaledTouchSlop();
		this.maxFlingVelocity = configuration
				.getScaledMaximumFlingVelocity();
		// A drag starts only after the finger travels more than twice the system touch slop
		// horizontally.
		doubleTouchSlop=touchSlop*2;
	}

	public KGPageScroller(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected void onFinishInflate() {
	}

	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		this.pageWidth = View.MeasureSpec.getSize(widthSpec);
		this.measuredHeight = View.MeasureSpec.getSize(heightSpec);
		this.firstPageOffset = 0;

		int count = getChildCount();
		// Only children from index 1 are measured again here and laid out in onLayout; child 0 is
		// never placed as a page.
		for (int i = 1; i < count; i++) {
			View child = getChildAt(i);
			child.measure(widthSpec, heightSpec);
		}

		// First measure only: jump without animation to currentPage with scroll bars hidden, then
		// animate to the first page when the app was left on it.
		if (this.needsInitialScroll) {
			setHorizontalScrollBarEnabled(false);
			scrollTo(getPageScrollX(this.currentPage), 0);
			setHorizontalScrollBarEnabled(true);
			this.needsInitialScroll = false;
			if (AppSettings.getNavigationIndex(getContext()) == 0)
				scrollToPreviousPage();

		}
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int rlHeight = b - t;

		int startPos = this.firstPageOffset;
		int count = getChildCount();
		for (int i = 1; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(startPos, 0, startPos + width,
						child.getMeasuredHeight());
				startPos += width;
			}
		}

		this.laidOut = true;

		// A page requested before the first layout is scrolled to now that child positions are
		// known.
		if (this.pendingPage >= 0) {
			smoothScrollToPage(this.pendingPage, this.pendingSmooth);
			this.pendingPage = -1;
		}
	}

	public void computeScroll() {
		// Each frame moves to the Scroller's current x and reports the fractional page;
		// postInvalidate keeps frames coming until the Scroller finishes.
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			if (scrollListener != null) {
				scrollListener.onPageScrolled(getPageFraction());
			}
			postInvalidate();
		} else if (this.targetPage != -1) {
			selectPage(Math.max(0,
					Math.min(this.targetPage, getPageCount() - 1)));
			this.targetPage = -1;
		}
	}

	void selectPage(int pageNumber) {
		this.currentPage = pageNumber;
		notifyPageChanged(this.currentPage, true);
	}

	/**
	 * For distances of at least firstPageOffset, the time is durationFactor plus durationFactor
	 * per page of further distance: with factor 50, pageWidth 800 and offset 0, 800 px takes 50 +
	 * 50 = 100 ms. Shorter distances scale durationFactor by their share of firstPageOffset.
	 */
	private int computeScrollDuration(int scrollDistance) {
		int duration = 100;
		int absScrollDistance = Math.abs(scrollDistance);

		int halfScreenSize;
		if (absScrollDistance < this.firstPageOffset) {
			halfScreenSize = this.firstPageOffset;

			if (halfScreenSize != 0) {
				duration = this.durationFactor * absScrollDistance
						/ halfScreenSize;
			}
		} else if (this.pageWidth != 0) {
			duration = this.durationFactor
					+ this.durationFactor * (absScrollDistance - this.firstPageOffset)
					/ this.pageWidth;
		}

		return duration;
	}

	/**
	 * Linear in distance: with factor 50 and pageWidth 800, a 400 px move lasts 50 * 400 / 800 =
	 * 25 ms, and a zero distance gives 0.
	 */
	private int computeDistanceDuration(int scrollDistance) {
		int duration = 100;
		int halfScreenSize = Math.abs(scrollDistance);

		if (this.pageWidth != 0) {
			duration = this.durationFactor * halfScreenSize / this.pageWidth;
		}

		return duration;
	}

	public void onPageSettled() {
	}

	/**
	 * Always heads for page 1: currentPage changes at once, onPageChanging fires now, and
	 * computeScroll reports onPageSelected when the animation ends.
	 */
	public void scrollToPreviousPage() {
		int current = getScrollX();
		int delta = this.firstPageOffset - current;
		if (!this.scroller.isFinished()) {
			this.scroller.abortAnimation();
		}
		this.scroller.startScroll(current, 0, delta, 0,
				computeScrollDuration(delta));
		this.currentPage = 1;
		postInvalidate();
		this.targetPage = 1;
		notifyPageChanged(this.targetPage, false);
	}

	/**
	 * Works like scrollToPreviousPage, but for page 2, one pageWidth past firstPageOffset.
	 */
	public void scrollToNextPage() {
		int current = getScrollX();
		int delta = this.firstPageOffset + this.pageWidth - current;
		if (!this.scroller.isFinished()) {
			this.scroller.abortAnimation();
		}
		this.scroller.startScroll(current, 0, delta, 0,
				computeScrollDuration(delta));
		this.currentPage = 2;
		postInvalidate();
		this.targetPage = 2;
		notifyPageChanged(this.targetPage, false);
	}

	public void onScrollEnd() {
	}

	public void togglePage() {
		if (this.currentPage == 1)
			scrollToNextPage();
		else
			scrollToPreviousPage();
	}

	public boolean isOnFirstPage() {
		return this.currentPage == 1;
	}

	public boolean isSwipeLocked() {
		return false;
	}

	public boolean isOnLastPage() {
		return this.currentPage == 2;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (isSwipeEnabled()) {
			if (this.velocityTracker == null) {
				this.velocityTracker = VelocityTracker.obtain();
			}
			this.velocityTracker.addMovement(ev);
			if (!shouldIgnoreTouch(ev)) {
				// Action codes with the pointer index masked off: 0 down, 1 up, 2 move, 3 cancel,
				// 5 and 6 secondary pointer down and up.
				switch (ev.getAction() & 0xFF) {
				case 0:
					if (!this.scroller.isFinished()) {
						this.scroller.abortAnimation();
					}
					this.downX = ev.getX();
					this.downY = ev.getY();
					this.downScrollX = getScrollX();
					this.activePointerId = ev.getPointerId(0);
					break;
				case 1:
					if ((this.edgeTouch) && (isInEdgeArea(ev))
							&& (this.touchState == 0)) {
						scrollToPreviousPage();
						this.edgeTouch = false;
						break;
					} else if (this.touchState == 1) {
						int index = ev.findPointerIndex(this.activePointerId);
						float x = ev.getX(index);
						VelocityTracker velocityTracker = this.velocityTracker;
						// Velocity is in pixels per second, capped at the system maximum; positive
						// means the finger moved right, toward lower pages.
						velocityTracker.computeCurrentVelocity(
								1000, this.maxFlingVelocity);
						int initialVelocity = (int) velocityTracker
								.getXVelocity();
						boolean fling = Math.abs(this.downX - x) > this.swipeDistance;
						float pageFraction = getPageFraction();
						int page = Math.round(pageFraction);

						// A fling needs more than 100 px of travel and more than 500 px/s. Moving
						// right from page 2 at fraction 1.5, page rounds to 2 and the fraction is
						// not above it, so fractionPage is 1 and the view goes to page 1.
						if ((fling) && (initialVelocity > this.flingVelocity)
								&& (this.currentPage > 0)) {
							int fractionPage = pageFraction <= page ? this.currentPage - 1
									: this.currentPage;
							goToPage(Math.min(page, fractionPage));
						} else if ((fling)
								&& (initialVelocity < -this.flingVelocity)) {
							// Moving left from page 1 at fraction 1.3, page rounds to 1 and
							// fractionPage is 2, so the view goes to page 2.
							int fractionPage = pageFraction >= page ? this.currentPage + 1
									: this.currentPage;
							goToPage(Math.max(page, fractionPage));
						} else {
							int scrollX = getScrollX();
							if (scrollX < this.firstPageOffset) {
								if (scrollX > this.firstPageOffset / 2)
									scrollToPreviousPage();
							} else {
								// Without a fling, the view goes to the nearest page: pageWidth
								// 800 and scrollX 500 give (500 + 400) / 800 = 1, so page 2, while
								// scrollX 300 gives 0, so page 1.
								int method = (scrollX - this.firstPageOffset + this.pageWidth / 2)
										/ this.pageWidth;
								goToPage(1 + method);
							}
						}
					} else {
						// A release without a drag counts as a click.
						performClick();
					}
					this.touchState = 0;
					this.activePointerId = -1;
					break;
				case 2:
					if (this.touchState == 1) {
						int index = ev.findPointerIndex(this.activePointerId);
						float x = ev.getX(index);

						// Content follows the finger from the anchor, clamped between 0 and the
						// last child's right edge minus the view width, so it never scrolls past
						// either end.
						int dx = (int) (this.downScrollX + this.downX - x);

						int childRight = getChildAt(getChildCount() - 1)
								.getRight();
						dx = Math.max(0, Math.min(childRight - getWidth(), dx));

						scrollTo(dx, 0);
						if (scrollListener != null) {
							scrollListener.onPageScrolled(getPageFraction());
						}
					} else if (this.touchState == 0) {
						int index = ev.findPointerIndex(this.activePointerId);
						if (index < 0)
							break;
						float x = ev.getX(index);
						float y = ev.getY(index);
						int dx = (int) Math.abs(x - this.downX);
						int dy = (int) Math.abs(y - this.downY);
						
						boolean xOver=dx>doubleTouchSlop;
						boolean xPaged = dx > this.touchSlop;
						boolean yPaged = dy > this.touchSlop;
						if (((xPaged) || (yPaged))&&xOver)
						{
							this.touchState = 1;
						}
					}
					break;
				case 3:
					this.touchState = 0;
					this.activePointerId = -1;
					if (this.velocityTracker != null) {
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}
					break;
				case 4:
				case 5:
					break;
				case 6:
					handlePointerUp(ev);
				}
			}
		}
		return true;
	}

	void handlePointerUp(MotionEvent ev) {
		// index of the pointer that went up
		int pointerIndex = (ev.getAction() & 0xFF00) >> 8;
		int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == this.activePointerId) {
			// The other pointer (index 1 if index 0 went up, else 0) becomes active, and the
			// anchor is reset to it so the drag continues without a jump.
			int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			this.downX = ev.getX(newPointerIndex);
			this.downY = ev.getY(newPointerIndex);
			this.downScrollX = getScrollX();
			this.activePointerId = ev.getPointerId(newPointerIndex);
			if (this.velocityTracker != null)
				this.velocityTracker.clear();
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = true;
		if (isSwipeEnabled()) {
			int action = ev.getAction();

			if (shouldIgnoreTouch(ev)) {
				intercept = super.onInterceptTouchEvent(ev);
			} else {
				if (this.velocityTracker == null) {
					this.velocityTracker = VelocityTracker.obtain();
				}
				this.velocityTracker.addMovement(ev);
				// During an active drag, moves skip the switch and the event stays intercepted.
				if (((action & 0xFF) == 2) && (this.touchState == 1)) {
				} else
					switch (action & 0xFF) {
					case 2:
						int index = ev.findPointerIndex(this.activePointerId);
						if (index < 0)
							break;
						float x = ev.getX(index);
						float y = ev.getY(index);
						int dx = (int) Math.abs(x - this.downX);
						int dy = (int) Math.abs(y - this.downY);
						
						boolean xOver=dx>this.doubleTouchSlop;
						boolean xPaged = dx > this.touchSlop;
						boolean yPaged = dy > this.touchSlop;
						if ((xPaged) || (yPaged)) {
							// Mostly horizontal travel past twice the slop claims the gesture and
							// tells LetterListView. Other travel past the slop, or a gesture
							// already given up, leaves the rest of the gesture to the children.
							if ((this.touchState != 2) && (dx > dy)) {
								if(xOver){
									this.touchState = 1;
									LetterListView.onParentScrollStarted();
								}
							} else
								this.touchState = 2;
						}
						break;
					case 0:
						
						float X = ev.getX();
						float Y = ev.getY();
						this.downX = X;
						this.downY = Y;
						this.downScrollX = getScrollX();
						this.activePointerId = ev.getPointerId(0);
						// A press while the Scroller is still moving goes straight to state 1, so
						// it is intercepted at once.
						this.touchState = (this.scroller.isFinished() ? 0 : 1);

						if ((isSwipeLocked()) && (isInEdgeArea(ev))) {
							this.edgeTouch = true;
							return intercept;
						}

						break;
					case 6:
						handlePointerUp(ev);
						break;
					case 1:
					case 3:
						this.touchState = 0;
						this.activePointerId = -1;
						if (this.velocityTracker != null) {
							this.velocityTracker.recycle();
							this.velocityTracker = null;
						}
						break;
					case 4:
					case 5:
					}
				// Only state 1 keeps the event intercepted; idle and surrendered gestures go to
				// the children.
				if (this.touchState == 2)
					intercept = false;
				else if (this.touchState == 0)
					intercept = false;
			}
		}
		return intercept;
	}

	private boolean isInEdgeArea(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// True within arrowWidth of the right edge and more than arrowHeight down from the top.
		int dx = Math.abs(this.pageWidth - x);
		return (dx < this.arrowWidth) && (y > this.arrowHeight);
	}

	private int getPageScrollX(int page) {
		int result = 0;

		// Out-of-range pages are clamped to 0..childCount - 1, and page 0 maps to scroll x 0.
		int clippedPage = Math.max(0, Math.min(page, getPageCount() - 1));
		if (clippedPage != 0)
			result = this.firstPageOffset + (clippedPage - 1) * this.pageWidth;
		return result;
	}

	/**
	 * Counts every child, including child 0, which onLayout does not place, so the highest page is
	 * childCount - 1.
	 */
	public int getPageCount() {
		int pages = getChildCount();
		return pages;
	}

	void goToPage(int pageNumber) {
		smoothScrollToPage(pageNumber, true);
	}

	void smoothScrollToPage(int pageNumber, boolean callListener) {
		// Before the first layout the request is stored, and onLayout replays it.
		if (!this.laidOut) {
			this.pendingPage = pageNumber;
			this.pendingSmooth = callListener;
			return;
		}
		int page = Math.max(0, Math.min(pageNumber, getPageCount() - 1));
		int pageDistance = Math.abs(page - this.currentPage);
		// True when the page is already current and no other target is pending; in that case no
		// onPageChanging is sent.
		boolean noNotify = ((this.targetPage == -1) || (this.targetPage == page))
				&& (this.currentPage == page);
		this.targetPage = page;
		int newX = getPageScrollX(this.targetPage);
		int oldX = getScrollX();
		int delta = newX - oldX;

		// Multi-page jumps take durationFactor per page; a move of one page or less uses
		// distance-based timing, and a zero result falls back to one millisecond per pixel.
		int duration = this.durationFactor * pageDistance;
		if (pageDistance <= 1) {
			duration = computeDistanceDuration(delta);
		}

		awakenScrollBars(duration);
		if (duration == 0) {
			duration = Math.abs(delta);
		}

		if (!this.scroller.isFinished()) {
			this.scroller.abortAnimation();
		}
		this.scroller.startScroll(oldX, 0, delta, 0, duration);

		if ((!noNotify) && (callListener)) {
			notifyPageChanged(this.targetPage, false);
		}
		invalidate();
	}

	/**
	 * selected true sends onPageSelected and false sends onPageChanging, both passing the child
	 * whose index equals the page; the scroll listener, if set, also gets the current fraction.
	 */
	private void notifyPageChanged(int position, boolean selected) {
		if (this.pageListener != null) {
			if (selected)
				this.pageListener.onPageSelected(getChildAt(position),
						position);
			else {
				this.pageListener.onPageChanging(getChildAt(position),
						position);
			}
		}

		if (this.scrollListener != null)
			this.scrollListener.onPageScrolled(getPageFraction());
	}

	private float getPageFraction() {
		float result = this.currentPage;
		if (this.laidOut) {
			int scrollX = getScrollX();
			// Float division, so the fraction is kept: scrollX 1200 on 800 px pages gives 400 / 800
			// + 1 = 1.5.
			float method = scrollX < this.firstPageOffset ? (float) scrollX
					/ this.firstPageOffset : (float) (scrollX - this.firstPageOffset)
					/ this.pageWidth + 1;
			result = method;
		}

		return result;
	}

	public void setOnPageChangeListener(LyricOffsetListener listener) {
		this.pageListener = listener;
	}

	public void setOnPageScrollListener(PageScrollListener listener) {
		this.scrollListener = listener;
	}

	// lets touches through to the page content while the user is idle on regions handled by MediaActivity
	private boolean shouldIgnoreTouch(MotionEvent ev) {
		return (this.touchState == 0)
				&& (((isOnFirstPage()) && (MediaActivity.isPlaybackBarOpen()))
						|| ((isOnFirstPage()) && (MediaActivity
								.isInPlaybackBar((int) ev.getY()))) || ((isOnLastPage()) && (MediaActivity
						.isInPlayingBar((int) ev.getY()))));
	}

	public static boolean isSwipeEnabled() {
		return sEnabled;
	}

	public static void enableSwipe() {
		sEnabled = true;
	}

}
