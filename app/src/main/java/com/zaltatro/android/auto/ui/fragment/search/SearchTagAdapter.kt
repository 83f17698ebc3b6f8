/*
 * Shows rows of tag tabs, each with an optional switch, from TagInfo items and reports the user's
 * choices outward. Two shared listeners are built once and attached to every bound row. Each one
 * writes the new tab index or switch state into the item at position 0 before it calls the
 * matching outside callback. The adapter is therefore laid out for a single TagInfo row.
 */
package com.zaltatro.android.auto.ui.fragment.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SearchTagBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.widget.AutoSettingsSwitch
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout

class SearchTagAdapter(val delegateFragment: DelegateFragment) :
    BaseQuickAdapter<TagInfo, SearchTagAdapter.TagViewHolder>() {

    // 选中的tag 回调
    var tabSelectListener: ((tag: String, selectedIndex: Int) -> Unit)? = null

    var externalSwitchListener: AutoSettingsSwitch.OnSwitchChangeListener? = null

    /**
     * The state is stored in the item first, so a rebind shows the switch as the user left it.
     */
    private val switchListener = AutoSettingsSwitch.OnSwitchChangeListener { btn, btnCurrentStatus, isChecked ->
        getCurrentTagInfo()?.isSwitchOpen = isChecked
        externalSwitchListener?.onSwitchChanged(btn, btnCurrentStatus, isChecked)
    }

    /**
     * The index is saved even when it has no matching tag; the outside callback runs only when the
     * position maps to a tag.
     */
    private val tabClickListener = SmartTabLayout.OnTabClickListener { view, position ->
        getCurrentTagInfo()?.curSelectedTagIndex = position
        getCurrentTagInfo()?.tagList?.getOrNull(position)?.let {
            tabSelectListener?.invoke(it, position)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(parent)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int, item: TagInfo?) {
        if (item == null) {
            return
        }
        if (item.showSwitch) {
            holder.binding.tvSwitchTitle.text = item.switchTitle
            holder.binding.switchBtn.setChecked(item.isSwitchOpen)
            holder.binding.switchBtn.setOnSwitchStatusChangeListener(switchListener)
        } else {
            holder.binding.tvSwitchTitle.visibility = View.GONE
            holder.binding.switchBtn.visibility = View.GONE
        }
        holder.binding.tabLayout.setTabArrays(
            item.tagList
        )
        holder.binding.tabLayout.setOnTabClickListener(tabClickListener)
        // A null index leaves the tab layout's own selection unchanged.
        item.curSelectedTagIndex?.let { holder.binding.tabLayout.setCurrentSelectedTab(it) }
    }

    /**
     * A null result skips the state writes in both listeners.
     */
    private fun getCurrentTagInfo(): TagInfo? {
        return getItem(0)
    }

    class TagViewHolder(
        parent: ViewGroup, val binding: SearchTagBinding =
            SearchTagBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
    ) : RecyclerView.ViewHolder(binding.root) {
    }
}
