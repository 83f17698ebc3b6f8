/*
 * Lays out a narrow side page and a row of further pages side by side, and moves between them
 * horizontally, either by animation or by dragging. Child 0, the side page, is contentOffset
 * pixels wide at scroll 0. Page 1 starts at contentOffset, and each later visible page is one view
 * width further on, so page n sits at contentOffset + (n-1) × width. The show methods and
 * selectPage start the Scroller, and computeScroll steps it each frame, then commits pendingPage
 * when it stops. onInterceptTouchEvent decides when a gesture becomes a drag, and onTouchEvent
 * follows the finger and snaps to a page on release. Page and scroll listeners hear about changes,
 * and a static set of attached bars lets isIdle report whether any bar is busy.
 */
package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.ViewAnimator;

import com.zaltatro.playerHD.activity.MediaActivity;
import com.zaltatro.playerHD.activity.NetMediaTabActivity;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.bootstrap.list.listview.letterlistview.LetterListView;

public class KGSideBarLayout extends ViewGroup
{
  /**
   * dragState values: NONE means no gesture has been decided yet, DRAGGING means this view moves
   * the pages with the finger, and SETTLING means the gesture was judged not horizontal and is
   * left to the children until UP, CANCEL or the next DOWN.
   */
  public static final int SCROLL_STATE_DRAGGING = 1;
  public static final int SCROLL_STATE_NONE = 0;
  public static final int SCROLL_STATE_SETTLING = 2;
  /**
   * Fling speed in pixels per second that turns a release into a page change; the drag must also
   * have covered more than 100 px.
   */
  private static final int MIN_SCROLL_TO_SNAP = 500;
  /**
   * Set when a DOWN lands on the divider while on page 0, so that a drag-free UP opens the content
   * page.
   */
  private boolean touchMoved;
  private View rightSide;
  private ViewAnimator leftSide;

  private VelocityTracker velocityTracker;
  private Scroller scroller;
  private int currentPage;
  /**
   * Base animation time in ms for one page; the duration methods scale it by distance.
   */
  private int pageDistance;
  /**
   * Scroll offset of page 1, copied from sideWidth on every measure.
   */
  private int contentOffset;
  private PageChangeListener pageListener;
  private ScrollListener scrollListener;
  private boolean laidOut;
  /**
   * Target page of a running animation, or -1; computeScroll commits it once the scroller stops.
   */
  private int pendingPage;
  private int dragState;

  private int touchSlop;
  private int horizontalSlop;
  private float downX;
  private float downY;
  private int rightSideId;
  /**
   * Scroll position at the DOWN (or at a pointer change); drags are measured from it so the pages
   * don't jump.
   */
  private int downScrollX;
  /**
   * A selectPage request made before the first layout, or -1; onLayout replays it with
   * pendingSmoothScroll.
   */
  private int pendingPageIndex;
  private boolean pendingSmoothScroll;

  /**
   * Set by the constructor and cleared by the first measure pass, so the saved navigation page is
   * applied only once.
   */
  private boolean needsInitialPosition;
  private int leftSideId;
  private int edgeSlop;
  private int sideWidth;
  private int verticalSlop;
  private int width;
  private int height;
  private int maxVelocity;

  private static boolean enabled = true;
  private int activePointerId;
  private Context context;

