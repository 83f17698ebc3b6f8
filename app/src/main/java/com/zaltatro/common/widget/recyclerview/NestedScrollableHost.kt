/*
 * Wraps a single scrollable child inside a ViewPager2 and, before normal dispatch of each touch
 * event, tells its parent whether ancestors may intercept, so the child and the pager do not both
 * act on one drag. On down it records the start point and whether the touch began on a TabLayout
 * or the banner. That flag is held in bannerTouch and keeps the parent blocked for the rest of the
 * gesture. On moves past the slop, the drag goes to the ancestors when it crosses the pager's
 * axis. It also goes to them when neither the banner nor the child can scroll that way and the
 * pager is not at an end page in the finger's direction.
 */
package com.zaltatro.common.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zaltatro.android.common.widget.bannerview.GestureAutoBannerView
import com.zaltatro.android.common.widget.bannerview.GestureAutoRecycleView
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.widget.ViewTouchHelper
import kotlin.math.abs
import kotlin.math.sign

class NestedScrollableHost : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var bannerTouch = false

    /**
     * orientation takes ViewPager2's values, 0 for horizontal and 1 for vertical, and any other
     * value throws. A missing child counts as not scrollable.
     */
    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        val direction = -delta.sign.toInt()
        return when (orientation) {
            0 -> getChild()?.canScrollHorizontally(direction) ?: false
            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun canChildScrollForEvent(
        event: MotionEvent,
        orientation: Int,
        delta: Float
    ): Boolean {
        // In a horizontal pager, a touch inside the layout_la_banner recycler view counts as
        // scrollable if that view can move that way. Otherwise the answer falls back to the
        // wrapped child, as in canChildScroll.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            0 -> {
                val banner = findViewById<View>(ResourceIds.Id.layout_la_banner)
                if (banner is GestureAutoRecycleView && ViewTouchHelper.isTouchInView(event, banner)) {
                    if (banner.canScrollHorizontally(direction)) {
                        true
                    } else {
                        getChild()?.canScrollHorizontally(direction) ?: false
                    }
                } else {
                    getChild()?.canScrollHorizontally(direction) ?: false
                }
            }

            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Depth-first search over the whole subtree that returns the first TabLayout met;
     * isBannerTouch runs it on every down event.
     */
    private fun findTabLayout(view: View): TabLayout? {
        if (view is TabLayout) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val result = findTabLayout(view.getChildAt(i))
                if (result != null) return result
            }
        }
        return null
    }

    private fun getChild(): View? {
        return if (childCount > 0) getChildAt(0) else null
    }

    private fun isBannerTouch(ev: MotionEvent): Boolean {
        // 检查是否在 TabLayout 或首页 Banner 区域内
        val tabLayout = findTabLayout(this)
        // A TabLayout wins over the banner. The banner_view only counts when it is a
        // GestureAutoBannerView. With neither present, the touch is never a banner touch.
        val targetView = tabLayout ?: findViewById<View>(ResourceIds.Id.banner_view).takeIf {
            it is GestureAutoBannerView
        } ?: return false

        return ViewTouchHelper.isTouchInView(ev, targetView)
    }

    // 获取最近的 parent ViewPager2
    private fun getParentViewPager(): ViewPager2? {
        // Walks up through View parents only, so it returns null on reaching a parent that is not
        // a View without having met a ViewPager2.
        var v = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return v as? ViewPager2
    }

    private fun handleTouchEvent(event: MotionEvent) {
        // A drag that lands on the TabLayout or the banner stays theirs after the finger leaves them.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) bannerTouch = isBannerTouch(event)
        // Without an enclosing ViewPager2 nothing is requested and events dispatch normally.
        // bannerTouch has already been updated above, so it is still current.
        val parentViewPager = getParentViewPager() ?: return
        val orientation = parentViewPager.orientation

        // 判断子 View 在该方向上是否可以滑动
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            // A child that cannot scroll either way along the pager's axis leaves interception to
            // the pager's default handling.
            return
        }

        // 如果触摸在 TabLayout 或 Banner 上，阻止父 View 拦截
        if (bannerTouch) {
            parent.requestDisallowInterceptTouchEvent(true)
            return
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                // 暂时阻止父 View 拦截
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                val dy = event.y - downY
                val isHorizontal = orientation == 0

                // The delta along the pager's axis is halved, so a cross-axis drag wins close
                // cases. In a horizontal pager, dx 40 and dy 25 give 20 against 25, which counts
                // as perpendicular.
                val scaledDx = (if (isHorizontal) 0.5f else 1.0f) * abs(dx)
                val scaledDy = (if (isHorizontal) 1.0f else 0.5f) * abs(dy)

                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    if (isHorizontal == (scaledDy > scaledDx)) {
                        // Gesture is perpendicular, allow all parents to intercept
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // Gesture is parallel, query child if movement in that direction is possible
                        val delta = if (isHorizontal) dx else dy
                        if (canChildScrollForEvent(event, orientation, delta)) {
                            // Child can scroll, disallow all parents to intercept
                            if (KGLog.DEBUG) KGLog.d("NestedScrollableHost", "canChildScroll true")
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            // On the first page with a rightward drag, or the last page with a
                            // leftward one, the parent stays blocked and the method returns. The
                            // pager's adapter must be non-null here.
                            if (getParentViewPager()!!.currentItem == 0 && dx > 0
                                || getParentViewPager()!!.currentItem == getParentViewPager()!!.adapter!!.itemCount - 1 && dx < 0
                            ) {
                                if (KGLog.DEBUG) KGLog.d(
                                    "NestedScrollableHost",
                                    "水平滑动，在最左与最右！！"
                                )
                                parent.requestDisallowInterceptTouchEvent(true)
                                return
                            }
                            if (KGLog.DEBUG) KGLog.d("NestedScrollableHost", "水平滑动，不在最左与最右")
                            // Child cannot scroll, allow all parents to intercept
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Up and cancel end with the parent blocked again, the same state that a down
                // sets.
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        handleTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
