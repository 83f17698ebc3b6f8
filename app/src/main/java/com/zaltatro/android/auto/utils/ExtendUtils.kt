/*
 * Null-tolerant helpers for Android views that may be null: they set text, listeners, tags,
 * visibility and tinted images, walk a view's context chain to its Activity, and size a grid
 * RecyclerView's columns from its measured width. Tinted drawables come from
 * createDrawableFromColorRes and the column estimate from calcColumnWidth, both in
 * ViewExtUtils.kt; the DRAWABLE_* constants pick the compound drawable slot that
 * setCompoundDrawableWithColor replaces.
 */
package com.zaltatro.android.auto.utils

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.utils.SystemUtils
import kotlin.math.roundToInt

/**
 * Slot selectors for setCompoundDrawableWithColor, matched as exact values, so a combination such
 * as 3 (left plus top) matches no slot and every drawable stays as it was.
 */
const val DRAWABLE_LEFT = 1
const val DRAWABLE_TOP = 2
const val DRAWABLE_RIGHT = 4
const val DRAWABLE_BOTTOM = 8

/**
 * A null list gives false, as does an empty one.
 */
fun <T> List<T>?.anySafe(predicate: (T) -> Boolean): Boolean {
    return this?.any(predicate) ?: false
}

fun setCompoundDrawableWithColor(view: TextView?, @DrawableRes resId: Int, @ColorRes color: Int, drawableType: Int) {
    view?.apply {
        val tintedDrawable = createDrawableFromColorRes(context, resId, color)
        // compoundDrawables holds the four current drawables in left, top, right, bottom order, so
        // the slots not chosen keep their drawables when all four are set again below.
        val drawables = compoundDrawables

        when (drawableType) {
            DRAWABLE_LEFT -> drawables[0] = tintedDrawable
            DRAWABLE_TOP -> drawables[1] = tintedDrawable
            DRAWABLE_RIGHT -> drawables[2] = tintedDrawable
            DRAWABLE_BOTTOM -> drawables[3] = tintedDrawable
        }

        // setCompoundDrawables draws each drawable with the bounds it already has;
        // createDrawableFromColorRes has set them to the intrinsic size.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }
}

fun setTintedImageResource(view: ImageView?, @DrawableRes resId: Int, @ColorRes color: Int) {
    view?.apply {
        val tintedDrawable = createDrawableFromColorRes(context, resId, color)
        setImageDrawable(tintedDrawable)
    }
}

/**
 * Unwraps nested ContextWrapper instances until one is an Activity; returns null for a null view
 * or when the chain ends in a context that is not a wrapper.
 */
fun getActivity(view: View?): Activity? {
    var context = view?.context
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun View?.setVisibilitySafe(visibility: Int) {
    this?.visibility = visibility
}

fun RecyclerView.getSpanCount(): Int {
    // Returns 0 when there is no layout manager or it is not a GridLayoutManager.
    return (this.layoutManager as? GridLayoutManager)?.spanCount ?: 0
}

fun RecyclerView.setAutoSpanCount(@DimenRes itemSpace: Int, @DimenRes memberMargin: Int) {
    val itemSpaceValue = SystemUtils.dipRes2Px(itemSpace)
    val memberMarginValue = SystemUtils.dipRes2Px(memberMargin)
    // Waits for the first layout with a positive width and then removes itself, so the span count
    // is set once and later width changes do not recompute it.
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (this@setAutoSpanCount.width > 0) {
                this@setAutoSpanCount.viewTreeObserver.removeOnGlobalLayoutListener(this)
                (layoutManager as? GridLayoutManager)?.let { layoutManager ->
                    val spanCount = calcColumnWidth(this@setAutoSpanCount, itemSpaceValue, memberMarginValue).let { spanCount ->
                        if (spanCount < 1) {
                            1
                        } else {
                            spanCount.roundToInt()
                        }
                    }
                    // Example: an estimate of 0.7 from calcColumnWidth yields 1 column, and 2.6
                    // rounds to 3.
                    layoutManager.spanCount = spanCount
                }
            }
        }
    })
}

fun View?.setOnClickListenerSafe(listener: View.OnClickListener) {
    this?.setOnClickListener(listener)
}

fun View?.setOnFocusChangeListenerSafe(listener: View.OnFocusChangeListener) {
    this?.onFocusChangeListener = listener
}

fun View?.setTagSafe(tag: Any) {
    this?.setTag(tag)
}

fun TextView?.setTextSafe(text: String?) {
    this?.setText(text)
}

/** Shows a tip line (the player's VIP trial bar); a null view is skipped. */
fun setTipText(view: TextView?, text: String?) {
    view?.text = text
}

/** Makes the tip line clickable (the player's VIP trial bar opens the purchase); a null view is skipped. */
fun setTipClickListener(view: TextView?, listener: View.OnClickListener?) {
    view?.setOnClickListener(listener)
}