  /**
   * Both views are looked up by the ids read in the constructor; inflation fails with
   * IllegalArgumentException if either is missing, and the cast throws if leftSide is not a
   * ViewAnimator.
   */
  protected void onFinishInflate()
  {
    this.leftSide = ((ViewAnimator)findViewById(this.leftSideId));
    if (this.leftSide == null)
      throw new IllegalArgumentException("The leftSide attribute is must refer to an existing child.");
    this.rightSide = findViewById(this.rightSideId);
    if (this.rightSide == null)
      throw new IllegalArgumentException("The rightSide attribute is must refer to an existing child.");
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    this.width = View.MeasureSpec.getSize(widthMeasureSpec);
    this.height = View.MeasureSpec.getSize(heightMeasureSpec);
    this.contentOffset = this.sideWidth;
    
    // The left side is forced to contentOffset wide, the
    // navigation's width, so the rest of the width shows the next page beside it.
    this.leftSide.measure(View.MeasureSpec.makeMeasureSpec(this.contentOffset, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.height, View.MeasureSpec.EXACTLY));
    int i = getChildCount();
    for (int j = 1; j < i; ++j)
    {
      // the content page stands in the window beside the side page; the later pages are full width
      getChildAt(j).measure(getChildAt(j) == this.rightSide ? View.MeasureSpec.makeMeasureSpec(this.width
          - this.contentOffset, View.MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
    }
    // Runs only on the first measure. It jumps to page 0 without animation, then the show calls
    // animate from there to the saved page.
    if (this.needsInitialPosition)
    {
    	setHorizontalScrollBarEnabled(false);
      scrollTo(computePageOffset(this.currentPage), 0);
      setHorizontalScrollBarEnabled(true);
      this.needsInitialPosition = false;
      
      //根据设置显示右边子窗口
      if (AppSettings.getNavigationIndex(getContext()) == 1) {
          showRightSide();
      }
      
      // For index 1 this chain does nothing, so the stored index 0, 1 or 2 leads to exactly one
      // show call; any other value leaves the view at page 0.
      int lastTabState = AppSettings.getNavigationIndex(context);
      if (lastTabState == 0) {
          showLeftSide();
      } else if (lastTabState == 2) {
          showThirdPage();
      }
      
    }
  }

  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    // The left side is always placed at x = 0, and the loop starts at index 1, so the left side
    // must be child 0. Later children follow one page width apart from contentOffset, and GONE (8)
    // children take no space.
    this.leftSide.layout(0, 0, this.contentOffset, b - t);
    int left = this.contentOffset;
    int i = getChildCount();
    for (int j = 1; j < i; ++j)
    {
      int right;
      View child = getChildAt(j);
      if (child.getVisibility() == View.GONE)
        continue;
      right = child.getMeasuredWidth();
      child.layout(left, 0, left + right, child.getMeasuredHeight());
      left += this.width;
    }
    this.laidOut = true;
    // Replays a page request that arrived before layout, when page offsets were not yet known.
    if (this.pendingPageIndex >= 0)
    {
      selectPage(this.pendingPageIndex, this.pendingSmoothScroll);
      this.pendingPageIndex = -1;
    }
  }

  public void computeScroll()
  {
    // Each frame moves the view to the scroller's position and reports the fractional page;
    // postInvalidate asks for the next frame.
    if (this.scroller.computeScrollOffset())
    {
      scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
      if (this.scrollListener != null)
        this.scrollListener.onScrollOffset(getCurrentPosition());
      postInvalidate();
    }
    else if (this.pendingPage != -1)
    {
      // The animation has ended: the pending target is clamped to the existing pages and committed
      // once, with -1 marking it done.
      int pageIndex = Math.max(0, Math.min(this.pendingPage, getPageCount() - 1));
      setCurrentPage(pageIndex);
      this.pendingPage = -1;
    }
  }

  /**
   * Commits the page and sends onPageSelected plus the current scroll offset.
   */
  void setCurrentPage(int currentPage)
  {
    this.currentPage = currentPage;
    notifyPageChanged(this.currentPage, true);
  }

  /**
   * Short moves within the side width take a share of pageDistance, and longer ones add a share
   * per view width. With pageDistance 300 and contentOffset 400, a move of 200 takes 300*200/400 =
   * 150 ms. With width 1280, a move of 1680 takes 300 + 300*1280/1280 = 600 ms. A zero divisor
   * falls back to 100 ms.
   */
  private int computeScrollDuration(int distance)
  {
    int duration;
    int absDistance = Math.abs(distance);

    if (absDistance < this.contentOffset) {
      if (this.contentOffset != 0)
        duration = this.pageDistance * absDistance / this.contentOffset;
      else
        duration = 100;
    }
    else if (this.width != 0)
      duration = this.pageDistance + this.pageDistance * (absDistance - this.contentOffset) / width;
    else {
      duration = 100;
    }

    return duration;
  }

  /**
   * Proportional to the distance in view widths: with width 1280, dx 640 gives 300*640/1280 = 150
   * ms; width 0 falls back to 100 ms.
   */
  private int computeDurationForDistance(int distance)
  {
    int duration;
    int absDistance = Math.abs(distance);

    if (this.width != 0)
      duration = this.pageDistance * absDistance / this.width;
    else {
      duration = 100;
    }

    return duration;
  }

  /**
   * Animates back to scroll 0. currentPage changes at once, so isFirstPage is already true during
   * the animation. onPageUnselected goes out now, and onPageSelected goes out when computeScroll
   * commits pendingPage.
   */
  public void showLeftSide()
  {
    int startX = getScrollX();
    int distance = 0 - startX;
    if (!this.scroller.isFinished())
      this.scroller.abortAnimation();
    this.scroller.startScroll(startX, 0, distance, 0, computeScrollDuration(distance));
    this.currentPage = 0;
    postInvalidate();
    this.pendingPage = this.currentPage;
    notifyPageChanged(this.pendingPage, false);
  }

  /**
   * Same as showLeftSide, but with page 1's offset, contentOffset, as the target.
   */
  public void showRightSide()
  {
    int startX = getScrollX();
    int distance = this.contentOffset - startX;
    if (!this.scroller.isFinished())
      this.scroller.abortAnimation();
    this.scroller.startScroll(startX, 0, distance, 0, computeScrollDuration(distance));
    this.currentPage = 1;
    postInvalidate();
    this.pendingPage = this.currentPage;
    notifyPageChanged(this.pendingPage, false);
  }
  
  /**
   * Targets contentOffset + width, which matches computePageOffset(2).
   */
  public void showThirdPage(){
	    int startX = getScrollX();
	    int distance = this.contentOffset + this.width - startX;
	    if (!this.scroller.isFinished())
	      this.scroller.abortAnimation();
	    this.scroller.startScroll(startX, 0, distance, 0, computeScrollDuration(distance));
	    this.currentPage = 2;
	    postInvalidate();
	    this.pendingPage = 2;
	    notifyPageChanged(this.pendingPage, false);
  }
  
  /**
   * These read currentPage, which the show methods set when an animation starts, so they report
   * the target page rather than the one on screen.
   */
  public boolean isMiddlePage(){
      return (currentPage == 1);
  }
  public boolean isFirstPage(){
      return (currentPage == 0);
  }
  public boolean isLastPage(){
      return (currentPage == 2);
  }

  /**
   * With the bar disabled every event is consumed and nothing moves. A velocity tracker is created
   * lazily and fed every event for the fling test on UP.
   */
  public boolean onTouchEvent(MotionEvent ev)
  {
    if (!isSideBarEnabled()) {
      return true;
    }

    if (this.velocityTracker == null) {
      this.velocityTracker = VelocityTracker.obtain();
    }
    this.velocityTracker.addMovement(ev);


    
    /* TouchEvent分发 */
    if (shouldPassTouchToActivity(ev)) {
        return true;
    } 
    final int action = ev.getAction();
    switch (action & 0xFF) {
    // Stops any animation so the finger takes over from the current scroll position.
    case MotionEvent.ACTION_DOWN:{
        if (!this.scroller.isFinished())
            this.scroller.abortAnimation();
        this.downX = ev.getX();
        this.downY = ev.getY();
        this.downScrollX = this.getScrollX();
        this.activePointerId = ev.getPointerId(0);
        break;
    }
    case MotionEvent.ACTION_MOVE:{
        if (this.dragState == 1) {
            int activePointerIndex = ev.findPointerIndex(this.activePointerId);
            float x = ev.getX(activePointerIndex);
            
            // From page 0 a drag can only reach the content page; from other pages it can reach
            // the far edge of the last child.
            int maxScrollX = 0;
            if (0 == currentPage) {
                maxScrollX = this.contentOffset;
            } else {
                int childCount = this.getChildCount();
                View rightmostChild = getChildAt(childCount - 1);
                maxScrollX = rightmostChild.getRight() - this.getWidth();
            }
            // The pages follow the finger: downScrollX 0, downX 300 and x 100 give scrollX 200,
            // which is then clamped into 0..maxScrollX.
            int scrollX = (int) (this.downScrollX + downX - x);
            scrollX = Math.min(maxScrollX, scrollX);
            scrollX = Math.max(0, scrollX);
            scrollTo(scrollX, 0);
            if (this.scrollListener != null) {
                this.scrollListener.onScrollOffset(getCurrentPosition());
            }
        } else if (this.dragState == SCROLL_STATE_NONE) {
            // The drag starts here only after the x movement passes horizontalSlop; since that is
            // twice touchSlop, the horizontal test alone decides.
            int activePointerIndex = ev.findPointerIndex(this.activePointerId);
            if (activePointerIndex < 0) {
                break;
            }
            float x = ev.getX(activePointerIndex);
            float y = ev.getY(activePointerIndex);
            int dx = (int) Math.abs(x - this.downX);
            int dy = (int) Math.abs(y - this.downY);
            boolean xMoved = dx > this.horizontalSlop;
            boolean xMoved2 = dx > this.touchSlop;
            boolean yMoved = dy > this.touchSlop;
            if ((xMoved2 || yMoved) && xMoved) {
                this.dragState = SCROLL_STATE_DRAGGING;
            }
        }
        break;
    }
    case MotionEvent.ACTION_UP:{
        // A tap on the divider that began on page 0 and never became a drag opens the content
        // page.
        if (touchMoved && isTouchOnDivider(ev) && dragState == SCROLL_STATE_NONE) {
            showRightSide();
            touchMoved = false;
            break;
        }
        if (this.dragState == SCROLL_STATE_DRAGGING) {
            int activePointerIndex = ev.findPointerIndex(this.activePointerId);
            float x = ev.getX(activePointerIndex);
            float xDiff = Math.abs(this.downX - x);
            boolean overScroll = xDiff > 100.0f; // 拖动距离是否超过阈值
            int scrollX = getScrollX();
            VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity in pixels per second, capped at maxVelocity. A positive x velocity means
            // the finger moved right, toward earlier pages.
            velocityTracker.computeCurrentVelocity(1000, this.maxVelocity);
            int xVelocity = (int) velocityTracker.getXVelocity();
            float currentPage = getCurrentPosition();
            
            int topPage = Math.round(currentPage);
            // With currentPage 2 and position 1.7, the rounding gives 2; 1.7 <= 2, so the result
            // is min(2, 1) = 1.
            if (overScroll && xVelocity > MIN_SCROLL_TO_SNAP && this.currentPage > 0) {
                topPage = Math.min(topPage, currentPage <= topPage ? this.currentPage - 1
                        : this.currentPage);
                moveToPage(topPage);
            } else if (overScroll && xVelocity < -MIN_SCROLL_TO_SNAP) {
                topPage = Math.max(topPage, currentPage >= topPage ? this.currentPage + 1
                        : this.currentPage);
                moveToPage(topPage);
            } else {
                // Without a fling, the view snaps to the nearest page. Inside the side width the
                // halfway point decides; past it, with contentOffset 400 and width 1280, scrollX
                // 1100 gives (700+640)/1280+1 = 2 and scrollX 900 gives 1.
                if (scrollX < this.contentOffset) {
                    if (scrollX > this.contentOffset / 2) {
                        showRightSide();
                    } else {
                        showLeftSide();
                    }
                } else {
                    topPage = (scrollX - this.contentOffset + this.width / 2) / this.width + 1;
                    moveToPage(topPage);
                }
            }
        } else {
            // A release without a drag counts as a click on this view.
            performClick();
        }
        this.dragState = SCROLL_STATE_NONE;
        this.activePointerId = -1;
        break;
    }
    case MotionEvent.ACTION_POINTER_UP:{
        handlePointerUp(ev);
        break;
    }
    // CANCEL drops the gesture without snapping, and frees the tracker.
    case MotionEvent.ACTION_CANCEL:{
        this.dragState = SCROLL_STATE_NONE;
        this.activePointerId = -1;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        break;
    }
}
    return true;
  }

  /**
   * Returning true takes the rest of the gesture from the children. When disabled, every gesture
   * is taken, so onTouchEvent swallows it.
   */
  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    if (!isSideBarEnabled()) {
      return true;
    }

    int action = ev.getAction();

  
    /* TouchEvent分拦截 */
    if (shouldPassTouchToActivity(ev)) {
        return super.onInterceptTouchEvent(ev);
    } 
    
    if (this.velocityTracker == null) {
        this.velocityTracker = VelocityTracker.obtain();
    }
    this.velocityTracker.addMovement(ev);
    
    // Once a drag is decided, every later MOVE is intercepted straight away.
    if ((action & 0xFF) == MotionEvent.ACTION_MOVE && this.dragState == SCROLL_STATE_DRAGGING) {
        return true;
    }
    
    switch (action & 0xFF) {
    case MotionEvent.ACTION_DOWN:{
        float x = ev.getX();
        float y = ev.getY();
        
        this.downX = x;
        this.downY = y;
        this.downScrollX = this.getScrollX();
        this.activePointerId = ev.getPointerId(0);
        
        // A DOWN during a running animation counts as a drag at once, so the moving pages can be
        // caught by the finger.
        this.dragState = this.scroller.isFinished() ? SCROLL_STATE_NONE
                : SCROLL_STATE_DRAGGING;
        
        // Divider taps on page 0 are taken even before any movement, so their UP reaches
        // onTouchEvent.
        if (isFirstPage() && isTouchOnDivider(ev)) {
            touchMoved = true;
            return true;
        }
        break;
    }
    
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
        this.dragState = SCROLL_STATE_NONE;
        this.activePointerId = -1;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        break;
    case MotionEvent.ACTION_POINTER_UP:{
        // The upper byte of the action holds the index of the pointer going up.
        int n = (0xFF00 & ev.getAction()) >> 8;
        int id = ev.getPointerId(n);
        if (id == this.activePointerId) {

            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            int newPointerIndex = n == 0 ? 1 : 0;
            this.downX = ev.getX(newPointerIndex);
            this.downY = ev.getY(newPointerIndex);
            this.downScrollX = this.getScrollX();
            this.activePointerId = ev.getPointerId(newPointerIndex);
            
            if (this.velocityTracker != null) {
                this.velocityTracker.clear();
            }
        }
        break;
    }

    case MotionEvent.ACTION_MOVE: {
        int activePointerIndex = ev.findPointerIndex(this.activePointerId);
        float x = ev.getX(activePointerIndex);
        float y = ev.getY(activePointerIndex);
        int dx = (int) Math.abs(x - this.downX);
        int dy = (int) Math.abs(y - this.downY);
        boolean xMoved = dx > this.horizontalSlop;
        boolean xMoved2 = dx > this.touchSlop;
        boolean yMoved = dy > this.touchSlop;
        // Nothing is decided until the finger passes touchSlop on either axis.
        if (!xMoved2 && !yMoved) {
            break;
        }
        // A mostly horizontal move past horizontalSlop starts a drag and tells LetterListView. A
        // smaller horizontal move keeps the state, so later MOVEs are tested again. A mostly
        // vertical move sets SETTLING for the rest of the gesture.
        if (dragState != SCROLL_STATE_SETTLING && dx > dy) {
            if (xMoved) {
                this.dragState = SCROLL_STATE_DRAGGING;
                LetterListView.onParentScrollStarted();
            }
        } else {
            this.dragState = SCROLL_STATE_SETTLING;
        }

        break;
    }
}
    // The gesture is taken only in the DRAGGING state.
    return dragState != SCROLL_STATE_SETTLING && dragState != SCROLL_STATE_NONE;
  }

