/*
 * A HorizontalScrollView that decides, on each touch event and before normal dispatch, whether its
 * parent may intercept the gesture. A down claims the gesture. Moves past the touch slop hand it
 * back to the parent when they are mostly vertical, or when the content cannot scroll further in
 * the finger's direction. Up and cancel claim it again. downX and downY, recorded at the down
 * event, are the reference for every later move.
 */
package com.zaltatro.common.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.HorizontalScrollView
import com.zaltatro.common.utils.KGLog
import kotlin.math.abs
import kotlin.math.sign

class NestedHorizontalScrollView : HorizontalScrollView {
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    private fun canScrollInDirection(dx: Float): Boolean {
        // A finger moving right gives dx > 0 and direction -1, which asks whether the content can
        // still scroll back toward its start.
        val direction = -sign(dx).toInt()
        return canScrollHorizontally(direction)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                // Halving dx means a horizontal drag must travel twice the slop, and a vertical
                // drag wins when abs(dy) exceeds abs(dx) / 2. For example, dx 30 and dy 16 give 15
                // against 16, so the parent may intercept.
                val scaledDx = abs(dx) * .5f
                val scaledDy = abs(dy) * 1f
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    if (scaledDy > scaledDx) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else if (canScrollInDirection(dx)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                        KGLog.d("dispatchTouchEvent", "move event disallow=true+++++")
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                        KGLog.d("dispatchTouchEvent", "move event disallow=false_____")
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
