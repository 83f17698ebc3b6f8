/*
 * Builds the equalizer mode tabs. The mode list is fixed at construction from the channel's
 * abilities. Each tab view is inflated, recorded in a holder list and restyled when a tab is
 * selected. Holders are appended in the order createItemView is called, so getHolder(i) matches
 * items[i] only when views are created once each, from position 0 upward. clearSelection empties
 * the holder list, and views created after it start again at index 0. selectItem touches only
 * holders that already exist, and bindItemView picks each tab's background from its position.
 */
package com.zaltatro.android.auto.ui.fragment.eq

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.android.auto.channel.common.CommonTools
import com.zaltatro.playerHD.R
import skin.SkinResourceManager

class EqTabItemCreator(val context: Context) : EqEffectListView {

    private val items = mutableListOf<EqModeItem>()

    override fun getItems(): MutableList<EqModeItem> = items
    private val tag = "EQItemCreator"
    var unselColor = R.color.eq_main_title_color_unsel
    var selColor = R.color.eq_main_title_color_sel
    private val tabHolders = mutableListOf<TabViewHolder>()


    class TabViewHolder(
        val itemView: View,
        val divider: View,
        val titleView: TextView
    )

    /**
     * The order of these checks fixes the tab order: viper, dolby, 5.1 and then Hi-Res, so 661
     * comes before 659 when both are supported.
     */
    init {
        val channelAbility = CommonTools.getInstance().getChannelAbility()
        if (channelAbility.isSupportViper()) {
            items.add(EqModeItem(655, "蝰蛇全景声2.0", "regionv2_655", R.drawable.eq_icon_viper_atmos))
        }
        if (channelAbility.isSupportDolby()) {
            items.add(EqModeItem(657, "杜比全景声", "regionv2_657", R.drawable.eq_icon_dobly_atmos))
        }
        if (channelAbility.isSupportMultichannel()) {
            items.add(EqModeItem(661, "5.1环绕声", "regionv2_661", R.drawable.eq_icon_surround))
        }
        if (channelAbility.isSupportHires()) {
            items.add(EqModeItem(659, "Hi-Res", "regionv2_659", R.drawable.eq_icon_hires))
        }
        // When no ability is reported, the two modes 655 and 659 are added so the list is never
        // empty.
        if (items.size == 0) {
            items.add(EqModeItem(655, "蝰蛇全景声2.0", "regionv2_655", R.drawable.eq_icon_viper_atmos))
            items.add(EqModeItem(659, "Hi-Res", "regionv2_659", R.drawable.eq_icon_hires))
        }
    }


    /**
     * Returns null for an index whose view has not been created, which lets selectItem skip
     * missing tabs.
     */
    fun getHolder(position: Int): TabViewHolder? {
        if (position in 0 until tabHolders.size) {
            return tabHolders[position]
        }
        return null
    }

    override fun createItemView(position: Int, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(context)
        val viewItem = inflater.inflate(R.layout.view_eq_tab_item, parent, false)
        val tvTitle = viewItem.findViewById<TextView>(R.id.tv_title)
        val text: String = items[position].text
        tvTitle.setText(text)
        // Every tab starts in the unselected colour, and selectItem later switches one tab to
        // selColor.
        tvTitle.setTextColor(SkinResourceManager.getInstance().getColor(unselColor))
        Log.i(tag, "createItem: $text")
        val divider = viewItem.findViewById<View>(R.id.view_divider)
        val tabViewHolder = TabViewHolder(viewItem, divider, tvTitle)
        tabHolders.add(tabViewHolder)
        return viewItem
    }

    override fun selectItem(position: Int) {
        Log.i(tag, "onItemSelected: index $position")
        val size = items.size
        for (i in 0 until size) {
            // A divider is hidden on the selected tab, on the tab before it and on the last tab.
            // For example, with size 4 and position 1, i = 0, 1 and 3 are hidden and only i = 2
            // stays visible.
            val showDivider = i == position || i == position - 1 || i == size - 1
            val holder = getHolder(i)
            if (showDivider) {
                holder?.divider?.visibility = View.GONE
            } else {
                holder?.divider?.visibility = View.VISIBLE

            }
        }

        for (i in 0 until size) {
            val holder = getHolder(i)
            holder?.let {
                val title = it.titleView
                if (i == position) {
                    title.setTextColor(SkinResourceManager.getInstance().getColor(selColor))
                } else {
                    title.setTextColor(SkinResourceManager.getInstance().getColor(unselColor))
                }
            }
        }

    }

    override fun bindItemView(item: View?, position: Int) {
        if (item == null) return
        val lastIndex = items.size - 1
        // Position 0 is matched first, so with a single item (lastIndex 0) that tab gets the left
        // background, not the right one.
        val drawable = when (position) {
            0 -> R.drawable.eq_tab_item_sel_left
            lastIndex -> R.drawable.eq_tab_item_sel_right
            else -> R.drawable.eq_tab_item_sel_mid
        }
        item.setBackgroundDrawable(SkinResourceManager.getInstance().getDrawable(drawable))

    }

    override fun getItem(position: Int): EqModeItem {
        return items[position]
    }

    fun onDestroy() {
    }

    override fun refresh() {
        Log.d(tag, "creatAllFinish: size ${tabHolders.size}")
    }

    override fun clearSelection() {
        tabHolders.clear()
    }
}
