/*
 * Turns touches on this view into player gestures and reports each one to the DispatchListener: a
 * delayed single click, a double click, one swipe left or right, and a downward swipe.
 * dispatchTouchEvent records the down point and forwards down, up and other non-move events to an
 * optional ViewPager. It then sorts each move; when a ViewPager is set, horizontal moves go to it
 * and no swipe callback fires. Taps reach a GestureDetector through onTouchEvent, and moves this
 * view consumes are fed to it directly because they skip super. The scrolled flag, reset on each
 * down, lets the first callback of a gesture suppress the rest.
 */
package com.zaltatro.android.widget

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.ViewConfigurationCompat
import com.zaltatro.android.common.widget.ViewPager
import com.zaltatro.common.utils.KGLog

class PlayerGestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private var dispatchListener: DispatchListener? = null
) : View(context, attrs, defStyleAttr) {

    /**
     * Optional view whose bounds, copied into hitRect by setPagerLyric, decide whether a downward
     * move may switch to the bottom.
     */
    private var pagerLyricView: View? = null
    private var viewPager: ViewPager? = null

    private var handler = Handler(Looper.getMainLooper())
    private var downX = 0F
    private var downY = 0F
    /**
     * True when the last down landed outside hitRect; starts false and is recomputed on down only
     * while pagerLyricView is set, otherwise it keeps its previous value.
     */
    private var hitTouchEvent = false
    /**
     * Set by a single tap and cleared by a double tap or by singleClickRunnable, so the delayed
     * runnable only reports a click that no second tap cancelled.
     */
    private var clickPending = false
    /**
     * Latch for one gesture: set by every swipe notifier and by pager moves, cleared on
     * ACTION_DOWN.
     */
    private var scrolled = false
    private val hitRect = Rect()
    private val clickDelay = 300L
    /**
     * A swipe counts only once the movement along its axis exceeds this many pixels.
     */
    private var touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context))

    private val singleClickRunnable = Runnable {
        if (clickPending) {
            notifySingleClick()
        }
        clickPending = false
    }

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Cancels the single click posted by the first tap, so a double tap inside clickDelay
            // reports only onDoubleClick.
            override fun onDoubleTap(e: MotionEvent): Boolean {
                clickPending = false
                handler.removeCallbacks(singleClickRunnable)
                notifyDoubleClick()
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // The click is held for clickDelay (300 ms) rather than reported at once, giving
                // onDoubleTap time to cancel it.
                clickPending = true
                handler.postDelayed(singleClickRunnable, clickDelay)
                return true
            }
        })

    /**
     * Ties, including no movement at all, are not horizontal and fall through to the vertical
     * check.
     */
    private fun isHorizontalMove(ev: MotionEvent) =
        Math.abs(ev.x - downX) > Math.abs(ev.y - downY)

    /**
     * Example with a touchSlop of 16: down at (100, 100) and a move to (70, 110) give dx -30, and
     * |30| is above 16 and above |10| with dx below 0, so this is a left swipe.
     */
    private fun isSwipeLeft(ev: MotionEvent) =
        Math.abs(ev.x - downX) > touchSlop
                && Math.abs(ev.x - downX) > Math.abs(ev.y - downY)
                && ev.x - downX < 0

    private fun isSwipeRight(ev: MotionEvent) =
        Math.abs(ev.x - downX) > touchSlop
                && Math.abs(ev.x - downX) > Math.abs(ev.y - downY)
                && ev.x - downX > 0

    /**
     * Only downward movement counts; an upward move of any size is false here.
     */
    private fun isVerticalMove(ev: MotionEvent) = ev.y - downY > 0

    private fun isSwipeDown(ev: MotionEvent) =
        Math.abs(ev.y - downY) > touchSlop
                && Math.abs(ev.y - downY) > Math.abs(ev.x - downX)
                && ev.y - downY > 0

    /**
     * Each notifier fires its callback only if nothing fired since the last down, then latches
     * scrolled either way.
     */
    private fun notifySwitchToBottom() {
        if (!scrolled) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "switchToBottom isHitTouchEvent")
            }
            dispatchListener?.onSwitchToBottom()
        }
        scrolled = true
    }

    private fun notifySingleClick() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onSingleClick isHitTouchEvent")
        }
        dispatchListener?.onSingleClick()
    }

    private fun notifyDoubleClick() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onDoubleClick isHitTouchEvent")
        }
        dispatchListener?.onDoubleClick()
    }

    private fun notifyScrollToLeft() {
        if (!scrolled) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "scrollToLeft isHitTouchEvent")
            }
            dispatchListener?.onScrollToLeft()
        }
        scrolled = true
    }

    private fun notifyScrollToRight() {
        if (!scrolled) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "scrollToRight isHitTouchEvent")
            }
            dispatchListener?.onScrollToRight()
        }
        scrolled = true
    }

    /**
     * Moves are measured from downX/downY, which the down sets and which a move advances only when
     * neither branch consumes it; consumed moves keep the old reference, so displacement builds up
     * until a swipe crosses touchSlop.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                scrolled = false
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "down, mDownX=$downX, mDownY=$downY")
                }
                // The ViewPager gets the down directly so it can track the gesture that later
                // horizontal moves continue.
                val myViewPager = viewPager
                myViewPager?.dispatchTouchEvent(ev)

                pagerLyricView?.let {
                    hitTouchEvent = !hitRect.contains(downX.toInt(), downY.toInt())
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x
                val moveY = ev.y
                if (KGLog.DEBUG) {
                    KGLog.e(TAG, "move, moveX=$moveX, moveY=$moveY")
                }
                when {
                    // With a ViewPager set, horizontal moves go to it and the swipe callbacks
                    // never fire. Returning true skips super, so this move is passed to the
                    // gesture detector here.
                    isHorizontalMove(ev) -> {
                        gestureDetector.onTouchEvent(ev)
                        val myViewPager = viewPager
                        if (myViewPager != null) {
                            viewPager?.dispatchTouchEvent(ev)
                            if (!scrolled && KGLog.DEBUG) {
                                KGLog.d(TAG, "scrollHorizontal")
                            }
                            scrolled = true
                            // Returning true without super keeps this move from onTouchEvent;
                            // because the pager path latches scrolled, a later downward move in
                            // the same gesture cannot fire onSwitchToBottom.
                            return true
                        } else if (isSwipeLeft(ev)) {
                            notifyScrollToLeft()
                            return true
                        } else if (isSwipeRight(ev)) {
                            notifyScrollToRight()
                            return true
                        } else {
                            // Horizontal but still within touchSlop: the move is consumed with no
                            // callback and the reference point stays put.
                            return true
                        }
                    }
                    // A downward move counts only when the down was outside the lyric view's
                    // hitRect; upward moves, or moves after a down inside it, fall through and
                    // reset the reference point below.
                    hitTouchEvent && isVerticalMove(ev) -> {
                        gestureDetector.onTouchEvent(ev)
                        if (!scrolled && KGLog.DEBUG) {
                            KGLog.d(TAG, "scrollToBottom")
                        }
                        if (isSwipeDown(ev)) {
                            notifySwitchToBottom()
                        }
                        return true
                    }
                }
                // Reached only for moves neither branch consumed; this point becomes the reference
                // for the next move.
                downX = moveX
                downY = moveY
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "move, update point, mDownX=$downX, mDownY=$downY")
                }
            }
            else -> {
                // Up, cancel and other actions also go to the pager so it can end the gesture it
                // began on down.
                val myViewPager = viewPager
                myViewPager?.dispatchTouchEvent(ev)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Always returning true keeps this view receiving the rest of the gesture after the down,
     * which the GestureDetector needs to detect taps.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            gestureDetector.onTouchEvent(event)
        }
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // With the listener dropped, a click still pending in singleClickRunnable after detach
        // reaches no one.
        dispatchListener = null
    }

    interface DispatchListener {
        fun onSingleClick()
        fun onDoubleClick()
        fun onSwitchToBottom()
        fun onScrollToLeft()
        fun onScrollToRight()
    }

    fun setDispatchListener(dispatchListener: DispatchListener?) {
        this.dispatchListener = dispatchListener
    }

    fun setPagerLyric(pagerLyric: View?) {
        // Posted so the lyric view's hit rect is read on a later main-thread pass; hitRect is
        // copied once here and not updated if that view moves afterwards.
        post { pagerLyricView = pagerLyric?.also { v -> v.getHitRect(hitRect) } }
    }

    fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
    }

    companion object {
        private const val TAG = "DelayConstrainLayout"
    }
}