  /**
   * When the tracked pointer lifts, the other of the first two pointers takes over, and the start
   * point and scroll are reset so the drag continues without a jump.
   */
  void handlePointerUp(MotionEvent ev) {
      final int x = (0xFF00 & ev.getAction()) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
      final int pointerId = ev.getPointerId(x);
      if (pointerId == this.activePointerId) {
          // This was our active pointer going up. Choose a new
          // active pointer and adjust accordingly.
          final int newPointerIndex = x == 0 ? 1 : 0;
          downX = ev.getX(newPointerIndex);
          downY = ev.getY(newPointerIndex);
          this.downScrollX = this.getScrollX();
          this.activePointerId = ev.getPointerId(newPointerIndex);
          
          if (this.velocityTracker != null) {
              this.velocityTracker.clear();
          }
      }
  }
  
  /**
   * A touch counts as on the divider when x is within edgeSlop of the layout's right edge and y
   * lies below the top band of height verticalSlop. With edgeSlop 16 and width 1280, x must be
   * above 1264.
   */
  private boolean isTouchOnDivider(MotionEvent ev) {
      int sx = (int) ev.getX();
      int sy = (int) ev.getY();
      return (Math.abs(width - sx) < edgeSlop && sy > verticalSlop);
  }
  
  /**
   * The index is clamped to the existing pages. With contentOffset 400 and width 1280, page 3
   * gives 400 + 2*1280 = 2960.
   */
  private int computePageOffset(int pageIndex)
  {
    pageIndex = Math.max(0, Math.min(pageIndex, getPageCount() - 1));
    int offset;
    if (pageIndex == 0)
      offset = 0;
    else {
      offset = this.contentOffset + (pageIndex - 1) * this.width;
    }

    return offset;
  }

