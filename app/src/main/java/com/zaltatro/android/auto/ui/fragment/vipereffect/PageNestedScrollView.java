/*
 * Snaps a NestedScrollView to one of two resting points, scroll 0 (top) or pageHeight (bottom),
 * whenever a touch ends. The current state decides which threshold applies, so leaving either
 * resting point needs at least minScrollY of travel. Until setPageMetrics is called both values
 * are 0, so a release in the top state scrolls to 0 but reports the bottom state. Listener
 * callbacks fire as each smooth scroll starts.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.IntRange;
import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView，支持停靠在页面上方或下方两种状态
 */
public class PageNestedScrollView extends NestedScrollView {

    private int pageHeight;
    private int minScrollY;

    private static final int STATE_TOP = 1;
    private static final int STATE_BOTTOM = 2;
    /**
     * Starts in the top state; only scrollToTop and scrollToBottom change it.
     */
    private int pageState = STATE_TOP;

    private OnPageListener pageListener;

    public PageNestedScrollView(Context context) {
        this(context,null);
    }

    /**
     * 停靠到顶部或底部
     */
    private void updateScrollState(){
        //当前放手时，滚动的y
        int currentScrollY = getScrollY();
        //根据当前滚动的y，停靠到顶部or底部
        int bottomScrollY = pageHeight - minScrollY;
        // Example with pageHeight 600 and minScrollY 100: from top, a release at 80 returns to top
        // and one at 150 goes to bottom; from bottom, a release at 520 stays (above 500) and one
        // at 480 goes to top.
        if (pageState == STATE_TOP){
            if (currentScrollY< minScrollY){
                scrollToTop();
            }else {
                scrollToBottom();
            }
        }else{
            if (currentScrollY>bottomScrollY){
                scrollToBottom();
            }else {
                scrollToTop();
            }
        }

    }

    /**
     * 设置页面高度与停靠阈值
     *
     * @param pageHeight 停靠到底部时的滚动距离
     * @param minScrollYPage 切换停靠状态所需的最小滚动距离
     */
    public void setPageMetrics(@IntRange(from = 0, to = Integer.MAX_VALUE) int pageHeight, @IntRange(from = 0, to = Integer.MAX_VALUE) int minScrollYPage){
        this.pageHeight = pageHeight;
        this.minScrollY = minScrollYPage;
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop(){
        // The state and the callback change at once while the scroll is still animating, so
        // onPageTop can run before the view reaches 0.
        smoothScrollTo(0,0);
        pageState = STATE_TOP;
        if (pageListener!=null) pageListener.onPageTop();
    }

    /**
     * 停止滚动并重置到顶部
     */
    public void resetToTop(){
        fling(0);
        scrollToTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The superclass handles the gesture first so the scroll position follows the finger; on
        // release or cancel the view then snaps from that position.
        boolean result = super.onTouchEvent(motionEvent);

        //松手
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
            updateScrollState();
        }
        return result;

    }

    /**
     * 滚动到底部
     */
    public void scrollToBottom(){
        smoothScrollTo(0,pageHeight);
        // As in scrollToTop, the state and onPageBottom change before the animation ends.
        pageState = STATE_BOTTOM;
        if (pageListener!=null) pageListener.onPageBottom();
    }

    public PageNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The one- and two-argument constructors chain here with null attrs and defStyleAttr 0.
     */
    public PageNestedScrollView(Context context, AttributeSet attrs, @IntRange(from = Integer.MIN_VALUE, to = Integer.MAX_VALUE) int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setOnPageListener(OnPageListener listener) {
        this.pageListener = listener;
    }

    public interface OnPageListener{
        void onPageTop();
        void onPageBottom();
    }

}
