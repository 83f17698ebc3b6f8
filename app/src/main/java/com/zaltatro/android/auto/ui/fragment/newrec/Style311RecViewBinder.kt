/*
 * Shows a category card with a section title, a "more" arrow, a tab strip with one tab per
 * resource group, and an inner RecyclerView listing the selected group's resources. The binder
 * keeps weak references to its bound holders, keyed by adapter position. Through them, exposure
 * reporting (child items, header, span count), skin updates and play-state broadcasts can reach
 * holders that are still alive. Binding sets the holder's tracker, restores the list width and
 * calls bindGroup, which rebuilds the tabs. Adding the first tab to the emptied TabLayout selects
 * it, and that fills resourceList. A broadcast receiver and a skin listener are registered when a
 * view is attached and removed when it is detached.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zaltatro.android.auto.entity.CategoryItem
import com.zaltatro.android.auto.entity.ResourceTypeMapper
import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder
import com.zaltatro.android.auto.ui.fragment.newcategory.NewCategoryFragment
import com.zaltatro.android.common.widget.CardItem
import com.zaltatro.android.common.widget.Exposable
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.ViewTouchHelper
import com.zaltatro.skincore.SkinManager
import com.zaltatro.skincore.SkinObserver
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.tencent.mmkv.MMKV
import display.DisplayHelper
import drawable.GradientBorderDrawable
import java.lang.ref.WeakReference
import kotlin.math.min
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import app.evmedor.PlaySourceTracker2
import skin.SkinResourceManager
import app.ui.binding.ItemStyle311RecViewBinding

/**
 * Binds one CategoryItem per row and reports exposure data only for rows whose holder is still
 * found in holderRefs.
 */
