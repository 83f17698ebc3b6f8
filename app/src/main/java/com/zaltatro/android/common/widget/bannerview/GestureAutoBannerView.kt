package com.zaltatro.android.common.widget.bannerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A carousel of full-size pages that turns to the next page by itself every few seconds and
 * wraps round at the end. Subclasses give the view of each page; the selected page is reported
 * when a turn settles.
 */
abstract class GestureAutoBannerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : GestureAutoRecycleView(context, attributeSet) {

    /** Time a page stays before the next one comes, in ms. */
    var turnInterval = 5000L

    private var viewCount = 0
    private var currentPosition = 0
    private var autoScroll = true
    private var indicator: BannerIndicatorView? = null
    private val snapHelper = PagerSnapHelper()
    private val pageLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    private val turnTask = object : Runnable {
        override fun run() {
            if (viewCount > 1) {
                smoothScrollToPosition((currentPosition + 1) % viewCount)
            }
            postDelayed(this, turnInterval)
        }
    }

    init {
        setLayoutManager(pageLayoutManager)
        snapHelper.attachToRecyclerView(this)
        adapter = PageAdapter()
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapped = snapHelper.findSnapView(pageLayoutManager) ?: return
                    val position = pageLayoutManager.getPosition(snapped)
                    if (position != currentPosition && position in 0 until viewCount) {
                        currentPosition = position
                        indicator?.setSelected(position)
                        onItemSelected(position)
                    }
                }
            }
        })
    }

    /** The view of the page at position, to be put into parent. */
    abstract fun getItemView(parent: ViewGroup, position: Int): View

    /** Told when a page becomes the one shown. */
    protected open fun onItemSelected(position: Int) {
    }

    /** Back to the first page, all pages drawn anew. */
    open fun reset() {
        currentPosition = 0
        adapter?.notifyDataSetChanged()
        scrollToPosition(0)
    }

    /** Sets how many pages there are and starts again from the first. */
    fun setViewCount(count: Int) {
        viewCount = count
        indicator?.setCount(count)
        reset()
        if (count > 0) {
            onItemSelected(0)
        }
        restartTurning()
    }

    /** The dots that follow the shown page. */
    fun setBannerViewIndicator(indicator: BannerIndicatorView?) {
        this.indicator = indicator
        indicator?.setCount(viewCount)
        indicator?.setSelected(currentPosition)
    }

    /** Turns the pages by itself (or not) every intervalMs. */
    fun setAutoScroll(enable: Boolean, intervalMs: Int) {
        startAutoScroll(enable, intervalMs.toLong())
    }

    fun startAutoScroll(enable: Boolean, intervalMs: Long) {
        autoScroll = enable
        turnInterval = intervalMs
        restartTurning()
    }

    fun stopAutoScroll() {
        autoScroll = false
        removeCallbacks(turnTask)
    }

    /** Stops turning for good (the page is going). */
    fun release() {
        stopAutoScroll()
        indicator = null
    }

    private fun restartTurning() {
        removeCallbacks(turnTask)
        if (autoScroll && isAttachedToWindow && viewCount > 1) {
            postDelayed(turnTask, turnInterval)
        }
    }

    /** A finger holds the turning; the next turn counts from its lift. */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> removeCallbacks(turnTask)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> restartTurning()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartTurning()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turnTask)
        super.onDetachedFromWindow()
    }

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val page = FrameLayout(parent.context)
            page.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT
            )
            return object : RecyclerView.ViewHolder(page) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val page = holder.itemView as FrameLayout
            page.removeAllViews()
            val view = getItemView(page, position)
            (view.parent as? ViewGroup)?.removeView(view)
            page.addView(view, FrameLayout.LayoutParams(-1, -1))
        }

        override fun getItemCount(): Int = viewCount
    }
}
