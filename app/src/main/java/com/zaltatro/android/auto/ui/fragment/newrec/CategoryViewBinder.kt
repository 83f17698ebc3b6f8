/*
 * Binds a CategoryItem into a row that holds a tab layout and a nested list, and shows the item's
 * first ResourceGroup through a MultiTypeAdapter. The view holder's init builds that adapter over
 * the shared groups list and registers seven binders, each given the play-source tracker from
 * getPlaySourceTracker. CataViewBinderMapper then picks which of those binders draws each group.
 * While a row is attached, a broadcast receiver listens for the play-state action and walks the
 * visible nested holders; detaching the row unregisters it. Every new holder overwrites the
 * binder's adapter and binding fields, so they refer to the latest holder created.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zaltatro.android.auto.entity.CategoryItem
import com.zaltatro.android.auto.ui.fragment.catalogue.CataListAdapter
import com.zaltatro.android.auto.ui.fragment.catalogue.CataViewBinderMapper
import com.zaltatro.android.auto.ui.fragment.operationcontent.DolbySongCardBinder
import com.zaltatro.android.auto.ui.fragment.operationcontent.OperationContentModel
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.entity.ResourceGroup
import app.ui.binding.DolbySongTabBinding
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import app.evmedor.PlaySourceTracker2
import skin.SkinResourceManager

class CategoryViewBinder(private var playSourceTracker: PlaySourceTracker2?) :
    ItemViewBinder<CategoryItem, CategoryViewBinder.CategoryViewHolder>() {
    /**
     * Set in onCreateViewHolder to the binding of the last holder created; refreshVisibleGroups
     * reads its recyclerView.
     */
    private lateinit var itemDolbySongTabBinding: DolbySongTabBinding
    /**
     * Backing list of mAdapter, shared by every holder this binder creates; bindItem replaces its
     * contents with a single group.
     */
    protected var groups: MutableList<ResourceGroup> = mutableListOf()
    /**
     * Reassigned in each CategoryViewHolder init; refreshVisibleGroups uses its item count to
     * bound the position scan.
     */
    private lateinit var mAdapter: MultiTypeAdapter

    /**
     * Registered on attach and unregistered on detach, so play-state broadcasts are handled only
     * while a row is on screen.
     */
    private val playStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.zaltatro.android.auto.music.playstatechanged" == intent.action) {
                refreshVisibleGroups()
            }
        }
    }

    /**
     * Shared by every instance and rewritten each time a binder is constructed.
     */
    companion object {
        var columnCount = 8
    }

    /**
     * Shows the pause drawable only when isFM is true and the player reports playing, and the play
     * drawable in every other case; for example, isFM false while music plays still shows play. A
     * null view is ignored.
     */
    fun updatePlayIcon(iv_play: ImageView?, isFM: Boolean) {
        if (iv_play == null) return
        iv_play.setImageDrawable(
            SkinResourceManager.getInstance().getDrawable(
                if (isFM && UltimateSongPlayer.getInstance()
                        .isPlaying()
                ) R.drawable.ic_home_dolby_pause else R.drawable.ic_home_dolby_play
            )
        )
    }

    /**
     * 10 columns in landscape, 8 otherwise.
     */
    init {
        columnCount = if (SystemUtil.isLandScape()) 10 else 8
    }

    protected fun refreshVisibleGroups() {
        // fails early when no view holder has been created yet
        itemDolbySongTabBinding
        // Scans positions 0 until itemCount; findViewHolderForAdapterPosition returns null for
        // rows not laid out, so only visible rows are visited, and groups[i] matches position i
        // because groups backs mAdapter.
        val itemViewType = mAdapter.itemCount
        for (i in 0 until itemViewType) {
            val vh = itemDolbySongTabBinding.recyclerView.findViewHolderForAdapterPosition(i)
            if (vh != null) {
                val group = groups[i]
            }
        }
    }

    /**
     * Creates a tracker lazily on first use, so the seven binders registered in a holder share one
     * instance when none was passed in.
     */
    fun getPlaySourceTracker(): PlaySourceTracker2? {
        if (playSourceTracker == null) {
            playSourceTracker = PlaySourceTracker2()
        }
        return playSourceTracker
    }

    /**
     * Binders registered earlier keep the instance they were handed in their holder's init.
     */
    fun setPlaySourceTracker(tracker: PlaySourceTracker2?) {
        this.playSourceTracker = tracker
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): CategoryViewHolder {
        // Inflates with the parent's context instead of the supplied inflater; attachToRoot is
        // false so RecyclerView adds the view itself.
        itemDolbySongTabBinding = DolbySongTabBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CategoryViewHolder(itemDolbySongTabBinding)
    }

    override fun onViewAttachedToWindow(holder: CategoryViewHolder) {
        super.onViewAttachedToWindow(holder)
        // This action string must match the one checked in playStateReceiver.
        val filter = IntentFilter()
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged")
        BroadcastUtil.registerReceiver(playStateReceiver, filter)
    }

    override fun onViewDetachedFromWindow(holder: CategoryViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Unregisters the one receiver shared by all rows of this binder, even if other rows are
        // still attached.
        BroadcastUtil.unregisterMultiReceiver(playStateReceiver)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, item: CategoryItem) {
        holder.bindItem(item)
    }

    /**
     * Inner so it can reach the binder's groups, mAdapter and tracker.
     */
    inner class CategoryViewHolder(private val binding: DolbySongTabBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Last item bound, which lets bindItem skip rebinding the same item.
         */
        private var item: CategoryItem? = null
        private val operationContent: OperationContentModel

        init {
            mAdapter = MultiTypeAdapter(groups)
            // 禁用 TabLayout 的点击波纹效果（需 API >= 23）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.tabLayout.setTabRippleColorResource(R.color.transparent)
            }
            binding.tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })

            // Several binders are registered for one class, and withClassLinker picks one for each
            // group through resolveBinderClass.
            mAdapter.register(ResourceGroup::class.java).to(
                RecPlaylistGroupViewBinder().setPlaySourceTracker(getPlaySourceTracker()),
                CataListAdapter().setPlaySourceTrackerEvent(getPlaySourceTracker()),
                RecSingerGroupViewBinder().setPlaySourceTracker(getPlaySourceTracker()),
                RecSongCreator().setPlaySourceTracker(getPlaySourceTracker()),
                RecRadioGroupViewBinder().setPlaySourceTracker(getPlaySourceTracker()),
                HomeAlbumViewFactory().setPlaySourceTracker(getPlaySourceTracker()),
                DolbySongCardBinder().setPlaySourceTracker(getPlaySourceTracker())
            ).withClassLinker { i, tabEntityGroup -> resolveBinderClass(i, tabEntityGroup) }
            // A fixed size and no nested scrolling let the inner list be laid out inside the outer
            // list without scrolling on its own.
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.isNestedScrollingEnabled = false
            binding.recyclerView.adapter = mAdapter
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context)
            operationContent = OperationContentModel()

            binding.tabRefreshLayout.setOnClickListener(View.OnClickListener { view ->
                onViewClick(view)
            })
        }

        /**
         * Ignores position i and chooses only by group; the returned class must be one of the
         * binders registered above for the linker to find it.
         */
        private fun resolveBinderClass(
            i: Int,
            tabEntityGroup: ResourceGroup,
        ): Class<out ItemViewBinder<ResourceGroup, *>> {
            return CataViewBinderMapper.getInstance()
                .getBinderClass(tabEntityGroup) as Class<out ItemViewBinder<ResourceGroup, *>>
        }

        /**
         * An equal item is a no-op; otherwise the shared groups list is replaced by only the
         * item's first resource group, so the item must have at least one group.
         */
        fun bindItem(item: CategoryItem) {
            if (item == this.item) return
            this.item = item
            if (item == null) return
            groups.clear()
            groups.add(item.getResourceGroups().get(0))
            // Full refresh, because the whole list was swapped.
            mAdapter.notifyDataSetChanged()
        }

        private fun onViewClick(view: View) {
        }
    }
}
