/*
 * Builds a card from one inflated layout: a skinned background, a content image loaded by URL, a
 * title shown as an icon or as text, an optional subtitle, and a play-status image with its shade.
 * setUpInfo and setUpInfoFull fill every part in one pass. They then retune the play image's
 * width, the line2 guideline and the title block's constraints for landscape or portrait.
 * Background, title icon and error drawables are resolved from resource ids through
 * SkinResourceManager. setItemSize and setContentSize resize the card and its image afterwards.
 */
package com.zaltatro.common.widget.block

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.zaltatro.android.auto.ImageLoader
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.utils.SystemUtil
import skin.SkinResourceManager

open class CardInfoWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var itemLayout: View = LayoutInflater.from(context).inflate(
        ResourceIds.Layout.widget_card_info, this, true
    )

    private var bgImage: ImageView = itemLayout.findViewById<ImageView>(ResourceIds.Id.bg_image)
    private var contentImage: ImageView = itemLayout.findViewById<ImageView>(ResourceIds.Id.content_image)
    private var titleIcon: ImageView = itemLayout.findViewById<ImageView>(ResourceIds.Id.iv_title)
    var titleLayout: ConstraintLayout = itemLayout.findViewById<ConstraintLayout>(ResourceIds.Id.title_layout)
    private var titleView: TextView = itemLayout.findViewById<TextView>(ResourceIds.Id.tv_title)
    private var subTitleView: TextView = itemLayout.findViewById<TextView>(ResourceIds.Id.sub_title)
    var line1: Guideline = itemLayout.findViewById<Guideline>(ResourceIds.Id.line1)
    var line2: Guideline = itemLayout.findViewById<Guideline>(ResourceIds.Id.line2)
    var playStatusView: ImageView = itemLayout.findViewById<ImageView>(ResourceIds.Id.iv_play_status)
    var playStatusShadeView: ImageView = itemLayout.findViewById<ImageView>(ResourceIds.Id.iv_play_status_shade)

    /**
     * A non-null resId shows the view with the skinned drawable; null sets it GONE, so it takes no
     * space in the layout.
     */
    fun setImageIcon(imageView: ImageView, resId: Int?) {
        if (null != resId) {
            imageView.setVisibility(VISIBLE)
            imageView.setImageDrawable(SkinResourceManager.getInstance().getDrawable(resId))
        } else {
            imageView.setVisibility(GONE)
        }
    }

    /**
     * 标题 图片优先
     */
    fun setTitleIconOrText(titleIconRes: Int?, title: String?) {
        // When an icon id is given, the text view is hidden and title is ignored. Otherwise the
        // icon is hidden and the text view is shown, even when title is null.
        if (null != titleIconRes) {
            setImageIcon(titleIcon, titleIconRes)
            titleView.setVisibility(GONE)
        } else {
            titleIcon.setVisibility(GONE)
            titleView.setVisibility(VISIBLE)
            titleView.setText(title)
        }
    }

    /**
     * Open so subclasses can change how the shade follows the play image; setActionImageVisible
     * calls it with the same flag it applied.
     */
    open fun setActionImageShadeVisible(isShow: Boolean) {
        playStatusShadeView.setVisibility(if (isShow) VISIBLE else GONE)
    }

    fun setUpInfoFull(
        bgRes: Int,
        imageUrl: String?,
        placeholder: Int?,
        actionShow: Boolean = true,
        titleRes: Int? = null,
        title: String? = null,
        subTitle: String? = null,
        needUpdateLine1Parent: Boolean
    ) {
        // bgRes is a non-null Int, so this call always makes the background visible.
        setImageIcon(bgImage, bgRes)
        loadImage(imageUrl, placeholder)
        setTitleIconOrText(titleRes, title)
        setSubTitle(subTitle)
        setActionImageVisible(actionShow)
        // The cast needs ConstraintLayout params on the play image. Landscape gives it 15.3% of
        // the parent width, portrait 17.54%.
        val layoutParams = playStatusView.getLayoutParams() as LayoutParams
        layoutParams.matchConstraintPercentWidth = if (SystemUtil.isLandScape()) 0.153f else 0.1754f
        playStatusView.layoutParams = layoutParams
        val line2ViewLayoutParams = line2.layoutParams as LayoutParams
        // The line2 guideline sits at 10.3% in landscape and 14.3% in portrait.
        line2ViewLayoutParams.guidePercent = if (SystemUtil.isLandScape()) 0.103f else 0.143f
        line2.layoutParams = line2ViewLayoutParams
        // When true, the title block gets fresh wrap-content params anchored below line1 and after
        // line2, dropping any percent width or ratio it had. Otherwise its existing params are
        // kept and only the width percent and ratio change.
        if (needUpdateLine1Parent) {
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutParams.topToBottom = line1.id
            layoutParams.startToEnd = line2.id
            titleLayout.layoutParams = layoutParams
        } else {
            val layoutParams = titleLayout.layoutParams as LayoutParams
            layoutParams.matchConstraintPercentWidth = if (SystemUtil.isLandScape()) 0.458f else 0.605f
            // The h prefix makes height follow width. For example, a title block 710 px wide in
            // landscape gets 710 × 17 / 71 = 170 px of height.
            layoutParams.dimensionRatio = if (SystemUtil.isLandScape()) "h,71:17" else "h,69:16"
            titleLayout.layoutParams = layoutParams
        }
    }

    /**
     * The URL goes through resizeUrl with 240 before loading. placeholder is used only as the
     * error drawable, and a null placeholder passes null to error.
     */
    fun loadImage(imageUrl: String?, placeholder: Int?) {
        ImageLoader.with(contentImage.context)
            .load(com.zaltatro.glide.utils.ImageLoader.resizeUrl(imageUrl, 240))
            .error(
                placeholder?.let { SkinResourceManager.getInstance().getDrawable(it) }
            )
            .into(contentImage)
    }

    /**
     * 暂停播放等图片
     */
    fun setActionImageVisible(visible: Boolean) {
        playStatusView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        setActionImageShadeVisible(visible)
    }

    fun setSubTitle(subTitle: String?) {
        if (subTitle != null) {
            subTitleView.setVisibility(View.VISIBLE)
            subTitleView.setText(subTitle)
        } else {
            subTitleView.setVisibility(View.GONE)
        }
    }

    /**
     * If the image has no layout params yet, new ones are built with the requested size.
     */
    fun setContentSize(widthPx: Int, heightPx: Int) {
        val layoutParams =
            contentImage.layoutParams ?: LayoutParams(widthPx, heightPx)
        layoutParams.width = widthPx
        layoutParams.height = heightPx
        contentImage.layoutParams = layoutParams
    }

    /**
     * 设置Item的尺寸
     */
    fun setItemSize(itemWidthPx: Int, itemHeightPx: Int, contentSizePx: Int?= null) {
        // itemLayout is the widget itself, because inflate with attachToRoot returns the root, so
        // this sets the card's own size. A given contentSizePx also makes the content image a
        // square with that side.
        val layoutParams =
            itemLayout.layoutParams ?: LayoutParams(itemWidthPx, itemHeightPx)
        layoutParams.width = itemWidthPx
        layoutParams.height = itemHeightPx
        itemLayout.layoutParams = layoutParams
        contentSizePx?.let { setContentSize(it, it) }
    }

    fun setUpInfo(
        bgRes: Int,
        imageUrl: String?,
        placeholder: Int?,
        actionShow: Boolean = true,
        titleRes: Int? = null,
        title: String? = null,
        subTitle: String? = null
    ) {
        // Same as setUpInfoFull with needUpdateLine1Parent false, so the title block keeps its
        // constraints and only its percent width and ratio are retuned.
        setUpInfoFull(bgRes, imageUrl, placeholder, actionShow, titleRes, title, subTitle, false)
    }

    fun setBgImage(bgRes: Int) {
        setImageIcon(bgImage, bgRes)
    }
}
