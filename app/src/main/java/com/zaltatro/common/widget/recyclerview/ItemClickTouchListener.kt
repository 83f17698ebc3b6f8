/*
 * Turns single taps on a RecyclerView into item-click callbacks. Each intercepted touch event is
 * fed to a gesture detector built on first use, and its tap handler finds the child under the
 * finger and reports that child with its adapter position.
 */
package com.zaltatro.common.widget.recyclerview

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

class ItemClickTouchListener(
    val recyclerView: RecyclerView,
    val listener: ItemClickListener
) : RecyclerView.SimpleOnItemTouchListener() {

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private var gestureDetector: GestureDetectorCompat? = null

    private var gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                // This can be RecyclerView.NO_POSITION while the child is being removed or adapter
                // changes are pending, so listeners need to check for it.
                val position = recyclerView.getChildAdapterPosition(child)
                listener.onItemClick(child, position)
                return true
            }
            return false
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (gestureDetector == null) {
            gestureDetector = GestureDetectorCompat(recyclerView.context, gestureListener)  // 首次使用时创建手势检测器
        }
        // This returns true only when onSingleTapUp found a child, which makes the RecyclerView
        // intercept that event; otherwise the event passes on to the children.
        return gestureDetector!!.onTouchEvent(e)
        // 判断手势是否为点击，若是，则拦截触摸事件
    }
}
