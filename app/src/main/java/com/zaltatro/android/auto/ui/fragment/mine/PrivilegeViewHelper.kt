/*
 * Drives a privilege panel. Each select method stores one of four image indexes and shows a badge
 * for a named VIP tab. The badge is a remote URL from the contact config, or a bundled drawable
 * picked by skin and orientation. Each select method also sets a description whose custom yellow
 * tags become font colors. refresh reapplies only the bundled drawable for the last selected
 * index. On the HD channel the action view is hidden; otherwise its clicks go to onClickListener,
 * which is read at click time so it can be set after construction.
 */
package com.zaltatro.android.auto.ui.fragment.mine

import android.text.Html
import android.view.View
import com.zaltatro.common.devkit.config.ChannelUtil
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.VipContactManager
import com.zaltatro.glide.utils.ImageLoader
import com.zaltatro.playerHD.R
import com.zaltatro.skincore.SkinManager
import app.ui.binding.PrivilegeViewBinding
import skin.SkinResourceManager

class PrivilegeViewHelper(private val binding: PrivilegeViewBinding) {

    /**
     * Index into the innermost drawable arrays, from 0 to 3. It starts at 0, so refresh before any
     * select shows the index 0 image.
     */
    private var selectedIndex = 0
    /**
     * Indexed as [skin][orientation][index], with skin 0 dark and 1 light, and orientation 0
     * landscape and 1 portrait. Indexes 1 and 3 hold the same drawable.
     */
    private val resourceIds = arrayOf(
        // 暗黑皮肤
        arrayOf(
            intArrayOf(
                R.drawable.pri_dark_land_su,
                R.drawable.pri_dark_land_lu,
                R.drawable.pri_dark_land_ksing,
                R.drawable.pri_dark_land_lu
            ),
            intArrayOf(
                R.drawable.pri_dark_port_su,
                R.drawable.pri_dark_port_lu,
                R.drawable.pri_dark_port_ksing,
                R.drawable.pri_dark_port_lu
            )
        ),
        // 白色皮肤
        arrayOf(
            intArrayOf(
                R.drawable.pri_light_land_su,
                R.drawable.pri_light_land_lu,
                R.drawable.pri_light_land_ksing,
                R.drawable.pri_light_land_lu
            ),
            intArrayOf(
                R.drawable.pri_light_port_su,
                R.drawable.pri_light_port_lu,
                R.drawable.pri_light_port_ksing,
                R.drawable.pri_light_port_lu
            )
        )
    )

    init {
        if (ChannelUtil.isHDChannel()) {
            binding.actionView.visibility = View.GONE
        } else {
            binding.actionView.visibility = View.VISIBLE
            binding.actionView.setOnClickListener {
                // The listener is looked up on each click, so it may still be null then and the
                // click does nothing.
                onClickListener?.onClick(it)
            }
        }
    }

    /**
     * Returns null when there is no contact, no config list, or no entry whose tabKey matches.
     * Otherwise it returns that entry's dark or light icon URL, depending on the current skin.
     */
    private fun getVipTabText(tab: String): String? {
        val vipTabConfigList = VipContactManager.getInstance().getContact()?.vipTabConfigList
        val firstOrNull = vipTabConfigList?.find { it.tabKey == tab}
        return if (SkinManager.getInstance().isDarkSkin()) {
            // 暗黑皮肤
            firstOrNull?.darkIconUrl
        } else {
            // 白色皮肤
            firstOrNull?.lightIconUrl
        }
    }

    /**
     * Finds the tab's config by tabKey, then the title item whose key equals the status from
     * VipCardHelper.getVipStatus. Any miss gives an empty string.
     */
    private fun getVipTabDesc(tab: String): String {
        val vipTab = VipCardHelper.getVipStatus(tab)
        val title = VipContactManager.getInstance().getContact()?.vipTabConfigList?.find { it.tabKey == tab}?.getTitleConfig()?.items?.find {
                it.key == vipTab
            }?.text
        return title ?: ""
    }

    /**
     * Always uses the bundled drawable, so refresh replaces a remote badge loaded earlier by
     * loadBadge.
     */
    private fun updateImage(index: Int) {
        // 是暗黑皮肤
        val isDarkSkin = SkinManager.getInstance().isDarkSkin();
        val isLandMode = SystemUtil.isLandScape()
        binding.ivPrivilege.setImageResource(resourceIds[if (isDarkSkin) 0 else 1][if (isLandMode) 0 else 1][index])
    }

    private fun loadBadge(url: String?, index: Int) {
        // 是暗黑皮肤
        val isDarkSkin = SkinManager.getInstance().isDarkSkin();
        val isLandMode = SystemUtil.isLandScape()
        val defaultResId = resourceIds[if (isDarkSkin) 0 else 1][if (isLandMode) 0 else 1][index]
        // A null, empty or whitespace-only URL sets the bundled drawable directly. Otherwise
        // ImageLoader loads the URL, with the bundled drawable passed as its default.
        if (url.isNullOrBlank()) {
            binding.ivPrivilege.setImageResource(defaultResId)
        } else {
            ImageLoader.loadImage(url, defaultResId, binding.ivPrivilege)
        }
    }

    private fun setTitle(title: String) {
        // The text color is reset to the skin color first, so text outside yellow tags takes that
        // color.
        val defaultColor = SkinResourceManager.getInstance().getColor(R.color.pure_white_or_black)
        binding.tvDesc.setTextColor(defaultColor)
        // For example, "<yellow>VIP</yellow>" becomes "<font color=\"…\">VIP</font>", with the
        // color chosen by skin, before Html.fromHtml renders it.
        val newHtml = title
            .replace("<yellow>", "<font color=\"${if (SkinManager.getInstance().isDarkSkin()) "#14F0C976" else "#673D18"}\">")
            .replace("</yellow>", "</font>")
        binding.tvDesc.setText(Html.fromHtml(newHtml))
    }

    fun selectCar() {
        // Index 3 shares its bundled drawable with the svip index 1.
        selectedIndex = 3
        loadBadge(getVipTabText("car_tab"), selectedIndex)
        // 设置标题
        setTitle(getVipTabDesc("car_tab"))
    }

    fun selectKsing() {
        selectedIndex = 2
        loadBadge(getVipTabText("ksing_tab"), selectedIndex)
        // 设置标题
        setTitle(getVipTabDesc("ksing_tab"))
    }

    fun selectSvip() {
        selectedIndex = 1
        loadBadge(getVipTabText("svip_tab"), selectedIndex)
        // 设置标题
        setTitle(getVipTabDesc("svip_tab"))
    }

    fun selectSuvip() {
        selectedIndex = 0
        loadBadge(getVipTabText("suvip_tab"), selectedIndex)
        // 设置标题
        setTitle(getVipTabDesc("suvip_tab"))
    }

    fun refresh() {
        updateImage(selectedIndex)
    }

    var onClickListener: View.OnClickListener? = null
}
