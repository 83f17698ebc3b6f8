/*
 * Drives a strip of up to four membership tabs. Showing a tab through its visibility property also
 * gives it a random title from the config. Each select method styles the chosen tab as selected
 * and every other visible tab as unselected. Styling the selected tab also counts the visible
 * tabs, tells the root view which position to highlight, and recomputes singleTabFlag, and
 * tabListener receives the flag's new value whenever it changes. Colors and icons are read from
 * the current theme on every call, so refreshSelection applies them again after a theme change.
 */
package com.zaltatro.android.auto.ui.fragment.mine

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.view.children

import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.VipContactManager
import com.zaltatro.playerHD.R
import com.zaltatro.skincore.SkinManager

import app.ui.binding.VipTabBinding

class VipTabHelper(val binding: VipTabBinding) {
    
    companion object {
        private const val TAG = "VipTabHelper"
    }
    
    /**
     * Read by refreshSelection to replay the last select call.
     */
    private var selectedTab = 0  // 0=SuperVip, 1=Luxury, 2=Ksing, 3=Car
    var tabListener: MineActionListener? = null
    /**
     * Null until the first selection. Any computed value differs from null, so the first selection
     * always notifies the listener.
     */
    var singleTabFlag: Boolean? = null

    var superVipVisible: Boolean = true
        set(value) {
            field = value
            binding.superVip.visibility = if (value) View.VISIBLE else View.GONE
            if (value) {
                binding.superVip.text = getTabText("suvip_tab")
            }
        }

    var luxuryVipVisible: Boolean = true
        set(value) {
            field = value
            binding.luxuryVip.visibility = if (value) View.VISIBLE else View.GONE
            if (value) {
                binding.luxuryVip.text = getTabText("svip_tab")
            }
        }

    var carVipVisible: Boolean = true
        set(value) {
            field = value
            binding.carVip.visibility = if (value) View.VISIBLE else View.GONE
            if (value) {
                binding.carVip.text = getTabText("car_tab")
            }
        }

    var ksingVipVisible: Boolean = true
        set(value) {
            field = value
            binding.ksingVip.visibility = if (value) View.VISIBLE else View.GONE
            if (value) {
                binding.ksingVip.text = getTabText("ksing_tab")
            }
        }

    private fun getTabText(tabType: String): String {
        val contact = VipContactManager.getInstance().contact
        val cfg = contact?.vipTabConfigList?.firstOrNull { tabType == it.tabType }
        // A random entry is picked on each call. A missing config or an empty title list yields an
        // empty string.
        return cfg?.tabInfo?.titles?.randomOrNull() ?: ""
    }

    private fun getColor(id: Int) = binding.root.context.resources.getColor(id)
    private fun getDrawable(id: Int): Drawable = binding.root.context.resources.getDrawable(id)

    private fun updateTabCount(selectedTextView: TextView, isDark: Boolean) {
        var count = 0
        var curCount = 0
        // Children are counted in layout order, and curCount records the 1-based position of the
        // selected tab among the visible ones. It stays 0 if the selected tab is hidden.
        for (child in binding.root.children) {
            if (child.visibility == View.VISIBLE) {
                count++
                if (child == selectedTextView) curCount = count
            }
        }

        // More than two visible tabs is logged at error level, and two or fewer at info level.
        if(count > 2) {
            KGLog.e(TAG, "TAB COUNT IS $count")
        } else {
            KGLog.i(TAG, "TAB COUNT IS $count")
        }

        // True when only one tab shows or the selected tab is first among the visible ones. For
        // example, with super, luxury and car visible, selecting luxury gives count 3 and curCount
        // 2, so the flag is false. Selecting super gives curCount 1, so the flag is true.
        singleTabFlag = count == 1 || curCount <= 1

        val color = if (isDark) {
            Color.parseColor("#20293C")
        } else {
            Color.parseColor("#F1F7FF")
        }

        binding.root.setUnselectedTabColor(color)
        // Only position 0 or 1 is passed, decided by the flag, together with the visible count.
        binding.root.setSelectedPosition(if (singleTabFlag == true) 0 else 1, count)
    }

