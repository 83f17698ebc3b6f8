/*
 * Shows one album tile: an album layout inflated into this frame, holding a cover image, a title
 * and a description. setData is the combined entry that loads the cover through ImageLoader and
 * sets both texts. The margin and width setters adjust the layout on their own and can be called
 * in any order after construction.
 */
package com.zaltatro.common.widget.block

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.android.auto.ImageLoader
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.ViewTouchHelper

class AlbumElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    /**
     * Each instance gets a generated id at construction, which replaces any id that came from XML
     * attrs.
     */
    init {
        id = generateViewId()
    }

    /**
     * With attachToRoot true, inflate returns this element itself, so itemLayout is this view, and
     * the lookups below search its newly inflated children.
     */
    val itemLayout: View = LayoutInflater.from(context).inflate(ResourceIds.Layout.comm_element_album, this, true)

    val ivCover: ImageView = findViewById<ImageView>(ResourceIds.Id.iv_album_cover)
    val ivPlayBtn: ImageView = findViewById<ImageView>(ResourceIds.Id.iv_play_status)
    val tvTitle: TextView = findViewById<TextView>(ResourceIds.Id.tv_title)
    val tvDesc: TextView = findViewById<TextView>(ResourceIds.Id.tv_desc)

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setSubTitle(subTitle: String?) {
        tvDesc.text = subTitle
    }

    fun loadCover(imageUrl: String, placeholder: Int) {
        ImageLoader.with(context).load(imageUrl).placeholder(placeholder).into(ivCover)
    }

    /**
     * The argument goes through SystemUtil.dip2px before it is applied as the title's top margin.
     */
    fun setTitleMarginTop(marginTop: Int) {
        val marginTopPx = SystemUtil.dip2px(context, marginTop.toFloat())
        ViewTouchHelper.setMargins(tvTitle, -1, marginTopPx, -1, -1)
    }

    fun setDescMarginTop(marginTop: Int) {
        val marginTopPx = SystemUtil.dip2px(context, marginTop.toFloat())
        ViewTouchHelper.setMargins(tvDesc, -1, marginTopPx, -1, -1)
    }

    fun setData(imageUrl: String, placeHolder: Int, title: String?, subTitle: String?) {
        loadCover(imageUrl, placeHolder)
        setTitle(title)
        setSubTitle(subTitle)
    }

    /**
     * Only the width changes and the height stays as found. When the element has no layout params
     * yet, new ConstraintLayout params with wrap-content height are created.
     */
    fun setItemWidth(widthPx: Int, contentSizePx: Int) {
        val layoutParams = itemLayout.layoutParams ?: ConstraintLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = widthPx
        itemLayout.layoutParams = layoutParams
    }
}
