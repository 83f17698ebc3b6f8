/*
 * Shows a seek bar between current-time and total-time labels. While the user drags, a popup above
 * the thumb shows the same two times. setOnSeekBarChangeListener wraps the caller's listener, and
 * each event updates the popup before being forwarded. Touch start shows the popup, user-driven
 * progress changes rewrite the current-time label and move the popup, and touch end dismisses it.
 * The popup is built once in init and reused, and computeThumbOffsetX gives its horizontal
 * position.
 */
package com.zaltatro.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.utils.DateUtils
import com.zaltatro.common.utils.SystemUtil

class KGPlayerSeekbarV60 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var currentTimeView: TextView
    private var totalTimeView: TextView
    private var seekBar: AutoSeekBar
    /**
     * Nullable by type only; createPopupWindow sets it during init.
     */
    private var popupWindow: PopupWindow? = null

    init {
        inflate(getContext(), ResourceIds.Layout.layout_kg_player_seekbar_v60, this)
        currentTimeView = findViewById(ResourceIds.Id.tv_current_time)
        totalTimeView = findViewById(ResourceIds.Id.tv_total_time)
        seekBar = findViewById(ResourceIds.Id.seek_bar)

        createPopupWindow()
    }

    private fun createPopupWindow() {
        val dialogLayout = LayoutInflater.from(context).inflate(ResourceIds.Layout.popup_thumb_progress, null)
        popupWindow = PopupWindow(dialogLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Not focusable and not outside-touchable, so the popup does not take focus or touches
            // from the window during a drag.
            isOutsideTouchable = false
            isFocusable = false
        }
    }

    /**
     * Copies the labels' text rather than formatting progress, so currentTimeView must be updated
     * first. The vertical offset is minus the bar's height minus 66.5dp, which places the popup
     * above the bar. A popup that is already showing is moved instead of shown again.
     */
    private fun showPopup(progress: Int) {
        popupWindow?.contentView?.findViewById<TextView>(ResourceIds.Id.tv_dialog_progress)?.let {
            it.text = currentTimeView.text
        }

        popupWindow?.contentView?.findViewById<TextView>(ResourceIds.Id.tv_dialog_total)?.let {
            it.text = totalTimeView.text
        }

        if (popupWindow?.isShowing == false) {
            popupWindow?.showAsDropDown(seekBar, computeThumbOffsetX(progress),
                -seekBar.height - SystemUtil.dip2px(context, 50f) - SystemUtil.dip2px(context, 16.5f))
        } else {
            updatePopupPosition(progress)
        }
    }

    private fun updatePopupPosition(progress: Int) {
        if (popupWindow?.isShowing == true) {
            val offsetX = computeThumbOffsetX(progress)
            // The -1 width and height keep the popup's current size, so only the offsets change.
            popupWindow?.update(seekBar,
                offsetX,
                (-seekBar.height - SystemUtil.dip2px(context, 50f) - SystemUtil.dip2px(context, 16.5f)),
                -1,
                -1
            )
        }
    }

    /**
     * Maps progress to a pixel offset along the track, excluding thumbOffset on each side. For
     * example, width 500, thumbOffset 10, progress 50 and max 100 give x = 480 * 50 / 100 = 240.
     * The result is 250 minus 46.5dp, which shifts the popup left of the thumb. A max of 0 (no
     * length yet) places it at the track's start.
     */
    private fun computeThumbOffsetX(progress: Int):Int{
        val max = seekBar.max
        val thumbOffset = seekBar.thumbOffset
        val availableWidth = seekBar.width - (thumbOffset * 2)
        // Multiplying before dividing keeps precision; dividing first would truncate progress /
        // max to 0 or 1.
        val x = if (max > 0) availableWidth * progress / max else 0
        var offsetX = x + thumbOffset - SystemUtil.dip2px(context, 46.5f)
        return offsetX
    }

    private fun dismissPopup() {
        popupWindow?.dismiss()
    }

    private fun formatTime(timeMs: Long): String  {
        return DateUtils.makeTimeToNormalString(timeMs)
    }

    fun setSegmentProgress(segmentProgress: Float, tailDuration: Float, b: Boolean) {
        seekBar.setSegmentProgress(segmentProgress, tailDuration, b)
    }

    fun getProgress(): Int{
        return seekBar.progress
    }

    fun setProgress(progress: Int){
        seekBar.progress = progress
    }

    fun setCurrentTime(timeMs: Long){
        currentTimeView.text = formatTime(timeMs)
    }

    /**
     * Sets max despite the parameter name; a max of 0 pins the popup to the track's start.
     */
    fun setMax(progress: Int){
        seekBar.max = progress
    }

    fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener){
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only drags update the label and popup, but programmatic changes are still
                // forwarded to the listener.
                if (fromUser) {
                    // Progress is shown as seconds, so max should be the duration in seconds. This
                    // must run before showPopup, which copies the label.
                    setCurrentTime(progress.toLong())
                    showPopup(seekBar?.progress ?: 0)
                }
                listener.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The popup appears on touch-down, before any progress change, showing whatever
                // the labels currently hold.
                showPopup(seekBar?.progress ?: 0)
                listener.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Dismissed before forwarding, so the listener's handling runs with the popup
                // already gone.
                dismissPopup()
                listener.onStopTrackingTouch(seekBar)
            }

        })
    }

    /** Shows an already formatted current time. */
    fun setTimeText(text: String?) {
        currentTimeView.text = text
    }

    /** Shows already formatted current and total times. */
    fun updateTimeText(current: String?, total: String?) {
        currentTimeView.text = current
        totalTimeView.text = total
    }

    /**
     * Formats milliseconds through DateUtils, unlike updateTimeText, which takes already formatted
     * text.
     */
    fun setTotalTime(timeMs: Long){
        totalTimeView.text = formatTime(timeMs)
    }

    fun setSecondaryProgress(progress: Int) {
        seekBar.secondaryProgress = progress
    }

    fun setProgressDrawable(drawable: Drawable) {
        seekBar.progressDrawable = drawable
    }

    fun setThumb(thumb: Drawable) {
        seekBar.thumb = thumb
    }
}
