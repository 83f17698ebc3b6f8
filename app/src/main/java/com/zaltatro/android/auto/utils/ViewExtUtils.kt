/*
 * Builds tinted drawables, turns dip values and resource ids into pixels, colors and strings
 * through the application context, widens a view's touch area with a TouchDelegate, and fits a
 * grid RecyclerView's column count to its width. calcColumnWidth is the shared arithmetic behind
 * setGridAutoSpanCount here and RecyclerView.setAutoSpanCount in ExtendUtils.kt, and the
 * ViewExtUtils object exposes padding and dip conversion as static methods for Java callers.
 */
package com.zaltatro.android.auto.utils

import android.content.Context
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.exit.AppContextHolder
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.widget.TintedBitmapDrawable
import kotlin.math.roundToInt

fun createColoredDrawable(context: Context, @DrawableRes resId: Int, @ColorInt color: Int): TintedBitmapDrawable {
    return TintedBitmapDrawable(context.resources, resId, color).apply {
        applySrcInMode()
        // Bounds are set to the intrinsic size because TextView.setCompoundDrawables draws a
        // drawable with the bounds it already has.
        setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
    }
}

fun createDrawableFromColorRes(context: Context, @DrawableRes resId: Int, @ColorRes color: Int): TintedBitmapDrawable {
    return createColoredDrawable(context, resId, color.getColor4())
}

fun Int.dip2px(): Int {
    return SystemUtils.dip2px(this.toFloat())
}

/**
 * Expands the touch area of [view] by the dip values in [size]:
 * "all", "horizontal vertical" or "left top right bottom".
 */
fun expandTouchAreaDelayed(view: View, size: String) {
    // The hit rect is read 100 ms after the call, in the parent's coordinates, which is the space
    // a TouchDelegate on that parent works in.
    view.postDelayed({
        val rectBound = Rect()
        view.getHitRect(rectBound)
        // Splits on single spaces: "8" widens every side by 8 dip, "8 4" widens left and right by
        // 8 and top and bottom by 4, and a token that is not an integer counts as 0. Three values,
        // or repeated spaces that yield empty tokens as in "8  4", give a count the when does not
        // match, and nothing changes.
        val values = size.trim().split(" ")
        var top = 0
        var left = 0
        var right = 0
        var bottom = 0
        when {
            values.size == 1 -> {
                left = (values[0].toIntOrNull() ?: 0).dip2px()
                top = left
                bottom = left
                right = left
            }

            values.size == 2 -> {
                left = (values[0].toIntOrNull() ?: 0).dip2px()
                top = (values[1].toIntOrNull() ?: 0).dip2px()
                bottom = top
                right = left
            }

            values.size == 4 -> {
                left = (values[0].toIntOrNull() ?: 0).dip2px()
                top = (values[1].toIntOrNull() ?: 0).dip2px()
                right = (values[2].toIntOrNull() ?: 0).dip2px()
                bottom = (values[3].toIntOrNull() ?: 0).dip2px()
            }

            else -> return@postDelayed
        }
        rectBound.apply {
            this.left -= left
            this.top -= top
            this.right += right
            this.bottom += bottom
        }
        val delegate = TouchDelegate(rectBound, view)
        val delegateParent = view.parent
        if (delegateParent is ViewGroup) {
            // A ViewGroup holds one touchDelegate, so this replaces any delegate set earlier on
            // the same parent, including one for a sibling.
            delegateParent.touchDelegate = delegate
        }
    }, 100)
}

fun getGridSpanCount(rv: RecyclerView): Int {
    return (rv.layoutManager as? GridLayoutManager)?.spanCount ?: 0
}

/**
 * A null argument keeps the view's current padding on that side; a null view does nothing.
 */
fun View?.setPaddingSafe(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val paddingLeft = left ?: this?.paddingLeft ?: 0
    val paddingTop = top ?: this?.paddingTop ?: 0
    val paddingRight = right ?: this?.paddingRight ?: 0
    val paddingBottom = bottom ?: this?.paddingBottom ?: 0
    this?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

@ColorInt
fun @receiver:ColorRes Int.getColor4(): Int {
    // Resolved with the application context's resources, not a view's context.
    return AppContextHolder.getInstance().getContext().resources.getColor(this)
}

fun @receiver:StringRes Int.getString2(): String {
    return AppContextHolder.getInstance().getContext().resources.getString(this)
}

/**
 * 设置RecyclerView的自动SpanCount 使Item能撑满全屏
 * @param itemSpaceRes Item间的间距
 * @param memberMarginRes 每排首尾的左右边距
 */
fun setGridAutoSpanCount(rv: RecyclerView, @DimenRes itemSpaceRes: Int, @DimenRes memberMarginRes: Int) {
    val itemSpace = SystemUtils.dipRes2Px(itemSpaceRes)
    val memberMargin = SystemUtils.dipRes2Px(memberMarginRes)
    rv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (rv.width > 0) {
                // Removes itself at the first layout with a positive width, so the span count is
                // computed once from that width; an estimate below 1 becomes 1, otherwise it is
                // rounded to the nearest integer.
                rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                (rv.layoutManager as? GridLayoutManager)?.let { layoutManager ->
                    layoutManager.spanCount = calcColumnWidth(
                        rv,
                        itemSpace,
                        memberMargin
                    ).let { spanCount ->
                        if (spanCount < 1) 1 else spanCount.roundToInt()
                    }
                }
            }
        }
    })
}

/**
 * 根据传入view的宽度（parentView）, Item间的间距（spacingPx）, 每排首尾的左右边距(marginSpacePx), 计算真实对应Recyclre的SpanCount
 * @param parentView 传入view的宽度一般为RecyclerView
 * @param spacingPx Item间的间距
 * @param marginSpacePx 每排首尾的左右边距
 */
fun calcColumnWidth(parentView: View, spacingPx: Int, marginSpacePx: Int): Float {
    // The divisor is one item space plus one margin plus 0.1, so it is never zero. Example: width
    // 1080 with no padding, spacing 300 and margin 60 give 1080 / 360.1 ≈ 2.999, which
    // setGridAutoSpanCount rounds to 3.
    val p = spacingPx + marginSpacePx + 0.1f
    val w = (parentView.width - parentView.paddingLeft - parentView.paddingRight).toFloat()
    return w / p
}

/** The helpers above as Java and qualified Kotlin callers name them. */
object ViewExtUtils {
    @JvmStatic
    fun updatePadding(view: View?, left: Int?, top: Int?, right: Int?, bottom: Int?) =
        view.setPaddingSafe(left, top, right, bottom)

    @JvmStatic
    fun dipToPx(dp: Int): Int = dp.dip2px()
}