  /**
   * Counts every child, the side page and GONE ones included.
   */
  public int getPageCount()
  {
    return getChildCount();
  }

  void moveToPage(int page)
  {
    selectPage(page, true);
  }

  /**
   * pageCount here is the number of pages crossed. Up to one page, the duration follows the
   * distance; more pages take pageDistance each. A zero result is replaced by |dx| in ms, so dx 3
   * on width 1280 gives 3 ms. The scroller always runs, and animate only decides whether
   * onPageUnselected is sent.
   */
  void selectPage(int pageIndex, boolean animate)
  {
    int duration;
    int pageCount;
    if (!this.laidOut) {
      this.pendingPageIndex = pageIndex;
      this.pendingSmoothScroll = animate;
    }
    else {
      pageIndex = Math.max(0, Math.min(pageIndex, getPageCount() - 1));
      pageCount = Math.abs(pageIndex - this.currentPage);
      // Counts as a change when the target differs from the current page or from a still-pending
      // target.
      boolean pageChanging = ((this.pendingPage != -1) && (this.pendingPage != pageIndex)) || (this.currentPage != pageIndex);
      this.pendingPage = pageIndex;
      int newX = computePageOffset(pageIndex);
      int sx = getScrollX();
      int dx = newX - sx;
      if (pageCount <= 1)
        duration = computeDurationForDistance(dx);
      else {
        duration = this.pageDistance * pageCount;
      }
      awakenScrollBars(duration);
      if (duration == 0) {
        duration = Math.abs(dx);
      }
      if (!this.scroller.isFinished())
        this.scroller.abortAnimation();
      this.scroller.startScroll(sx, 0, dx, 0, duration);
      if ((pageChanging) && (animate))
        notifyPageChanged(this.pendingPage, false);
      invalidate();
    }
  }