class Style311RecViewBinder : TrackedBinder<CategoryItem, Style311RecViewBinder.Style311ViewHolder>(),
    SkinObserver.SkinChangeListener, Exposable {

    private val dataBinder = Style311DataBinder()
    /**
     * Keyed by getPosition(holder); a later bind at the same position replaces the entry. get()
     * returns null once the holder has been collected, and every reader must handle that.
     */
    private val holderRefs = SparseArray<WeakReference<Style311ViewHolder>>(1)

    /**
     * Null input and unmatched types give "". A CategoryItem uses the dataSource of its first
     * realResourceGroup, or "" when that list is empty.
     */
    override fun getDataSource(data: Any?): String? {
        return when (data) {
            null -> ""
            is ResourceGroup -> data.dataSource
            is CategoryItem -> if (data.realResourceGroup.isNotEmpty()) data.realResourceGroup[0].dataSource else ""
            is ResourceInfo -> data.dataSource
            else -> ""
        }
    }

    /**
     * Returns null unless data is a CategoryItem, a holder is recorded at this position, and that
     * holder still exists and reports at least one visible resource. Each card carries the module
     * id and name, the mapped resource type, the resource id and name, a running 1-based index and
     * the data source.
     */
    override fun buildChildItems(data: Any?, position: Int): List<CardItem>? {
        if (data is CategoryItem && holderRefs[position] != null) {
            val visibleResources = holderRefs[position].get()?.getVisibleResources()
            if (visibleResources.isNullOrEmpty()) return null
            // Positions continue from the index of the first visible item
            var itemIndex = holderRefs[position].get()?.indexOfResource(visibleResources[0]) ?: 0
            // Example: if the first visible resource sits at index 2, the cards get positions 3,
            // 4, 5 and so on. If it is not found, indexOfResource gives 0 and numbering starts at
            // 1.
            return visibleResources.map { resourceInfo ->
                CardItem(
                    getModuleId(data),
                    data.moduleInfo.name,
                    ResourceTypeMapper.getTypeReportString(resourceInfo.resourceType),
                    resourceInfo.resourceId,
                    ++itemIndex,
                    resourceInfo.resourceName,
                    "",
                    getDataSource(data)
                )
            }
        }
        return null
    }

    /**
     * The header card uses position 0 and an empty resource id, and passes the module id in the
     * last slot where child cards pass the data source. Its type comes from the holder's first
     * resource; if the weak reference is already cleared, null is passed to the mapper.
     */
    override fun buildHeaderItem(data: Any?, position: Int): CardItem? {
        if (data is CategoryItem && holderRefs[position] != null) {
            return CardItem(
                getModuleId(data),
                data.moduleInfo.name,
                ResourceTypeMapper.getTypeReportString(holderRefs[position].get()?.firstResourceType),
                "",
                0,
                "",
                "",
                getModuleId(data)
            )
        }
        return null
    }

    override fun getModuleId(data: Any?): String? = if (data is CategoryItem) data.moduleInfo.moduleId else null

    /**
     * Equals the number of resources currently shown by the holder at this position, or 0 when no
     * live holder is recorded.
     */
    override fun getSpanCount(data: Any?, position: Int) =
        if (data is CategoryItem && holderRefs[position] != null) holderRefs[position].get()?.resourceCount ?: 0 else 0

    /**
     * Re-applies the background on every live holder. applyBackground only changes anything in
     * landscape.
     */
    override fun onSkinUpdate(skin: Any?) {
        holderRefs.let {
            for (i in 0 until it.size()) {
                holderRefs.valueAt(i).get()?.applyBackground()
            }
        }
    }

    /**
     * One card holder. resourceList is the backing list of the inner adapter, so changing it in
     * place and calling notifyDataSetChanged updates the shown items.
     */
    class Style311ViewHolder(
        var binding: ItemStyle311RecViewBinding,
        private var cardBinder: Style311DataBinder
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Yields "" when the list is empty.
         */
        val firstResourceType: String?
            get() = if (resourceList.isNotEmpty()) resourceList[0].resourceType else ""
        private var groupItem: CategoryItem? = null
        var itemTracker: PlaySourceTracker2? = null
        var tabTracker: PlaySourceTracker2? = null
        /**
         * A single Rect reused for every visibility check made by getVisibleResources.
         */
        private val visibleRect = android.graphics.Rect()

        /**
         * Pairs the i-th child view of the inner RecyclerView with resourceList[i] and keeps the
         * resources whose view passes the visibility check. Returns null when the adapter is
         * empty, otherwise a list that may be empty.
         */
        fun getVisibleResources(): List<ResourceInfo>? {
            val itemCount = adapter.itemCount
            if (itemCount <= 0) return null
            val visibleResources = ArrayList<ResourceInfo>(itemCount)
            for (i in 0 until itemCount) {
                if (ViewTouchHelper.isViewVisible(binding.recyclerview.getChildAt(i), visibleRect)) {
                    visibleResources.add(resourceList[i])
                }
            }
            return visibleResources
        }

        val resourceCount: Int
            get() = resourceList.size

        val isLandscape: Boolean
            get() = itemView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        var context: Context
        var resourceList: MutableList<ResourceInfo> = java.util.ArrayList()
        /**
         * Caps how many resources of the selected group are shown: 6 in landscape, 4 in portrait.
         * It is fixed when the holder is built. Example: a group of 10 in portrait shows its first
         * 4.
         */
        var spanCount = if (isLandscape) 6 else 4
        var adapter: MultiTypeAdapter

        /**
         * The adapter is created here over resourceList but is attached only in setupAdapter. The
         * tab listener is registered before any tab exists, so the first tab that setupTabs adds
         * already triggers it.
         */
        init {
            context = binding.getRoot().context
            updateLayoutParams()
            applyBackground()
            adapter = MultiTypeAdapter(resourceList)
            // setTabRippleColorResource is only called on API 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                binding.tabLayout.setTabRippleColorResource(com.zaltatro.playerHD.R.color.transparent)
            }
            binding.tvSectionTitle.paint.setFakeBoldText(true)

            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Indexes realResourceGroup by tab.position, so tabs must stay in group order, as
                // setupTabs adds them. tabTracker extends itemTracker with the group name, which
                // is why onBindViewHolder sets itemTracker before bindGroup.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    groupItem?.realResourceGroup?.let {
                        tabTracker = itemTracker?.append(it[tab.position].name)
                        resourceList.clear()
                        // Example: spanCount 4 and a group of 2 copies both; a group of 9 copies
                        // the first 4.
                        it[tab.position]?.infoList?.let { list -> resourceList.addAll(list.subList(0, min(spanCount, list.size))) }
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })

            binding.recyclerview.setHasFixedSize(true)
            binding.recyclerview.setNestedScrollingEnabled(false)
            // Landscape uses a 3-column grid; portrait uses a horizontal list, where 0 is the
            // horizontal orientation.
            binding.recyclerview.setLayoutManager(
                if (isLandscape) GridLayoutManager(
                    binding.getRoot().context,
                    3
                ) else LinearLayoutManager(binding.getRoot().context, 0, false)
            )

            val sidePadding = context.getResources().getDimensionPixelSize(
                if (isLandscape) com.zaltatro.playerHD.R.dimen.dp_10 else com.zaltatro.playerHD.R.dimen.dp_12_5
            )
            binding.recyclerview.setPadding(
                sidePadding,
                0,
                sidePadding,
                0
            )

            // Per-item spacing added on top of the list padding. Landscape adds dp_10 on both
            // sides and dp_33 below each item; portrait adds dp_7_5 on both sides only.
            binding.recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    if (isLandscape) {
                        outRect.set(
                            context.getResources().getDimensionPixelSize(com.zaltatro.playerHD.R.dimen.dp_10),
                            0,
                            context.getResources().getDimensionPixelSize(com.zaltatro.playerHD.R.dimen.dp_10),
                            context.getResources().getDimensionPixelSize(com.zaltatro.playerHD.R.dimen.dp_33)
                        )
                    } else {
                        outRect.set(
                            context.getResources().getDimensionPixelSize(com.zaltatro.playerHD.R.dimen.dp_7_5), 0,
                            context.getResources().getDimensionPixelSize(com.zaltatro.playerHD.R.dimen.dp_7_5), 0
                        )
                    }
                }
            })
        }

        /**
         * Replaces the params from inflation. Landscape wraps the width and fills the height;
         * portrait does the reverse.
         */
        private fun updateLayoutParams() {
            val layoutParams = if (isLandscape) ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ) else ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            itemView.setLayoutParams(layoutParams)
        }

        /**
         * Returns an item width paired with a flag that is true only in landscape. In landscape,
         * spanCount 1 selects the dp_30 and dp_33 margins, and the content width is the screen
         * width minus 50dp. In portrait, the width comes from the display width with a dp_15 gap
         * and dp_20 margins on both sides. This branch runs only when isLandscape is false, so 4
         * columns are used.
         */
        private fun computeItemSize(spanCount: Int): Pair<Int, Boolean> {
            return if (isLandscape) {
                val horizontalMargin = context.getResources().getDimensionPixelSize(
                    if (spanCount == 1) com.zaltatro.playerHD.R.dimen.dp_30 else com.zaltatro.playerHD.R.dimen.dp_12
                )
                val horizontalInternalMargin = context.getResources().getDimensionPixelSize(
                    if (spanCount == 1) com.zaltatro.playerHD.R.dimen.dp_33 else com.zaltatro.playerHD.R.dimen.dp_15
                )
                val contentRecWidth =
                    DisplayHelper.getScreenWidth() - SystemUtil.dip2px(context, 50f)
                Pair(
                    DisplayHelper.calculateItemWidth(
                        contentRecWidth,
                        horizontalMargin,
                        0,
                        horizontalInternalMargin,
                        2
                    ), true
                )
            } else {
                val gap = context.getResources().getDimensionPixelSize(com.zaltatro.playerHD.R.dimen.dp_15)
                val margin = context.getResources().getDimensionPixelSize(com.zaltatro.playerHD.R.dimen.dp_20)
                return Pair(
                    DisplayHelper.calculateGridItemWidth(
                        SystemUtil.getDisplayWidth(context),
                        gap,
                        margin,
                        margin,
                        if (isLandscape) 3 else 4
                    ), false
                )
            }
        }

        /**
         * Takes the size for spanCount 1 and subtracts 26dp when the flag is true. Example: 300px
         * at density 2 gives 248px in landscape, and stays 300px in portrait.
         */
        private fun computeItemWidth(): Int {
            val result = computeItemSize(1)
            val isFitPort = result.second
            val itemWidth = result.first
            return if (isFitPort) itemWidth - SystemUtil.dip2px(itemView.context, 26f) else itemWidth
        }

        /**
         * Returns early once an adapter is attached, so registration runs once per holder even
         * though bindGroup calls it on every bind. The item binder keeps the itemTracker that was
         * current at that first call.
         */
        fun setupAdapter() {
            if (binding.recyclerview.adapter != null) {
                return
            }
            binding.recyclerview.adapter = adapter
            val resourceInfoFlow = adapter.register(ResourceInfo::class.java)
            val topImageInfoBottomTextViewBinder =
                TopImageInfoBottomTextViewBinder.ResourceInfoAdapter(computeItemSize(1), 1)
            topImageInfoBottomTextViewBinder.setPlaySourceTracker(itemTracker)
            val holder = this
            // Two binders are registered for ResourceInfo. The linker picks ViewMoreBinder for
            // resource type "33" and the ResourceInfoAdapter for any other type.
            resourceInfoFlow.to(
                topImageInfoBottomTextViewBinder,
                ViewMoreBinder(
                    computeItemWidth()
                ) {
                    // Clicking the view-more item opens the first resource of the group under the
                    // selected tab. It uses the holder's tracker with a fixed label appended.
                    groupItem?.realResourceGroup?.let { groups ->
                        groups[binding.tabLayout.selectedTabPosition]?.let { group ->
                            ItemClickHandler.handleItemClick(
                                group.infoList[0],
                                binding.tabLayout.selectedTabPosition,
                                "",
                                group,
                                holder.itemTracker?.append("更多")
                            )
                        }
                    }
                }
            ).withClassLinker { position, item ->
                holder.getViewBinderClass(item.resourceType) as Class<out ItemViewBinder<ResourceInfo, *>>
            }
        }

        /**
         * A null list returns early and leaves the old tabs in place. Otherwise all tabs are
         * removed and one is added per group.
         */
        fun setupTabs(groups: List<ResourceGroup>?) {
            if (groups == null) return
            binding.tabLayout.removeAllTabs()
            for (group in groups) {
                binding.tabLayout.addTab(binding.tabLayout.newTab().setText(group.name))
                // Child 0 of the TabLayout holds the tab views. Every existing tab gets the dp_10
                // start margin and the indicator background again after each addTab, so all tabs
                // end up styled the same way.
                val childAt = binding.tabLayout.getChildAt(0) as ViewGroup
                for (j in 0 until childAt.childCount) {
                    val tabView = childAt.getChildAt(j)
                    val layoutParams = tabView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMarginStart(context.resources.getDimensionPixelSize(com.zaltatro.playerHD.R.dimen.dp_10))
                    tabView.setLayoutParams(layoutParams)
                    tabView.setBackgroundResource(com.zaltatro.playerHD.R.drawable.style311_indicator)
                    binding.tabLayout.requestLayout()
                }
            }
        }

        /**
         * Does nothing in portrait. Colors are read from SkinResourceManager on each call, so
         * calling it again after a skin change picks up the new colors. The stroke runs from the
         * stroke color to the solid end color; the fill uses gradientColors.
         */
        fun applyBackground() {
            if (isLandscape) {
                val gradientDrawable =
                    GradientBorderDrawable(
                        SystemUtil.dip2px(itemView.context, 1f),
                        SystemUtil.dip2px(itemView.context, 4f)
                    )
                gradientDrawable.setStrokeColors(
                    arrayOf(
                        SkinResourceManager.getInstance()
                            .getColor(getStrokeColorRes()),
                        SkinResourceManager.getInstance().getColor(com.zaltatro.playerHD.R.color.home_card_widget_bg_solid_end)
                    )
                )
                gradientDrawable.setSolidColors(gradientColors)
                itemView.setBackground(gradientDrawable)
            }
        }

        /**
         * Re-read on every access: the solid start color followed by the solid end color.
         */
        private val gradientColors: Array<Int>
            get() = arrayOf(
                SkinResourceManager.getInstance()
                    .getColor(com.zaltatro.playerHD.R.color.home_card_widget_bg_solid_start),
                SkinResourceManager.getInstance().getColor(com.zaltatro.playerHD.R.color.home_card_widget_bg_solid_end)
            )

        private fun getStrokeColorRes(): Int {
            return com.zaltatro.playerHD.R.color.home_card_widget_bg_stroke
        }

        /**
         * Portrait only. It sets the inner list's width back to MATCH_PARENT and does nothing when
         * the list has no layout params.
         */
        fun resetRecyclerWidth() {
            if (!isLandscape) {
                val layoutParams = binding.recyclerview.getLayoutParams()
                if (layoutParams != null) {
                    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    binding.recyclerview.setLayoutParams(layoutParams)
                }
            }
        }

        /**
         * With a null item, groupItem is cleared but the title, click listener and tabs keep their
         * previous state, and tab selection then leaves resourceList unchanged. Otherwise the
         * "more" arrow opens NewCategoryFragment with the selected tab index and the tracker
         * extended by a fixed label.
         */
        @SuppressLint("CheckResult", "ClickableViewAccessibility", "SuspiciousIndentation")
        fun bindGroup(item: CategoryItem?, position: Int) {
            groupItem = item
            setupAdapter()
            if (groupItem != null) {
                binding.ivSectionMore.setOnClickListener { view ->
                    val bundle = Bundle()
                    bundle.putInt("position", binding.tabLayout.selectedTabPosition)
                    bundle.putSerializable(
                        "PlaySourceTrackerEvent",
                        itemTracker?.append("更多")
                    )
                    FragmentLauncher.startFragment(
                        NewCategoryFragment::class.java, bundle
                    )
                }
                binding.tvSectionTitle.setText(groupItem!!.moduleInfo.name)
                binding.tvSectionTitle.setTextColor(
                    SkinResourceManager.getInstance()
                        .getColor(com.zaltatro.playerHD.R.color.color_section_title)
                )
                binding.ivSectionMore.setImageDrawable(
                    SkinResourceManager.getInstance()
                        .getDrawable(com.zaltatro.playerHD.R.drawable.icon_block_item_right_arrow)
                )
                // Rebuilding the tabs selects the first one, which refills resourceList through
                // the tab listener.
                setupTabs(groupItem!!.realResourceGroup)
            }
        }

        /**
         * Compares by identity (===), so an equal but distinct object is not matched. "Not found"
         * returns 0, the same value as a match at index 0.
         */
        fun indexOfResource(resourceInfo: ResourceInfo): Int {
            for (i in resourceList.indices) {
                if (resourceList[i] === resourceInfo) {
                    return i
                }
            }
            return 0
        }

        /**
         * Must agree with the class list registered in setupAdapter: type "33" maps to the
         * view-more binder, and every other type maps to the resource card binder.
         */
        fun getViewBinderClass(resourceType: String): Class<*>? {
            return if (resourceType == "33") ViewMoreBinder::class.java else TopImageInfoBottomTextViewBinder.ResourceInfoAdapter::class.java
        }
    }

    /**
     * Reacts only to the play-state-changed action by refreshing the status icons.
     */
    private val playStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getAction()
            if ("com.zaltatro.android.auto.music.playstatechanged" == action) {
                updatePlayingStates()
            }
        }
    }
    /**
     * For each live holder, visits adapter positions that currently have a bound child view. It
     * compares each resource id with the "cur_playing_list_id" value stored in MMKV, which
     * defaults to "". That value is read again for each item.
     */
    private fun updatePlayingStates() {
        val size: Int = holderRefs.size()
        for (i in 0 until size) {
            val holder: Style311ViewHolder? = holderRefs.valueAt(i).get()
            if (holder != null) {
                val itemCount: Int = holder.adapter.itemCount
                if (itemCount > 0) {
                    for (j in 0 until itemCount) {
                        val childHolder: RecyclerView.ViewHolder? =
                            holder.binding.recyclerview.findViewHolderForAdapterPosition(j)
                        if (childHolder != null) {
                            val item = holder.resourceList.get(j)
                            if (item != null) {
                                val currentPlayingListId: String? =
                                    MMKV.defaultMMKV().decodeString("cur_playing_list_id", "")
                                val isPlayingList: Boolean = TextUtils.equals(item.resourceId, currentPlayingListId)
                                setPlayStatusIcon(
                                    childHolder.itemView.findViewById<ImageView?>(
                                        com.zaltatro.playerHD.R.id.iv_play_status
                                    ),
                                    isPlayingList
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The holder is recorded first so that exposure, skin and play-state lookups find it. The
     * tracker is set before bindGroup because tab selection during setupTabs reads itemTracker.
     * Icons are refreshed last.
     */
    override fun onBindViewHolder(holder: Style311ViewHolder, item: CategoryItem) {
        holderRefs.put(getPosition(holder), WeakReference(holder))
        holder.itemTracker = playSourceTracker.append(item.moduleInfo.resourceGroupName)
        holder.resetRecyclerWidth()
        holder.bindGroup(item, getPosition(holder))
        updatePlayingStates()
    }
    /**
     * Ignores the supplied inflater and creates one from the parent's context. It inflates with
     * attachToParent false, since RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Style311ViewHolder {
        val layoutInflater: LayoutInflater =
            LayoutInflater.from(parent.getContext())
        val binding: ItemStyle311RecViewBinding =
            ItemStyle311RecViewBinding.inflate(
                layoutInflater,
                parent,
                false
            )
        return Style311ViewHolder(binding, dataBinder)
    }

    /**
     * The receiver and the skin listener belong to the binder, not to any one holder, so every
     * attach registers the same two objects.
     */
    override fun onViewAttachedToWindow(holder: Style311ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val filter = IntentFilter()
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged")
        BroadcastUtil.registerReceiver(playStateReceiver, filter)
        SkinManager.getInstance().addSkinChangeListener(this)
    }

    /**
     * Detaching any holder unregisters the shared receiver and skin listener for every holder of
     * this binder.
     */
    override fun onViewDetachedFromWindow(holder: Style311ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        BroadcastUtil.unregisterMultiReceiver(playStateReceiver)
        SkinManager.getInstance().removeSkinChangeListener(this)
    }

    /**
     * Selected only when the item is the current list and the player reports that it is playing. A
     * missing icon view is skipped.
     */
    private fun setPlayStatusIcon(imageView: ImageView?, isPlaying: Boolean) {
        if (imageView != null) {
            imageView.isSelected = isPlaying && UltimateSongPlayer.getInstance().isPlaying
        }
    }
}
