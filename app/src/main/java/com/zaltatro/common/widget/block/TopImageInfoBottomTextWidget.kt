/*
 * A card-style ConstraintLayout that inflates its own layout into itself and shows a cover image,
 * a title, optional tips text, an optional tag image and tag text, and a play-state badge. Callers
 * normally fill it through bind, which delegates to the single-part setters. Those setters can
 * also be called on their own afterwards to change one part.
 */
package com.zaltatro.common.widget.block

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.android.auto.ImageLoader
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.utils.SystemUtil

class TopImageInfoBottomTextWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var rootView: View
    private var coverImage: ImageView
    private var titleView: TextView
    private var tagImage: ImageView
    private var tagText: TextView
    private var tipsText: TextView
    private var playStateView: ImageView

    init {
        // Because attachToRoot is true, inflate returns this widget itself, not the inflated
        // layout's top view, so rootView refers to the widget.
        rootView = LayoutInflater.from(context).inflate(
            ResourceIds.Layout.widget_top_image_info_bottom_text, this, true
        )
        coverImage = findViewById(ResourceIds.Id.image)
        titleView = findViewById(ResourceIds.Id.title)
        tagImage = findViewById(ResourceIds.Id.tag_image)
        tagText = findViewById(ResourceIds.Id.tag_text)
        tipsText = findViewById(ResourceIds.Id.tips_text)
        playStateView = findViewById(ResourceIds.Id.iv_play_status)
    }

    // 设置标签图片并显示
    fun setTagImage(tagUrl: String) {
        // Showing the view here, and not in bind, lets a caller bring back a tag image that an
        // earlier bind hid with null.
        tagImage.visibility = VISIBLE
        ImageLoader.with(context).load(tagUrl).into(tagImage)
    }

    // 设置标签文字并显示
    fun setTagText(text: String) {
        tagText.visibility = VISIBLE
        tagText.text = text
    }

    fun setTitleTopMargin(topMarginDp: Float) {
        // The margin is converted from dp to pixels by SystemUtil.dip2px. Assigning the params
        // back is what makes the title lay out again with the new margin.
        val layoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams?
        layoutParams?.topMargin = SystemUtil.dip2px(context, topMarginDp)
        titleView.layoutParams = layoutParams
    }

    /**
     * 设置根布局宽度
     */
    fun setRootWidth(width: Int, height: Int) {
        // Since rootView is this widget, this sets the widget's own width inside its parent. When
        // the widget has no params yet, new ones are made with the given width and a wrap-content
        // height.
        val layoutParams = rootView.layoutParams?.apply {
            this.width = width
        } ?: ConstraintLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootView.layoutParams = layoutParams
    }

    /**
     * 设置数据
     * @param coverUrl 封面 url
     * @param placeholder 封面占位图
     * @param title 标题
     * @param tipsStr tips 文字（为 null 时 tips 隐藏）
     * @param tagImageUrl 标签图片 url（为 null 时标签图片隐藏）
     * @param tagTextStr 标签文字（为 null 时标签文字隐藏）
     */
    fun bind(
        coverUrl: String?,
        placeholder: Int,
        title: String,
        tipsStr: String? = null,
        tagImageUrl: String? = null,
        tagTextStr: String? = null
    ) {
        // Cover and title are always set. Tips, tag image and tag text go through their setters
        // when non-null and are set to GONE when null, so a reused widget does not keep them from
        // an earlier bind.
        loadCover(coverUrl, placeholder)
        setTitle(title)
        if (tipsStr != null) {
            setTipsText(tipsStr)
        } else {
            tipsText.visibility = GONE
        }
        if (tagImageUrl != null) {
            setTagImage(tagImageUrl)
        } else {
            tagImage.visibility = GONE
        }
        if (tagTextStr != null) {
            setTagText(tagTextStr)
        } else {
            tagText.visibility = GONE
        }
        // 播放状态角标的比例按横竖屏分别设置
        (playStateView.layoutParams as LayoutParams).apply {
            // matchConstraintPercentWidth is a fraction of the parent's width and only applies
            // when the badge's width is match-constraint. Landscape gets the slightly larger
            // fraction, and reassigning the params in let makes the new value take effect.
            matchConstraintPercentWidth = if (SystemUtil.isLandScape()) 0.1762f else 0.1754f
        }.let {
            playStateView.layoutParams = it
        }
    }

    /**
     * 加载封面图片
     */
    fun loadCover(imageUrl: String?, placeholder: Int) {
        ImageLoader.with(context).load(imageUrl).placeholder(placeholder).into(coverImage)
    }

    /**
     * 控制播放状态指示器显示/隐藏
     */
    fun setPlayStateViewVisible(isVisible: Boolean) {
        playStateView.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * 设置 tips 文字
     */
    fun setTipsText(tipsStr: String) {
        // Unlike the tag setters, this only sets the text and leaves the view's visibility
        // unchanged.
        tipsText.text = tipsStr
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setTitleLines(lines: Int) {
        // setLines fixes the title's height at exactly this many lines, whatever the text length.
        titleView.setLines(lines)
    }

}