  /**
   * Page indexes match child indexes, so page 0 hands the listener the side page.
   */
  private void notifyPageChanged(int pageIndex, boolean selected)
  {
    if (this.pageListener != null) {
      if (selected) 
        this.pageListener.onPageSelected(getChildAt(pageIndex), pageIndex);
      else {
        this.pageListener.onPageUnselected(getChildAt(pageIndex), pageIndex);
      }
    }

    if (this.scrollListener != null)
      this.scrollListener.onScrollOffset(getCurrentPosition());
  }

  /**
   * Before layout this returns currentPage. Afterwards it returns a fractional page: 0 to 1 across
   * the side width, then 1 plus whole view widths. With contentOffset 400 and width 1280, scrollX
   * 1040 gives 1 + 640/1280 = 1.5.
   */
  private float getCurrentPosition()
  {
    int scrollX = getScrollX();
    float pageNumber;
    if (!this.laidOut) {
      pageNumber = this.currentPage;
    } else {
      if (scrollX < this.contentOffset) {
        // Both divisions are float divisions, so the result keeps the fraction. For example,
        // 500 / 760 gives about 0.66.
        pageNumber = (float) scrollX / this.contentOffset;
      } 
      else
        pageNumber = (float) (scrollX - this.contentOffset) / this.width + 1;
    }
    return pageNumber;
  }
  
