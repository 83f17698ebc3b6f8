/*
 * A ScrollView that, while scrolled to the top, turns vertical drags into resizing a header above
 * a content view, by half the finger travel. Child 0 must hold a container whose children 0 and 1
 * are the KGSildeHeaderDragView header and the content; both are looked up on the first measure.
 * onInterceptTouchEvent records the start of each gesture, dispatchTouchEvent resizes the header
 * on moves, and onTouchEvent on release posts the final height and may start a rollback reported
 * to RollBackListener. headerExpanded tracks whether the header is taller than its default height.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zaltatro.android.useraccount.KGSildeHeaderDragView;

public class KGDragPullScrollView extends ScrollView {
    private Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries release messages whose arg1 is the final slide height: what 0 when the header was
     * expanded or already rolling back, what 1 otherwise; the next touch-down removes both.
     */
    private Handler touchHandler = new Handler(Looper.getMainLooper());
    /**
     * Y of the previous move at the top, used to tell a pull down from a pull up.
     */
    private float lastY;
    /**
     * Set when a pull-up move has been rewritten as a down, so only the first such move per
     * gesture is; cleared on release.
     */
    private boolean slideTriggered;
    private KGSildeHeaderDragView headerDragView;
    private View contentView;
    /**
     * Header height at touch-down; each slide height adds half the drag to it.
     */
    private int initialSlideHeight;
    private PullScrollListener scrollListener;
    private int scrollY;
    private float downY;
    private boolean headerExpanded;
    private RollBackListener rollBackListener;
    /**
     * Kept so a default set before the header is found is forwarded in onMeasure; 0 if never set.
     */
    private int defaultHeaderHeight;
    private boolean rollingBack;
    
    /**
     * Top of child 0 as of the last move seen by onTouchEvent.
     */
    private int currentTop;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The lookup runs once, since headerDragView stays set afterwards; the casts throw
        // ClassCastException if the hierarchy differs. The stored default is forwarded, then the
        // header is sized to the header's default height.
        if(headerDragView == null) {
            ViewGroup rootView = (ViewGroup) getChildAt(0);
            ViewGroup contentContainerView = (ViewGroup) rootView.getChildAt(0);
            headerDragView = (KGSildeHeaderDragView) contentContainerView.getChildAt(0);
            contentView = contentContainerView.getChildAt(1);
            setDefaultSlideHeaderViewHeight(defaultHeaderHeight);
            applyDefaultHeaderHeight();
        }
    }

    public void setOnRollBackListener(RollBackListener listener) {
        rollBackListener = listener;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Drops the what-0 and what-1 messages posted by the previous release, so they don't
            // act on the new gesture, and ends its rollback. Records the start Y and the header
            // height that later slide heights build on.
            touchHandler.removeMessages(0);
            touchHandler.removeMessages(1);
            rollingBack = false;
            downY = lastY = ev.getY();
            initialSlideHeight = headerDragView.getSlideHeaderViewHeight();
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The position is read before ScrollView handles the event, so the listener sees the
        // offset as it was when the event arrived.
        if(scrollListener != null) {
            scrollY = getScrollY();
            scrollListener.onScrollChanged(scrollY);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP: {
            delayHandler.sendMessageDelayed(delayHandler.obtainMessage(), 25);
            
            // Three cases: expanded and not rolling back starts a rollback and sends what 0; not
            // expanded with child 0 at top sends what 1; already rolling back sends what 0.
            if(!rollingBack) {
                if(headerExpanded) {
                    startRollBack();
                    // Down at 100, up at 300 and a start height of 200 give 100 + 200 = 300;
                    // unlike the move path this value is not clamped at 0.
                    touchHandler.sendMessage(touchHandler.obtainMessage(0, ((int)(ev.getY() - downY)/2 + initialSlideHeight), 0));
                } else if(getChildAt(0).getTop() == 0) {
                    touchHandler.sendMessage(touchHandler.obtainMessage(1, ((int)(ev.getY() - downY)/2 + initialSlideHeight), 0));
                }
            } else {
                touchHandler.sendMessage(touchHandler.obtainMessage(0, ((int)(ev.getY() - downY)/2 + initialSlideHeight), 0));
            }
            // Lets the next pull-up rewrite a move into a down again.
            slideTriggered = false;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            currentTop = getChildAt(0).getTop();
            break;
        }
        }
        return super.onTouchEvent(ev);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Only moves while scrolled to the very top drive the header; all other events pass
        // through unchanged.
        if(ev.getAction() == MotionEvent.ACTION_MOVE && this.getScrollY() == 0) {
            float moveY = ev.getY() - lastY;
            // The cast comes before the integer halving: start 200, down 500, now 300 gives -100 +
            // 200 = 100; now 0 would give -50 and is clamped to 0.
            int slideHeight = (int) (ev.getY() - downY) /2 + initialSlideHeight;
            slideHeight = slideHeight < 0 ? 0 : slideHeight;
            float s = Math.abs(downY-ev.getY());
            ViewConfiguration conf = ViewConfiguration.get(getContext());
            // Movement within the touch slop from the down point neither resizes nor rewrites the
            // event.
            if( s > conf.getScaledTouchSlop() ) {
                    if (moveY > 0) {    // pull down
                        if(getChildAt(0).getTop() == 0) {
                        	if(currentTop < 0) {
                        	}
                            setHeaderHeight(slideHeight);
                            // Rewritten as a cancel, the move reaches ScrollView and its children
                            // as the end of their gesture instead of a scroll while the header
                            // grows.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            slideTriggered = false;
                        }
                    } else if (moveY < 0) {   // pull up
                        if (getChildAt(0).getTop() == 0) {
                            setHeaderHeight(slideHeight);
                            // Once the content sits within a pixel of its container's top, the
                            // first such move becomes a down so ScrollView starts a fresh scroll
                            // from here. Since it is now a down, this class's
                            // onInterceptTouchEvent also runs, resetting downY, initialSlideHeight
                            // and rollingBack at this point.
                            if(contentView != null && contentView.getTop() <= 1) {
                                if(!slideTriggered) {
                                    ev.setAction(MotionEvent.ACTION_DOWN);
                                    slideTriggered = true;
                                }
                            }
                        }
                    }
            }

            // Updated on every move at the top, so the next direction is measured from this event.
            lastY = ev.getY();
        }
        try {
            // If dispatch throws, the event is reported as not handled, since result stays false.
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // dispatch failures are ignored
        }
        return result;
    }
    
    private void applyDefaultHeaderHeight() {
        if(headerDragView != null) {
            setHeaderHeight(headerDragView.getDefaultSlideHeaderViewHeight());
        }
    }

    /**
     * Unless rolling back, crossing the default flips headerExpanded: with default 200, 250 sets
     * it, 150 clears it, and exactly 200 leaves it as it was.
     */
    private void setHeaderHeight(int height) {
        headerDragView.setSlideHeaderViewHeight(height, contentView);
        if(!rollingBack) {
            if (height > headerDragView.getDefaultSlideHeaderViewHeight() && !headerExpanded) {
                headerExpanded = true;
            } else if (height < headerDragView.getDefaultSlideHeaderViewHeight() && headerExpanded) {
                headerExpanded = false;
            }
        }
    }
    
    /**
     * Until the next touch-down clears rollingBack, resizes leave headerExpanded alone and a release
     * sends what 0.
     */
    private void startRollBack() {
        rollingBack = true;
        if(rollBackListener != null) {
            rollBackListener.onRollBack(this, contentView);
        }
    }

    /**
     * Before the first measure the header is not yet found, so the value is only stored and
     * onMeasure forwards it later.
     */
    public void setDefaultSlideHeaderViewHeight(int height) {
        defaultHeaderHeight = height;
        if(headerDragView != null) {
            headerDragView.setDefaultSlideHeaderViewHeight(height, contentView);
        }
    }
    
    /**
     * Needs the header found by the first measure; called earlier, headerDragView is null and this
     * throws.
     */
    public void setSlideHeaderBackground(Bitmap slideBitmap){
    	headerDragView.setSlideHeaderBackground(slideBitmap);
    }
    
    public void setSlideHeaderBackground(int resId){
        headerDragView.setSlideHeaderBackground(resId);
    }
    
    /**
     * Told when a release with the header expanded starts a rollback.
     */
    public interface RollBackListener {
        void onRollBack(KGDragPullScrollView scrollView, View contentView);
    }

    public void setOnScrollListener(PullScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    public KGDragPullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Receives getScrollY at the start of each touch event onTouchEvent handles.
     */
    public interface PullScrollListener {
        void onScrollChanged(int scrollY);
    }


}
