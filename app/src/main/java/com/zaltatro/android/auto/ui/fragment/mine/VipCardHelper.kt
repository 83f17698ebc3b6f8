/*
 * Styles a membership card for one of four tabs and fills its text from the remote contact config.
 * Each select method sets tabIndex first, then swaps backgrounds and text colors, then writes the
 * subtitle and the action-button text. Both texts come from the config item whose key is the
 * user's status for that tab, as worked out by getVipStatus. The subtitle's gradient is applied
 * again whenever its text changes, because the gradient width depends on the text length.
 * refreshTab replays the last selection using tabIndex.
 */
package com.zaltatro.android.auto.ui.fragment.mine

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView

import com.zaltatro.android.common.utils.UserPrivilegeUtils
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.VipContactManager
import com.zaltatro.glide.utils.ImageLoader
import com.zaltatro.playerHD.R
import com.zaltatro.skincore.SkinManager
import com.zaltatro.ultimatetv.UltimateTv

import app.ui.binding.VipCardBinding

class VipCardHelper(val binding: VipCardBinding) {
    
    companion object {
        /**
         * 获取VIP状态
         */
        fun getVipStatus(tabType: String): String {
            // Returns one of three keys, "is_vip", "expired" or "history_non_vip", which are
            // matched against item keys in the tab config. Not being logged in, a missing user, an
            // empty end time or an unknown tabType all give "history_non_vip".
            if (!UltimateTv.getInstance().isLogin()) {
                return "history_non_vip"
            }
            val loginUser = UltimateTv.getInstance().loginUser ?: return "history_non_vip"
            // Each tab reads its own end-time field, so a user can be "is_vip" on one tab and
            // "history_non_vip" on another.
            return when (tabType) {
                "suvip_tab" -> {
                    val t = loginUser.suVipEndTime
                    if (!t.isNullOrEmpty()) {
                        if (UserPrivilegeUtils.isExpired(t)) "expired" else "is_vip"
                    } else "history_non_vip"
                }
                "svip_tab" -> {
                    val t = loginUser.svipEndTime
                    if (!t.isNullOrEmpty()) {
                        if (UserPrivilegeUtils.isExpired(t)) "expired" else "is_vip"
                    } else "history_non_vip"
                }
                "ksing_tab" -> {
                    val t = loginUser.vipEndTimeForKSing
                    if (!t.isNullOrEmpty()) {
                        if (UserPrivilegeUtils.isExpired(t)) "expired" else "is_vip"
                    } else "history_non_vip"
                }
                "car_tab" -> {
                    val t = loginUser.carVipEndTime
                    if (!t.isNullOrEmpty()) {
                        if (UserPrivilegeUtils.isExpired(t)) "expired" else "is_vip"
                    } else "history_non_vip"
                }
                else -> "history_non_vip"
            }
        }
    }

    /** 当前标签索引: 0=超级会员, 1=豪华会员, 2=唱将, 3=车主 */
    private var tabIndex = 0

    private fun getColor(id: Int) = binding.root.context.resources.getColor(id)
    private fun getDrawable(id: Int): Drawable = binding.root.context.resources.getDrawable(id)

    /**
     * 构建按钮文字：将 <yellow> 标签替换为字体颜色后按 HTML 解析，无配置时使用默认文字
     */
    private fun buildTabTitle(tabType: String): CharSequence {
        // The lookup has two levels: first the config whose tabType matches, then the item whose
        // key is the status. A miss at any level leaves html null.
        val status = getVipStatus(tabType)
        val contact = VipContactManager.getInstance().contact
        val cfg = contact?.vipTabConfigList?.firstOrNull { it.tabType == tabType }
            ?.tabInfo?.items?.firstOrNull { it.key == status }
        val html = cfg?.htmlText
        if (html == null) {
            // Without a matching config item the button shows a fixed default text, and that text
            // is longer in landscape.
            return if (SystemUtil.isLandScape()) "马上开通" else "开通"
        }
        // The color depends on the theme, so the title has to be rebuilt after a theme change for
        // the color to follow.
        val yellowColor = if (SkinManager.getInstance().isDarkTheme()) "#14F0C976" else "#673D18"
        // For example "<yellow>50%</yellow> off" becomes "<font color=...>50%</font> off" before
        // parsing, because Html.fromHtml understands font color but not the custom tag.
        val processed = html
            .replace("<yellow>", "<font color=\"${yellowColor}\">")
            .replace("</yellow>", "</font>")
        return Html.fromHtml(processed)
    }


    private fun getTabSubtitle(tabType: String): String {
        val status = getVipStatus(tabType)
        val contact = VipContactManager.getInstance().contact
        val cfg = contact?.vipTabConfigList?.firstOrNull { it.tabType == tabType }
            ?.tabInfo?.items?.firstOrNull { it.key == status }
        // An empty string means no subtitle, and there is no fallback text.
        return cfg?.subtitle ?: ""
    }