  /**
   * Applies only while no gesture state is set: the playback and back-button checks on the middle
   * page, and the playing-bar check on the last page, test the touch's y.
   */
  private boolean shouldPassTouchToActivity(MotionEvent e){
      return (dragState == SCROLL_STATE_NONE)
              &&
              ((isMiddlePage() && MediaActivity.isPlaybackBarOpen())
                     || (isMiddlePage() && NetMediaTabActivity.updateBackVisibility((int) e.getY()))
                     || (isMiddlePage() && MediaActivity.isInPlaybackBar((int) e.getY()))
                     || (isLastPage() && MediaActivity.isInPlayingBar((int) e.getY())));
  }
  
  public static boolean isSideBarEnabled(){
      return enabled;
  }

  /** The side bars on screen; isIdle asks them. */
  private static final java.util.Set<KGSideBarLayout> attachedBars =
          java.util.Collections.newSetFromMap(new java.util.WeakHashMap<KGSideBarLayout, Boolean>());

  @Override
  protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Registers this bar so isIdle can check it while it is on screen.
      attachedBars.add(this);
  }

  @Override
  protected void onDetachedFromWindow() {
      attachedBars.remove(this);
      super.onDetachedFromWindow();
  }

  /** True when no side bar on screen is being dragged or settling. */
  public static boolean isIdle() {
      for (KGSideBarLayout bar : attachedBars) {
          if (bar.dragState != SCROLL_STATE_NONE) {
              return false;
          }
      }
      return true;
  }

  protected KGSideBarLayout()
  {
    super(null);
  }

  /** From a layout: attributes leftSide / rightSide name the side page (a ViewAnimator) and the content page. */
  public KGSideBarLayout(Context context, android.util.AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    this.scroller = new Scroller(context, new android.view.animation.DecelerateInterpolator());
    android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, com.zaltatro.playerHD.R.styleable.KGSideBarLayout);
    this.leftSideId = a.getResourceId(com.zaltatro.playerHD.R.styleable.KGSideBarLayout_leftSide, 0);
    this.rightSideId = a.getResourceId(com.zaltatro.playerHD.R.styleable.KGSideBarLayout_rightSide, 0);
    a.recycle();
    android.view.ViewConfiguration configuration = android.view.ViewConfiguration.get(context);
    this.touchSlop = configuration.getScaledTouchSlop();
    this.horizontalSlop = this.touchSlop * 2;
    this.maxVelocity = configuration.getScaledMaximumFlingVelocity();
    // the side page is as wide as the navigation the tablet pages leave beside their content
    // (kg_ui_nav_width_*); the rest of the screen shows the content page beside it. A tap within
    // edgeSlop (the touch slop) of the right edge, on the side page, opens the content page.
    android.content.res.Resources res = context.getResources();
    this.edgeSlop = this.touchSlop;
    this.sideWidth = res.getDimensionPixelSize(
        res.getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT
            ? com.zaltatro.playerHD.R.dimen.kg_ui_nav_width_portrait : com.zaltatro.playerHD.R.dimen.kg_ui_nav_width_landscape);
    // Height of the navigation button image; touches in that top band never count as divider taps.
    this.verticalSlop = context.getResources().getDrawable(com.zaltatro.playerHD.R.drawable.btn_title_navigation_default).getIntrinsicHeight();
    this.pageDistance = 300;
    this.needsInitialPosition = true;
    // -1 marks no pending page, no deferred request and no tracked pointer.
    this.pendingPage = -1;
    this.pendingPageIndex = -1;
    this.activePointerId = -1;
  }

  public void setOnPageChangeListener(PageChangeListener listener)
  {
    this.pageListener = listener;
  }

  public void setOnScrollListener(ScrollListener listener)
  {
    this.scrollListener = listener;
  }

  /** Side page <-> content page. */
  public void toggle()
  {
    // Any page other than 0, the third page included, goes back to the side page.
    if (isFirstPage())
      showRightSide();
    else
      showLeftSide();
  }
}
