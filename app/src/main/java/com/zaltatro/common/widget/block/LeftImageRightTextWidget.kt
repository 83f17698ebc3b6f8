/*
 * Shows a row with a cover image on the left and, on the right, a title, an optional subtitle and
 * up to two tags. setUpInfo fills all of them at once and hides each optional text that is null.
 * setTagInfo manages an extra tag that lives in a ViewStub and is inflated only the first time it
 * must be shown. updatePlayState recolors title and subtitle through SkinResourceManager,
 * depending on whether this row is the one playing.
 */
package com.zaltatro.common.widget.block

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.android.auto.ImageLoader
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.TagLogUtil
import skin.SkinResourceManager

class LeftImageRightTextWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val logTag = "LeftImageRightTextWidge"

    /**
     * Inflate with attachToRoot true returns this widget, so setImageSize resizes the whole widget
     * and not only the cover.
     */
    private var rootView: View = LayoutInflater.from(context).inflate(
        ResourceIds.Layout.widget_left_image_right_text, this, true
    )

    private var coverImage: ImageView = findViewById<ImageView>(ResourceIds.Id.image)
    private var infoLayout: ViewGroup = findViewById<ViewGroup>(ResourceIds.Id.info_layout)
    private var titleView: TextView = findViewById<TextView>(ResourceIds.Id.title)
    private var subTitleView: TextView = findViewById<TextView>(ResourceIds.Id.sub_title)
    private var tag1View: TextView = findViewById<TextView>(ResourceIds.Id.tag_1)
    private var tag2View: TextView = findViewById<TextView>(ResourceIds.Id.tag_2)

    /**
     * Until inflated, the stub still has a parent. inflate removes it from that parent, and
     * setTagInfo uses this as its "already inflated" signal.
     */
    private var tagStub: ViewStub = findViewById<ViewStub>(ResourceIds.Id.cl_tag_vs)

    fun setUpInfo(
        imageUrl: String?,
        placeholder: Int,
        title: String,
        subTitle: String?,
        tag1: String? = null,
        tag2: String? = null
    ) {
        loadImage(imageUrl, placeholder)
        setTitle(title)
        if (null != subTitle) {
            setTextAndShow(subTitleView, subTitle)
        } else {
            subTitleView.setVisibility(View.GONE)
        }
        if (null != tag1) {
            setTextAndShow(tag1View, tag1)
        } else {
            tag1View.setVisibility(View.GONE)
        }
        if (null != tag2) {
            setTextAndShow(tag2View, tag2)
        } else {
            tag2View.setVisibility(View.GONE)
        }
    }

    fun setTextAndShow(textView: TextView, tagStr: String) {
        textView.setVisibility(View.VISIBLE)
        textView.setText(tagStr)
    }

    fun setTagInfo(show: Boolean, imageUrl: String?, placeholder: Int, tagText: String?) {
        // Before the first inflation a hidden tag needs no work, so the stub stays uninflated and
        // costs no views.
        if (tagStub.getParent() != null && !show) {
            return // 无需展示tag
        }
        // Later calls find the inflated layout by its id cl_tag instead of inflating again.
        val tagView = if (tagStub.getParent() != null) {
            // inflate
            tagStub.inflate()
        } else {
            // 已经inflate 缓存
            findViewById<View?>(ResourceIds.Id.cl_tag)
        }
        if (tagView != null) {
            val tvTag = tagView.findViewById<TextView>(ResourceIds.Id.tv_tag)
            if (tvTag != null) {
                // The tag text ends up visible only when show is true and tagText is non-null.
                // TagLogUtil.reportTagShow then receives the image URL, the placeholder and the
                // tag view; in every other case the text view is GONE.
                tvTag.visibility = if (show) View.VISIBLE else View.GONE
                if (show && tagText != null) {
                    setTextAndShow(tvTag, tagText)
                    TagLogUtil.reportTagShow(imageUrl, placeholder, tagView)
                } else {
                    tvTag.visibility = View.GONE
                }
            }
        }
    }

    fun setTitle(title: String) {
        titleView.setText(title)
    }

    fun setSubTitle(subTitle: String?) {
        subTitleView.setText(subTitle)
    }

    fun setImageSize(widthPx: Int, heightPx: Int) {
        val layoutParams =
            rootView.layoutParams ?: LayoutParams(widthPx, heightPx)
        layoutParams.width = widthPx
        layoutParams.height = heightPx
        rootView.layoutParams = layoutParams
    }

    fun loadImage(imageUrl: String?, placeholder: Int) {
        ImageLoader.with(context).load(imageUrl).placeholder(placeholder).into(coverImage)
    }

    /**
     * colorRes is a resource id resolved by the skin manager, not a raw color value.
     */
    fun setTextColorRes(textView: TextView, colorRes: Int) {
        textView.setTextColor(SkinResourceManager.getInstance().getColor(colorRes))
    }

    fun updatePlayState(isPlayCur: Boolean, isPlayCurColor: Int?) {
        if (KGLog.DEBUG) {
			KGLog.d(logTag , "refreshPlayState: isPlayCur $isPlayCur, isPlayCurColor $isPlayCurColor")
        }
        // A null isPlayCurColor leaves both colors unchanged. With isPlayCur true, title and
        // subtitle both take the isPlayCurColor resource; with false they return to the block
        // widget title and subtitle color resources.
        isPlayCurColor?.let {
            val titleColor: Int
            if (isPlayCur) {
                titleColor = it
            } else {
                titleColor = ResourceIds.ColorRes.block_widget_title_color
            }
            setTextColorRes(titleView, titleColor)
            val subTitleColor = if (isPlayCur) {
                it
            } else {
                ResourceIds.ColorRes.block_widget_sub_title_color
            }
            setTextColorRes(subTitleView, subTitleColor)
        }
    }
}