    /**
     * 应用渐变色到广告副标题
     */
    private fun applyGradient(tv: TextView, c1: Int, c2: Int) {
        // Width is estimated as text size times character count. For example, textSize 30 and 8
        // characters give a 240-pixel gradient, and past that the CLAMP mode keeps painting the
        // end color.
        val textWidth = tv.paint.textSize * tv.text.length
        val shader = LinearGradient(0f, 0f, textWidth, 0f, c1, c2, Shader.TileMode.CLAMP)
        // The shader is set on the view's own paint, so it stays until it is replaced. invalidate
        // redraws the text with it.
        tv.paint.shader = shader
        tv.requestLayout()
        tv.invalidate()
    }

    /**
     * 根据当前tab更新广告副标题渐变色
     */
    private fun updateAdGradient() {
        // Index 0 gets one color pair and every other tab shares the second pair, so the ksing and
        // car tabs need no gradient of their own.
        when {
            tabIndex == 0 -> applyGradient(binding.tvVipAd, Color.parseColor("#FFFEFFF5"), Color.parseColor("#FFFFCCAA"))
            tabIndex >= 1 -> applyGradient(binding.tvVipAd, Color.parseColor("#FFFFF2D8"), Color.parseColor("#FFFFCA61"))
        }
    }

fun setActionText(text: CharSequence) {
    binding.tvActionBtn.text = text

}  


    fun setAvatarImage(resId: Int) {
        binding.ivAvatar.setImageResource(resId)
    }

    fun loadAvatar(url: String?) {
        ImageLoader.loadImage(url, R.drawable.ic_mine_default_head, binding.ivAvatar)
    }

    fun setTipText(text: String, price: String? = "") {
        // A null or empty price removes the placeholder. For example, "Only {price}/month" with
        // price "15" gives "Only 15/month", and with no price it gives "Only /month".
        val finalText = if (text.contains("{price}")) {
            text.replace("{price}", if (price.isNullOrEmpty()) "" else price)
        } else {
            text
        }
        binding.tvVipAd.text = finalText
        // This runs after the text is set because the gradient width is computed from the new
        // length.
        updateAdGradient()
    }

    /**
     * 刷新当前 tab
     */
    fun refreshTab() {
        // Re-runs the full select method, so the status-dependent texts and the theme colors are
        // read again.
        when (tabIndex) {
            0 -> selectSuperTab()
            1 -> selectLuxuryTab()
            2 -> selectKsingTab()
            3 -> selectCarTab()
        }
    }

    fun selectSuperTab() {
        // Set before updateAdGradient so that the right color pair is chosen.
        tabIndex = 0
        binding.root.setBackgroundResource(R.drawable.super_vip_bg)
        binding.ivStar.setBackgroundResource(R.drawable.super_vip_bg2)
        binding.tvVipTitle.setTextColor(Color.WHITE)
        binding.tvDeadline.setTextColor(getColor(R.color.white_50alpha))
        binding.tvActionBtn.setBackgroundResource(R.drawable.auto_continue_pay_sup_bg)
        binding.tvActionBtn.setTextColor(Color.parseColor("#694126"))
        updateAdGradient()
        // setTipText applies the gradient again after the new text, so the earlier
        // updateAdGradient call only covers the old text.
        setTipText(getTabSubtitle("suvip_tab"), VipContactManager.getInstance().suvipPrice)
            setActionText(buildTabTitle("suvip_tab"))
    }

    fun selectLuxuryTab() {
        tabIndex = 1
        binding.root.setBackgroundResource(R.drawable.luxury_vip_bg)
        binding.ivStar.setBackgroundResource(R.drawable.luxury_vip_bg2)
        binding.tvVipTitle.setTextColor(Color.parseColor("#694126"))
        binding.tvDeadline.setTextColor(Color.parseColor("#80694126"))
        binding.tvActionBtn.setBackgroundResource(R.drawable.auto_continue_pay_lux_bg)
        binding.tvActionBtn.setTextColor(Color.parseColor("#694126"))
        updateAdGradient()
        setTipText(getTabSubtitle("svip_tab"), VipContactManager.getInstance().svipPrice)
            setActionText(buildTabTitle("svip_tab"))
    }

    fun selectKsingTab() {
        //唱将也用豪华会员的背景
        selectLuxuryTab()
        // Must come after selectLuxuryTab, which resets tabIndex to 1. The luxury texts that call
        // wrote are overwritten below.
        tabIndex = 2
        // No price is passed, so any {price} placeholder in this subtitle is removed.
        setTipText(getTabSubtitle("ksing_tab"))
            setActionText(buildTabTitle("ksing_tab"))
    }

    fun selectCarTab() {
        //车主也用豪华会员的背景
        selectLuxuryTab()
        // Same order as the ksing tab, but here the car price fills the placeholder.
        tabIndex = 3
        setTipText(getTabSubtitle("car_tab"), VipContactManager.getInstance().carPrice)
            setActionText(buildTabTitle("car_tab"))
    }
}
