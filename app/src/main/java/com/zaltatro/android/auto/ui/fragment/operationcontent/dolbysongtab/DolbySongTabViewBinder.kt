/*
 * Shows one ResourceGroupList item as a TabLayout of group names above an inner song list. Each
 * ViewHolder keeps its own backing list for a MultiTypeAdapter, with DolbySongAdapter registered
 * for ResourceInfo entries. bind rebuilds the tabs, selecting a tab calls showGroup, and showGroup
 * refills the backing list in place and refreshes it. A song tap comes back through onSongClick,
 * which posts to the default EventBus with the tracker extended by the selected group's name.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent.dolbysongtab

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.evmedor.PlaySourceTracker2
import app.ui.binding.DolbySongTabBinding
import com.google.android.material.tabs.TabLayout
import com.zaltatro.android.auto.ui.fragment.operationcontent.DolbySongAdapter
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceGroupList
import com.zaltatro.ultimatetv.entity.ResourceInfo
import de.greenrobot.event.EventBus
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Shows the groups of a ResourceGroupList as tabs, with the songs of the selected group below.
 * Tapping a song posts a ResourceItemClickEvent, which the host page plays.
 */
class DolbySongTabViewBinder(
    var fragment: DelegateFragment,
    private val playSourceTracker: PlaySourceTracker2
) : ItemViewBinder<ResourceGroupList, DolbySongTabViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(DolbySongTabBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ResourceGroupList) {
        holder.bind(item)
    }

    inner class ViewHolder(private val binding: DolbySongTabBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The MultiTypeAdapter holds this exact list, so showGroup clears and refills it in place
         * and then notifies the adapter. Assigning a new list here would leave the adapter showing
         * the old one.
         */
        private val songs: MutableList<Any> = mutableListOf()
        /**
         * The click lambda calls back into this holder, so each click uses the group this holder
         * has selected.
         */
        private val songAdapter = DolbySongAdapter { resourceInfo, position -> onSongClick(resourceInfo, position) }
        private var groups: List<ResourceGroup> = emptyList()
        private var selectedGroup: ResourceGroup? = null

        init {
            songAdapter.setPlaySourceTracker(playSourceTracker)
            val adapter = MultiTypeAdapter(songs)
            adapter.register(ResourceInfo::class.java, songAdapter)
            // With nested scrolling off, this inner list does not join in nested scrolling with
            // its scrolling parent.
            binding.recyclerView.isNestedScrollingEnabled = false
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context)
            binding.recyclerView.adapter = adapter
            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Only a change of selection reaches showGroup. Tapping the tab that is
                    // already selected does nothing.
                    showGroup(tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }

        fun bind(item: ResourceGroupList) {
            // A null group list is treated as empty.
            groups = item.groupList ?: emptyList()
            binding.tabLayout.removeAllTabs()
            // Adding the first tab selects it, which shows its songs.
            for (group in groups) {
                binding.tabLayout.addTab(binding.tabLayout.newTab().setText(group.getResourceGroupName()))
            }
            // With no groups, no tab is ever selected, so showGroup(-1) is called directly.
            // getOrNull turns -1 into null, which gives the adapter a null group and empties the
            // song list.
            if (groups.isEmpty()) {
                showGroup(-1)
            }
        }

        private fun showGroup(index: Int) {
            // The selection is stored for onSongClick and also handed to the song adapter.
            selectedGroup = groups.getOrNull(index)
            songAdapter.setResourceGroup(selectedGroup)
            songs.clear()
            selectedGroup?.list?.let { songs.addAll(it) }
            // The whole list is redrawn, because all of its entries were replaced.
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }

        private fun onSongClick(resourceInfo: ResourceInfo, position: Int) {
            // The third event argument is true only when the resource type equals the string "11".
            // Kotlin's == compares the strings by content.
            val isSong = resourceInfo.resourceType == "11"
            EventBus.getDefault().post(
                ResourceItemClickEvent(resourceInfo, true, isSong).apply {
                    // The tracker is extended with the selected group's name, or with null when no
                    // group is selected, and the value append returns goes on the event.
                    setPlaySourceTrackerEvent(playSourceTracker.append(selectedGroup?.getResourceGroupName()))
                }
            )
        }
    }
}
