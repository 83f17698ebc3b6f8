/*
 * A header card for the EQ screen that shows the selected mode's title and icon, plus a membership
 * hint. Setting itemConfig copies the item's text and its skin-resolved icon into the views.
 * Setting showVipLevel picks which privilege the hint checks, and the hint appears only for users
 * who lack it. Child views are found lazily after the inflate in init. applyTheme, updateSkin and
 * adjustTitleSize restyle the card for the current skin and screen shape.
 */
package com.zaltatro.android.auto.ui.fragment.eq

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.android.common.utils.UserPrivilegeUtils
import com.zaltatro.android.common.widget.KGRelativeLayout
import com.zaltatro.common.skinpro.widget.SkinWidget
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.playerHD.R
import skin.SkinResourceManager
import kotlin.LazyThreadSafetyMode

class HeadViewLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : KGRelativeLayout(context, attrs), SkinWidget {

    /**
     * These lazies are unsynchronized, so they must only be read on the UI thread, and only after
     * the inflate in init.
     */
    val ivVipAdvertise: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.iv_vip_advertise)
    }

    private val tvTitle: GradientTextView by lazy(LazyThreadSafetyMode.NONE) {
        // The first access also switches the title to the custom asset font.
        findViewById<GradientTextView>(R.id.tv_title).apply { setCustomFont(true) }
    }

    private val containerMid: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.container_mid)
    }

    private val tvMidLeft: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.tv_mid_left)
    }

    private val ivMidIcon: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.iv_mid_icon)
    }
    private val ivRightIcon by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ImageView>(R.id.iv_right_icon)
    }
    private val tvMidRight: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.tv_mid_right)
    }

    private val ivMidArrow: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.iv_mid_arrow)
    }

    /**
     * The initializer stores the field without calling the setter, so no view is looked up before
     * the inflate. Later assignments refresh the hint immediately.
     */
    var showVipLevel: Int = VIP_LEVEL_SUPER
        set(value) {
            field = value
            updateVipLevelViews()
        }

    init {
        // 设置this的子View可以超出this范围绘制
        this.clipChildren = false
        // This must come before any lazy view is read, including the margin calls just below.
        View.inflate(context, R.layout.view_eq_head_view, this)

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "init setViewMarginRight: isLandScape " + SystemUtil.isLandScape())
        }
        // Both orientations give the title a left margin of 20. The right icon gets a bottom
        // margin of 10 only in landscape, and 0 otherwise.
        if (SystemUtil.isLandScape()) {
            ViewStyleHelper.setLeftMargin(tvTitle, 20)
            if (SystemUtils.isSuperWidthScreen(1.95f, true)) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "init setViewMarginRight: isSuperWidthScreen ")
                }
            }
            ViewStyleHelper.setBottomMargin(ivRightIcon, 10)
        } else {
            ViewStyleHelper.setLeftMargin(tvTitle, 20)
            ViewStyleHelper.setBottomMargin(ivRightIcon, 0)
        }
        // Sets the background and the hint once the views exist.
        applyTheme()
    }

    private fun applyTheme() {
        setBackgroundColor(SkinResourceManager.getInstance().getColor(R.color.eq_head_card_item_bg))
        updateVipLevelViews()
    }

    /**
     * CustomEQLayout assigns this on every tab selection. The setter pushes the item into the
     * views straight away.
     */
    var itemConfig: EqModeItem? = null
        set(value) {
            field = value
            bindItemConfig(value)
        }

    private fun bindItemConfig(eqModeItem: EqModeItem?) {
        // A null item leaves the previous title and icon on screen.
        if (eqModeItem != null) {
            tvTitle.text = eqModeItem.text
            ViewStyleHelper.applyGradientText(tvTitle)
            val drawable = SkinResourceManager.getInstance().getDrawable(eqModeItem.iconRes)
            ivRightIcon.setImageDrawable(drawable)
        }
    }

    private fun setUpLevelViewVisibility(visible: Boolean) {
        if (visible) {
            ivMidIcon.visibility = View.VISIBLE
            tvMidLeft.visibility = View.VISIBLE
        } else {
            ivMidIcon.visibility = View.GONE
            tvMidLeft.visibility = View.GONE
        }
    }

    fun updateVipLevelViews() {
        when (showVipLevel) {
            VIP_LEVEL_SUPER -> {
                // For example, at the super level a user without super VIP sees the icon and the
                // left label, and a super VIP sees neither.
                setUpLevelViewVisibility(!UserPrivilegeUtils.isSuperVip())
                ivMidIcon.setImageResource(R.drawable.eq_super_svip_icon)
            }

            VIP_LEVEL_VIP -> {
                setUpLevelViewVisibility(!UserPrivilegeUtils.isVip())
                ivMidIcon.setImageResource(R.drawable.eq_vip_icon)
            }

            else -> {
                setUpLevelViewVisibility(false)
                ivMidIcon.visibility = View.GONE
                tvMidLeft.visibility = View.GONE
            }
        }
    }

    /**
     * On a skin change this reapplies the background and the hint, then reloads the current item's
     * icon from the new skin. The title text is left as it is.
     */
    override fun updateSkin() {
        applyTheme()
        itemConfig?.let { item ->
            val drawable = SkinResourceManager.getInstance().getDrawable(item.iconRes)
            ivRightIcon.setImageDrawable(drawable)
        }
    }

    /**
     * CustomEQLayout calls this with true in landscape. There, a screen passing the 1.85
     * wide-screen check gets a top margin of 12, and every other case gets 20.
     */
    fun adjustTitleSize(isEQPage: Boolean) {
        if (isEQPage) {
            if (SystemUtils.isSuperWidthScreen(1.85f, true)) {
                ViewStyleHelper.setTopMargin(tvTitle, 12)
            } else {
                ViewStyleHelper.setTopMargin(tvTitle, 20)
            }
        } else {
            ViewStyleHelper.setTopMargin(tvTitle, 20)
        }
    }

    companion object {
        private const val TAG = "HeadViewLayout"
        const val VIP_LEVEL_VIP = 1
        const val VIP_LEVEL_SUPER = 2
    }
}
