package display

import android.content.res.Resources
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.playerHD.R

/**
 * Sizes shared by the home and channel lists: screen size, the measured height of the list that
 * holds the cards, the height of the bottom play bar, and the width of one item when a row or
 * column is split into equal items with gaps between them and margins at both ends.
 */
object DisplayHelper {

    /** Height of the card list, measured by the page that holds it; 0 until measured. */
    @JvmStatic
    var parentHeight: Int = 0

    @JvmStatic
    fun parentHeight(): Int = parentHeight

    /** The operation-content pages measure the same list height under this name. */
    @JvmStatic
    fun getContentHeight(): Int = parentHeight

    @JvmStatic
    fun setContentHeight(height: Int) {
        parentHeight = height
    }

    @JvmStatic
    fun getScreenWidth(): Int = metrics().widthPixels

    /**
     * Height the landscape pages stand in: the measured card list (the effect zone's card, which sizes itself by this
     * height and stands its songs at this height's foot, is an item of it); the screen's height until it is measured.
     */
    @JvmStatic
    fun getScreenHeight(): Int = if (parentHeight > 0) parentHeight else metrics().heightPixels

    /** The content area spans the screen width. */
    @JvmStatic
    fun getContentWidth(): Int = getScreenWidth()

    /** Height of the bottom play bar, which lists keep clear as bottom padding. */
    @JvmStatic
    fun getBottomBarHeight(): Int {
        val context = KGCommonApplication.getContext() ?: return 0
        return context.resources.getDimensionPixelSize(R.dimen.display_bottom_bar_height)
    }

    @JvmStatic
    fun getBottomPadding(): Int = getBottomBarHeight()

    /**
     * Width of one of [count] equal items in [total] pixels, with [gap] between neighbours and
     * [start]/[end] margins. Never negative.
     */
    @JvmStatic
    fun calculateItemWidth(total: Int, gap: Int, start: Int, end: Int, count: Int): Int {
        if (count <= 0) {
            return 0
        }
        val width = (total - start - end - gap * (count - 1)) / count
        return if (width > 0) width else 0
    }

    @JvmStatic
    fun calcItemWidth(total: Int, gap: Int, start: Int, end: Int, count: Int): Int =
        calculateItemWidth(total, gap, start, end, count)

    /** Height of one of [rows] equal rows in [total] pixels, with [gap] between rows and [top]/[bottom] margins. */
    @JvmStatic
    fun calcItemHeight(total: Int, gap: Int, top: Int, bottom: Int, rows: Int): Int =
        calculateItemWidth(total, gap, top, bottom, rows)

    /** Landscape cards stack [rows] in the list height; the item is as wide as one row is high. */
    @JvmStatic
    fun calcItemWidthByHeight(height: Int, gap: Int, top: Int, bottom: Int, rows: Int): Int =
        calculateItemWidth(height, gap, top, bottom, rows)

    @JvmStatic
    fun calculateSpanWidth(total: Int, gap: Int, start: Int, end: Int, count: Int): Int =
        calculateItemWidth(total, gap, start, end, count)

    @JvmStatic
    fun calculateGridItemWidth(total: Int, gap: Int, start: Int, end: Int, count: Int): Int =
        calculateItemWidth(total, gap, start, end, count)

    /**
     * Side of a landscape card (its cover with its name under it): [rows] rows of cards, [gap] and [end] apart, stand
     * under the group's 50dp title (as the album cards take it) in the measured card list's height, or in [total]
     * where that is less (the effect zone's songs stand in a frame as high as the width it gives). Before the list is
     * measured, it stands in the screen's height less the home's 64dp tabs and its own 8dp top padding above it and the
     * play bar's room ([getBottomPadding]) below it.
     */
    @JvmStatic
    fun calcLandscapeItemSize(total: Int, gap: Int, start: Int, end: Int, rows: Int): Int {
        val context = KGCommonApplication.getContext()
        if (context == null) {
            return calculateItemWidth(total, gap, start, end, rows)
        }
        val listHeight = if (parentHeight > 0) parentHeight else
            metrics().heightPixels - SystemUtil.dip2px(context, 64f + 8f) - getBottomPadding()
        val room = minOf(total, listHeight) - SystemUtil.dip2px(context, 50f)
        return calculateItemWidth(room, gap, start, end, rows)
    }

    @JvmStatic
    fun calcPortraitItemSize(total: Int, gap: Int, start: Int, end: Int, count: Int): Int =
        calculateItemWidth(total, gap, start, end, count)

    @JvmStatic
    fun getItemWidth(total: Int, gap: Int, start: Int, end: Int, count: Int): Int =
        calculateItemWidth(total, gap, start, end, count)

    private fun metrics() = (KGCommonApplication.getContext()?.resources ?: Resources.getSystem()).displayMetrics
}