    private fun styleSelectedTab(textView: TextView, darkRes: Int, lightRes: Int) {
        // Captured before updateTabCount overwrites the flag, so the listener fires only when the
        // flag changes.
        val pre = singleTabFlag
        val isDark = SkinManager.getInstance().isDarkTheme()
        if (isDark) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(darkRes), null, null)
            textView.setTextColor(getColor(R.color.white_50alpha))
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(lightRes), null, null)
            textView.setTextColor(getColor(R.color.black_50alpha))
        }

        updateTabCount(textView, SkinManager.getInstance().isDarkTheme());

        if (pre != this.singleTabFlag) {
            // The listener fires here, inside the select call, before the caller restyles the
            // remaining tabs.
            tabListener?.onResult(this.singleTabFlag ?: true)
        }
    }

    /**
     * Same as the selected style but with the 20-alpha text colors and the unselected icons. It
     * neither counts tabs nor touches the flag.
     */
    private fun styleUnselectedTab(textView: TextView, darkRes: Int, lightRes: Int) {
        val isDark = SkinManager.getInstance().isDarkTheme()
        if (isDark) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(darkRes), null, null)
            textView.setTextColor(getColor(R.color.white_20alpha))
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(lightRes), null, null)
            textView.setTextColor(getColor(R.color.black_20alpha))
        }
    }

    fun refreshSelection() {
        when (selectedTab) {
            0 -> selectSuperTab()
            1 -> selectLuxuryTab()
            2 -> selectKsingTab()
            3 -> selectCarTab()
        }
    }

    fun selectSuperTab() {
        // Set first so refreshSelection can replay this tab. The select methods differ only in
        // which tab gets the selected icons.
        selectedTab = 0
        styleSelectedTab(binding.superVip, R.drawable.vipc_dark_sel, R.drawable.vipc_light_sel)
        // Hidden tabs are not restyled, while the selected tab above is styled whatever its
        // visibility.
        if (luxuryVipVisible) styleUnselectedTab(binding.luxuryVip, R.drawable.viph_dark_unsel, R.drawable.viph_light_unsel)
        if (carVipVisible) styleUnselectedTab(binding.carVip, R.drawable.vipcar_dark_unsel, R.drawable.vipcar_light_unsel)
        if (ksingVipVisible) styleUnselectedTab(binding.ksingVip, R.drawable.vipksing_dark_unsel, R.drawable.vipksing_light_unsel)
    }

    fun selectLuxuryTab() {
        selectedTab = 1
        styleSelectedTab(binding.luxuryVip, R.drawable.viph_dark_sel, R.drawable.viph_light_sel)
        if (superVipVisible) styleUnselectedTab(binding.superVip, R.drawable.vipc_dark_unsel, R.drawable.vipc_light_unsel)
        if (carVipVisible) styleUnselectedTab(binding.carVip, R.drawable.vipcar_dark_unsel, R.drawable.vipcar_light_unsel)
        if (ksingVipVisible) styleUnselectedTab(binding.ksingVip, R.drawable.vipksing_dark_unsel, R.drawable.vipksing_light_unsel)
    }

    fun selectKsingTab() {
        selectedTab = 2
        // If ksingVipVisible is false, this tab counts as hidden in updateTabCount, and the flag
        // becomes true.
        styleSelectedTab(binding.ksingVip, R.drawable.vipksing_dark_sel, R.drawable.vipksing_light_sel)
        if (superVipVisible) styleUnselectedTab(binding.superVip, R.drawable.vipc_dark_unsel, R.drawable.vipc_light_unsel)
        if (luxuryVipVisible) styleUnselectedTab(binding.luxuryVip, R.drawable.viph_dark_unsel, R.drawable.viph_light_unsel)
        if (carVipVisible) styleUnselectedTab(binding.carVip, R.drawable.vipcar_dark_unsel, R.drawable.vipcar_light_unsel)
    }

    fun selectCarTab() {
        selectedTab = 3
        // Same order as the other select methods: the selected style and the listener call come
        // before the visible unselected tabs are restyled.
        styleSelectedTab(binding.carVip, R.drawable.vipcar_dark_sel, R.drawable.vipcar_light_sel)
        if (superVipVisible) styleUnselectedTab(binding.superVip, R.drawable.vipc_dark_unsel, R.drawable.vipc_light_unsel)
        if (luxuryVipVisible) styleUnselectedTab(binding.luxuryVip, R.drawable.viph_dark_unsel, R.drawable.viph_light_unsel)
        if (ksingVipVisible) styleUnselectedTab(binding.ksingVip, R.drawable.vipksing_dark_unsel, R.drawable.vipksing_light_unsel)
    }
}
