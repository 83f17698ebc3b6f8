/*
 * Keeps horizontal swipes inside this RecyclerView by stopping its parent from intercepting
 * touches, and gives the gesture back once the finger moves clearly vertically. dispatchTouchEvent
 * raises the parent's disallow-intercept flag on down and lowers it on a vertical move past the
 * touch slop or on up and cancel, while onTouchEvent claims every event. When consumeTouch is
 * false, both overrides give plain RecyclerView handling.
 */
package com.zaltatro.android.common.widget.bannerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.utils.KGLog
import kotlin.math.abs

/**
 *
 * @ClassName:      GestureAutoRecycleView
 * @Description:     处理左右滑动事件
 */
open class GestureAutoRecycleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : RecyclerView(context, attributeSet) {

    private var consumeTouch = true

    private var touchSlop: Float = ViewConfiguration.get(context).scaledTouchSlop.toFloat()

    private var downX = 0f

    private var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if(!consumeTouch){
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                downX = ev.x
                // Blocks interception from the first event so a scrolling parent cannot take a
                // horizontal swipe; this branch then falls through to the final super call.
                parent.requestDisallowInterceptTouchEvent(true)

                if (KGLog.DEBUG) {
                    KGLog.d("GestureAutoRecycleView", "水平滑动： ACTION_DOWN ")
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val moveY = ev.y
                val moveX = ev.x

                val yDiff = downY - moveY
                val xDiff = downX - moveX
                // Example: with a slop of 8, a down at (100, 100) and a move to (103, 115) give
                // yDiff -15 and xDiff -3, so the parent may now intercept and scroll.
                if (abs(yDiff) > abs(xDiff) && abs(yDiff) > touchSlop) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
                return super.dispatchTouchEvent(ev)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (KGLog.DEBUG) {
                    KGLog.d("GestureAutoRecycleView", "ACTION_UP、ACTION_CANCEL false")
                }
                parent.requestDisallowInterceptTouchEvent(false)
                return super.dispatchTouchEvent(ev)
            }

            else -> return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return if (!consumeTouch) {
            super.onTouchEvent(e)
        } else {
            // Errors from RecyclerView's own handling are logged and dropped, and true is returned
            // either way so this view keeps getting the gesture.
            try {
                super.onTouchEvent(e)
            } catch (e: Exception) {
                KGLog.printException(e)
            }
            return true
        }
    }

    protected fun getConsumeTouch() = consumeTouch

    protected fun setConsumeTouch(consume: Boolean) {
        consumeTouch = consume
    }
}
