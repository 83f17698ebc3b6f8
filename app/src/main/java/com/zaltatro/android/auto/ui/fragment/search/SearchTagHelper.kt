/*
 * Drives a search tag bar binding directly, without an adapter: a tab row, an optional switch and
 * an optional play-all button. The constructor wires the views once. After that, the helper keeps
 * the selected index and tag list in its own fields and turns view events into Kotlin callbacks.
 * Fun-interface setters wrap Java listeners into those same callbacks. selectTab only moves the
 * highlight, so searches must start from tabSelectCallback.
 */
package com.zaltatro.android.auto.ui.fragment.search

import android.view.View
import app.ui.binding.SearchTagBinding
import com.zaltatro.android.widget.AutoSettingsSwitch
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout
import com.zaltatro.playerHD.R
import skin.SkinResourceManager

class SearchTagHelper(
    val binding: SearchTagBinding,
    tags: List<String>? = null,
    switchOn: Boolean = true,
    switchTitle: String = "",
    showPlayAll: Boolean = false
) {

    var tags: List<String>? = tags
        private set

    // 与tags同下标，选中时随回调一起传出
    var secondaryTabs: List<String>? = null

    var tabSelectCallback: ((tag: String, secondaryKey: String?, selectedIndex: Int) -> Unit)? = null
    var switchCallback: ((isChecked: Boolean) -> Unit)? = null
    var playAllCallback: (() -> Void)? = null
    var selectedTab: Int = 0
        private set
    private var title: String? = null

    private val switchListener = AutoSettingsSwitch.OnSwitchChangeListener { btn, btnCurrentStatus, isChecked ->
        switchCallback?.invoke(isChecked)
    }

    /**
     * Tapping the tab that is already selected does nothing. Otherwise the highlight moves, and
     * the tag is passed on with the secondary key at the same index, which is null when
     * secondaryTabs is shorter.
     */
    private val tabClickListener = SmartTabLayout.OnTabClickListener { view, position ->
        if (position != selectedTab) {
            selectTab(position)
            binding.tabLayout.setCurrentSelectedTab(position)
            this.tags?.getOrNull(position)?.let {
                tabSelectCallback?.invoke(it, secondaryTabs?.getOrNull(position), position)
            }
        }
    }

    init {
        // The switch listener is attached only when the switch is shown, so switchCallback never
        // fires for a hidden switch.
        if (switchOn) {
            binding.tvSwitchTitle.text = switchTitle
            binding.switchBtn.setOnSwitchStatusChangeListener(switchListener)
        } else {
            binding.tvSwitchTitle.visibility = View.GONE
            binding.switchBtn.visibility = View.GONE
        }
        binding.tabLayout.setTabArrays(this.tags)
        binding.tabLayout.setOnTabClickListener(tabClickListener)
        binding.tabLayout.setCurrentSelectedTab(selectedTab)

        if (showPlayAll) {
            binding.playAllLayout.visibility = View.VISIBLE

            // Play-all images and colours are read from the skin manager at construction.
            binding.playAllLayout.background = SkinResourceManager.getInstance().getDrawable(R.drawable.bg_play_all)
            binding.ivPlayAll.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_play_all))
            binding.tvPlayAll.setTextColor(SkinResourceManager.getInstance().getColor(R.color.search_play_all_text_color))

            binding.playAllLayout.setOnClickListener {
                playAllCallback?.invoke()
            }
        } else {
            binding.playAllLayout.visibility = View.GONE
        }

    }

    /**
     * Null matches only null; otherwise the lists match when their sizes agree and each position
     * holds an equal string.
     */
    private fun tagsEqual(list1: List<String>?, list2: List<String>?): Boolean {
        if (list1 == null && list2 == null) return true
        if (list1 == null || list2 == null) return false
        if (list1.size != list2.size) return false
        return list1.indices.all { list1[it] == list2[it] }
    }

    fun isSwitchOn(): Boolean {
        // Reports off whenever the switch is hidden, whatever its checked state.
        return binding.switchBtn.visibility == View.VISIBLE && binding.switchBtn.isChecked()
    }

    fun selectTab(index: Int) {
        // 只是UI切换, 如果需要搜索, 那么在回调里面触发
        selectedTab = index
        binding.tabLayout.setCurrentSelectedTab(index)
    }

    fun setSwitchOn(on: Boolean) {
        // setChecked is called only when the reported state differs from the requested one; for a
        // hidden switch, that is every request to turn it on.
        if (!isSwitchOn() == on) {
            binding.switchBtn.setChecked(on)
        }
    }

    fun updateTags(newTags: List<String>?) {
        // The tab row is rebuilt only for a changed list. selectedTab is kept, so
        // getSelectedTagText then reads that index from the new list and returns null past its
        // end.
        if (!tagsEqual(tags, newTags)) {
            tags = newTags
            binding.tabLayout.setTabArrays(newTags)
        }
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getSelectedTagText(): String? {
        return tags?.getOrNull(selectedTab)
    }

    // The forms the search page (Java) calls.
    fun interface OnTagSelectedListener {
        fun onTagSelected(tag: String, secondaryKey: String?, selectedIndex: Int)
    }

    fun interface OnSwitchChangeListener {
        fun onSwitchChanged(isChecked: Boolean)
    }

    fun setOnTagSelectedListener(listener: OnTagSelectedListener) {
        // Replaces any callback set earlier.
        tabSelectCallback = { tag, key, index -> listener.onTagSelected(tag, key, index) }
    }

    fun setOnSwitchChangeListener(listener: OnSwitchChangeListener) {
        switchCallback = { listener.onSwitchChanged(it) }
    }

    fun getSelectedPosition(): Int = selectedTab

    fun setSelectedPosition(index: Int) = selectTab(index)

    fun isSwitchOpen(): Boolean = isSwitchOn()

    fun setSwitchOpen(open: Boolean) = setSwitchOn(open)

    fun getSelectedTag(): String? = getSelectedTagText()
}
