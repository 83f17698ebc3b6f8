/*
 * Builds a title bar styled from XML attributes, with a left icon, a bold title, an optional title
 * icon and a right-side area loaded lazily from a ViewStub. Construction follows a fixed order:
 * readAttributes fills the nullable style fields, the layout is inflated and its views are found,
 * then applyStyle pushes the stored values onto those views. A null style field means the
 * attribute was absent, so the view keeps the size or color from its layout. After construction
 * the public setters change the title, the title icon and the right-side views directly.
 */
package com.zaltatro.common.widget.block

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.ViewTouchHelper
import kotlin.jvm.JvmOverloads

class TitleStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val leftIcon: ImageView
    val tvTitle: TextView
    val titleIcon: ImageView
    val rightIcon: AppCompatImageView

    /**
     * Sizes in pixels read from attributes; null leaves the size set by the layout.
     */
    private var leftIconWidth: Int? = null
    private var leftIconHeight: Int? = null
    private var titleText: String = ""
    private var titleTextColor: ColorStateList? = null
    private var titleTextSize: Float? = null
    private var titleIconWidth: Int? = null
    private var titleIconHeight: Int? = null

    private val rightViewStub: ViewStub

    /**
     * For each icon, both sizes set leads to setViewSize, only one set passes just that dimension,
     * and neither set makes no call; the title text is always assigned.
     */
    private fun applyStyle() {
        tvTitle.text = titleText
        titleTextSize?.let { tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
        titleTextColor?.let { tvTitle.setTextColor(it) }
        val leftIconWidth = leftIconWidth
        val leftIconHeight = leftIconHeight
        if (leftIconWidth != null && leftIconHeight != null) {
            ViewTouchHelper.setViewSize(leftIcon, leftIconWidth, leftIconHeight)
        } else if (leftIconWidth != null) {
            ViewTouchHelper.setViewWidth(leftIcon, leftIconWidth)
        } else if (leftIconHeight != null) {
            ViewTouchHelper.setViewHeight(leftIcon, leftIconHeight)
        }
        val titleIconWidth = titleIconWidth
        val titleIconHeight = titleIconHeight
        if (titleIconWidth != null && titleIconHeight != null) {
            ViewTouchHelper.setViewSize(titleIcon, titleIconWidth, titleIconHeight)
        } else if (titleIconWidth != null) {
            ViewTouchHelper.setViewWidth(titleIcon, titleIconWidth)
        } else if (titleIconHeight != null) {
            ViewTouchHelper.setViewHeight(titleIcon, titleIconHeight)
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        context.obtainStyledAttributes(
            attrs, ResourceIds.Styleable.TitleStrip, defStyleAttr, 0
        ).apply {
            // Float.MIN_VALUE marks an absent attribute, since getDimension returns the default
            // only then, so an explicit 0 still counts as set; the value is already in pixels and
            // toInt truncates, so 24.7 becomes 24.
            getDimension(
                ResourceIds.Styleable.TitleStrip_kgts_leftIconWidth,
                Float.MIN_VALUE
            ).let { dp ->
                if (dp != Float.MIN_VALUE) {
                    leftIconWidth = dp.toInt()
                }
            }
            getDimension(
                ResourceIds.Styleable.TitleStrip_kgts_leftIconHeight,
                Float.MIN_VALUE
            ).let { dp ->
                if (dp != Float.MIN_VALUE) {
                    leftIconHeight = dp.toInt()
                }
            }
            // A missing attribute gives an empty title rather than null.
            titleText = getString(ResourceIds.Styleable.TitleStrip_kgts_titleText).orEmpty()
            // Null when the attribute is absent, which applyStyle then skips.
            titleTextColor =
                getColorStateList(ResourceIds.Styleable.TitleStrip_kgts_titleTextColor)
            getDimension(
                ResourceIds.Styleable.TitleStrip_kgts_titleTextSize,
                Float.MIN_VALUE
            ).let { dp ->
                if (dp != Float.MIN_VALUE) {
                    titleTextSize = dp
                }
            }
            getDimension(
                ResourceIds.Styleable.TitleStrip_kgts_titleIconWidth,
                Float.MIN_VALUE
            ).let { dp ->
                if (dp != Float.MIN_VALUE) {
                    titleIconWidth = dp.toInt()
                }
            }
            getDimension(
                ResourceIds.Styleable.TitleStrip_kgts_titleIconHeight,
                Float.MIN_VALUE
            ).let { dp ->
                if (dp != Float.MIN_VALUE) {
                    titleIconHeight = dp.toInt()
                }
            }
            // recycle releases the TypedArray, so it must not be read after this point.
            recycle()
        }
    }

    init {
        // The init block comes after the field declarations, so their defaults are already set and
        // the values read here are not overwritten; the fields must be filled before applyStyle
        // runs at the end of this block.
        readAttributes(context, attrs, defStyleAttr)
        LayoutInflater.from(context).inflate(ResourceIds.Layout.comm_title_strip, this, true)
        val padding20dpPx = SystemUtil.dip2px(context, 20f)
        val padding15dpPx = SystemUtil.dip2px(context, 15f)
        val isLandscape = SystemUtil.isLandScape()
        leftIcon = findViewById(ResourceIds.Id.left_icon)
        tvTitle = findViewById(ResourceIds.Id.tv_title)
        titleIcon = findViewById(ResourceIds.Id.title_icon)
        rightIcon = findViewById(ResourceIds.Id.right_icon)
        // Horizontal padding is the 15 conversion in landscape and the 20 conversion in portrait,
        // with no vertical padding.
        rightIcon.setPadding(
            if (isLandscape) padding15dpPx else padding20dpPx,
            0,
            if (isLandscape) padding15dpPx else padding20dpPx,
            0
        )
        rightViewStub = findViewById(ResourceIds.Id.title_right_vs)
        // Replaces any padding given in XML with left-only padding.
        setPadding(padding20dpPx,0, 0, 0)

        tvTitle.paint.isFakeBoldText = true
        applyStyle()
    }

    fun setActionImage(drawable: Drawable?) {
        // A null drawable hides the icon with GONE, freeing its space, and leaves the old drawable
        // in place.
        if (drawable != null) {
            titleIcon.visibility = View.VISIBLE
            titleIcon.setImageDrawable(drawable)
        } else {
            titleIcon.visibility = View.GONE
        }
    }

    fun setMoreViewListener(visible: Boolean, onClickListener: OnClickListener) {
        // A stub that still has a parent has not been inflated, so a hide request before inflation
        // returns early instead of inflating the layout just to hide it.
        if (rightViewStub.parent != null && !visible) return
        // The first visible call inflates the stub, which removes it from its parent; later calls
        // look the layout up by title_right_ly, and the safe calls below cover a null lookup.
        val ly = if (rightViewStub.parent != null) {
            rightViewStub.inflate()
        } else {
            findViewById<View>(ResourceIds.Id.title_right_ly)
        }
        ly?.visibility = if (visible) View.VISIBLE else View.GONE
        // Hiding keeps the last click listener; each visible call replaces it with one that
        // forwards the clicked view to onClickListener.
        if (visible) {
            ly?.setOnClickListener {
                invokeClick(onClickListener, it)
            }
        }
    }

    private fun invokeClick(listener: OnClickListener, view: View) {
        listener.onClick(view)
    }

    fun isMoreViewVisible(): Boolean {
        // Reads rightIcon only, so it does not reflect the stub layout controlled by
        // setMoreViewListener.
        return rightIcon.visibility == View.VISIBLE
    }

    fun setMoreViewVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the icon gives up its space.
        rightIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitle(titleStr: String) {
        tvTitle.text = titleStr
    }

}
