/*
 * Shows a resource group as a grid, or a single horizontal row, of text-only category tiles, and
 * turns taps into events and navigation. Each DataView is built by createItemView. Its updateData
 * cancels any pending tag request. When the group's list is empty, it also asks CommonRepo for
 * long-audio category tags, and the result comes back through onTagsLoaded into the base
 * updateData. setupChildViews registers ClassifyItemBinder, sized by getItemSize, and updateData
 * then passes the group and tracker to it. The load and click paths share tagsList and disposable:
 * clicks can open the category screen only after tags have arrived.
 */
package com.zaltatro.android.auto.ui.fragment.channel.binder.base

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.fragment.newrec.BaseResourceAdapter
import com.zaltatro.android.auto.ui.fragment.newrec.RecGroupViewBinder
import com.zaltatro.android.auto.ui.fragment.operationcontent.CommonRepo
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.LongAudioCategoryFragment
import com.zaltatro.android.widget.home.HomeBaseDataView
import com.zaltatro.common.utils.CollectionUtils
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.recyclerview.ItemClickTouchListener
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTagList
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import app.ui.binding.LongAudioClassifyItemBinding
import de.greenrobot.event.EventBus
import display.DisplayHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

open class ClassifyTextViewBinder(
    var rows: Int = 3,
    var columns: Int = 4
) : RecGroupViewBinder() {
    /**
     * Landscape replaces whatever the caller passed, so the default 3×4 becomes 4 rows × 2
     * columns. getSingleMaxCount then gives 8 instead of 12.
     */
    init {
        if (SystemUtil.isLandScape()) {
            columns = 2
            rows = 4
        }
    }

    override fun createItemView(context: Context): View {
        return DataView(context).setPlaySourceTrackerEvent2(playSourceTracker)
    }

    inner class DataView(context: Context) : HomeBaseDataView(context) {
        override fun needsBackground(): Boolean = isLandscape()

        /**
         * Caps how many resource ids go into a click event. With 15 items, only the first 10 ids
         * are sent.
         */
        private val maxIdCount = 10
        private var adapter3: ClassifyItemBinder? = null
        /**
         * pendingLoads is declared here but no shown code reads or changes it.
         */
        private var pendingLoads: Int = 0

        override fun setupClickListener() {
            binding.titleBar.setOnClickListener { v -> onMoreClick(v) }
            // Taps on the title bar lead to the "more" handling. Taps on grid items are resolved
            // to an adapter position and handled by onItemClick.
            binding.recyclerView.addOnItemTouchListener(
                ItemClickTouchListener(
                    binding.recyclerView,
                    object : ItemClickTouchListener.ItemClickListener {
                        override fun onItemClick(itemView: View, pos: Int) {
                            this@DataView.onItemClick(pos)
                        }
                    }
                ))
        }

        override fun getLayoutManager(): RecyclerView.LayoutManager {
            // With a single row, the tiles scroll sideways and columns has no effect.
            return if (rows == 1) {
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            } else {
                GridLayoutManager(context, columns)
            }
        }

        private fun onItemClick(pos: Int) {
            // A null group or null list counts as size 0, so the click is ignored. A position past
            // the end of the list is ignored too.
            if ((resourceGroup?.list?.size ?: 0) > pos) {
                val clickResourceInfo = resourceGroup.list[pos]
                val size: Int = minOf(resourceGroup.list.size, maxIdCount)
                val allResourceId = arrayOfNulls<String>(size)
                for (i in 0 until size) {
                    allResourceId[i] = resourceGroup.list[i].resourceId
                }
                val event = ResourceItemClickEvent(clickResourceInfo, true, allResourceId, pos)
                // Resource type "11" marks the event as long audio. Module id "5003" sets the
                // Dolby limit flag.
                event.setLongAudio(clickResourceInfo.resourceType == "11")
                event.setPlaySourceTrackerEvent(playSourceTrackerEvent.append(resourceGroup.resourceGroupName))
                event.setDolbyLimitSong("5003" == resourceGroup.moduleId)
                EventBus.getDefault().post(event)
                reportItemClick(clickResourceInfo, pos)

                // Navigation to the category screen happens only after a tag load has stored
                // tagsList. The index is 0 when the clicked resource id is "0", and the clicked
                // position otherwise.
                tagsList?.let { list ->
                    if (list.list != null) {
                        var index = if (TextUtils.equals(
                                "0",
                                clickResourceInfo.resourceId
                            )
                        ) 0 else pos
                        LongAudioCategoryFragment.startByCategory(list.list, index, playSourceTrackerEvent)
                    }
                }
            }
        }

        /**
         * Stays null until a tag request delivers a result. A result whose tag list is null sets
         * it back to null.
         */
        private var tagsList: LongAudioCategoryTagList? = null

        override fun getSingleMaxCount(): Int {
            return rows * columns
        }

        override fun getItemDecoration(): RecyclerView.ItemDecoration {
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position: Int = parent.getChildLayoutPosition(view)
                    if (isLandscape()) {
                        resources.getDimensionPixelSize(R.dimen.dp_20)
                    }
                    // Tiles in the last row get no bottom gap. With 3 rows and 4 columns, that
                    // means positions 8 and up; with the landscape 4×2, positions 6 and up. Every
                    // tile gets 7.5dp on each side, so neighbouring tiles sit 15dp apart.
                    val isBottom = position >= (rows * columns - columns)
                    outRect.set(
                        resources.getDimensionPixelSize(R.dimen.dp_7_5),
                        0,
                        resources.getDimensionPixelSize(R.dimen.dp_7_5),
                        if (isBottom) 0 else resources.getDimensionPixelSize(R.dimen.dp_15)
                    )
                }
            }
        }

        private fun loadTags(
            resourceGroup: ResourceGroup,
            position: Int
        ) {
            // The tag count asked for matches the default grid: 8 in landscape, 12 in portrait.
            // fetchTags returns null for other modules, so no request starts and tagsList is left
            // as it is.
            fetchTags(resourceGroup, if (isLandscape()) 8 else 12)?.also {
                // drop the previous request before starting a new one
                val disposable = this@DataView.disposable
                if (disposable != null && !disposable.isDisposed) {
                    this@DataView.disposable?.dispose()
                }
                this@DataView.disposable = it.subscribe(
                    { pair ->
                        onTagsLoaded(position, pair)
                    })
            }
        }

        /**
         * Holds the current tag subscription, so updateData and loadTags can cancel it before a
         * newer group replaces it.
         */
        private var disposable: Disposable? = null

        private fun onTagsLoaded(
            position: Int,
            pair: Pair<ResourceGroup, LongAudioCategoryTagList?>
        ) {
            tagsList = pair.second
            // This calls the base updateData, not the override. The override would dispose the
            // subscription and, if the list were still empty, start another tag load.
            super.updateData(pair.first, position)
        }

        private fun fetchTags(
            resourceGroup: ResourceGroup,
            size: Int
        ): Observable<Pair<ResourceGroup, LongAudioCategoryTagList?>>? =
            if (TextUtils.equals(resourceGroup.moduleId, "LONG_AUDIO_CLASSIFY_TAG")) {
                CommonRepo.loadLongAudioCategories(resourceGroup, size)
            } else {
                null
            }

        /**
         * The 12.5dp padding plus each tile's 7.5dp side offset puts the outer tiles 20dp from the
         * edge. That matches the dp_20 edges used in getItemSize.
         */
        override fun resetContentPadding() {
            val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.dp_12_5)
            binding.recyclerView.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0)
        }

        override fun updateData(resourceGroup: ResourceGroup, position: Int) {
            // Disposing first stops a slow result for the previous group from overwriting this
            // one.
            disposable?.dispose()
            if (CollectionUtils.isEmpty(resourceGroup.list)) {
                // The base view is always updated at once. The tag result, if requested,
                // re-renders it later.
                fillInfoList(resourceGroup, "2", 4)
                loadTags(resourceGroup, position)
            }
            super.updateData(resourceGroup, position)
            // adapter3 exists only after setupChildViews, so these calls are skipped before that.
            adapter3?.setResourceGroup(resourceGroup)
            adapter3?.setPlaySourceTracker(playSourceTrackerEvent.append(resourceGroup.resourceGroupName))
        }

        override fun onPlayStatusBound(
            holder: RecyclerView.ViewHolder?,
            isPlaying: Boolean
        ) {
            super.onPlayStatusBound(holder, isPlaying)
        }

        override fun refreshPlayState() {
        }

        private fun onMoreClick(v: View) {
            val group = resourceGroup
            // Only acts when the group has infoList entries and the title bar's more view is
            // visible. The trace is recorded even when the first entry is not type "11".
            if (group != null && CollectionUtils.isNotEmpty(group.infoList) && binding.titleBar.isMoreViewVisible()) {
                val resourceType = group.infoList[0].resourceType
                if (!TextUtils.isEmpty(resourceType) && resourceType == "11") {
                    tagsList?.list?.let { list ->
                        LongAudioCategoryFragment.startByCategory(list, 0, playSourceTrackerEvent)
                    }
                }
                AutoTraceUtils.traceClick(group.name, "更多", "", group.moduleId)
            }
        }

        override fun bindTitle() {
            super.bindTitle()
        }

        override fun setupChildViews() {
            // Every ResourceInfo item in the base adapter is bound by this binder. They all share
            // one size computed here.
            adapter3 = ClassifyItemBinder(getItemSize())
            adapter.register(ResourceInfo::class.java, adapter3!!)
        }

        /**
         * Returns (width, height) in pixels. Landscape uses a fixed 110dp width and divides the
         * screen height minus 50dp over the rows with 15dp gaps. Portrait splits the display width
         * over columns with 15dp gaps and 20dp edges, and sets height to 0.377 of width: a 300px
         * width gives 113px.
         */
        private fun getItemSize(): Pair<Int, Int> {
            return if (isLandscape()) {
                val gapWidth = resources.getDimensionPixelSize(R.dimen.dp_15)
                val displayHelper = DisplayHelper
                val height = displayHelper.calcItemHeight(
                    displayHelper.getScreenHeight() - SystemUtil.dip2px(context, 50f),
                    gapWidth,
                    0,
                    gapWidth,
                    rows
                )
                val width = SystemUtil.dip2px(context, 110f)
                Pair(width, height)
            } else {
                val dimensionPickSize = resources.getDimensionPixelSize(R.dimen.dp_20)
                val screenWidth = SystemUtil.getDisplayWidth(context)
                val gapWidth = SystemUtil.dip2px(context, 15f)
                val width = DisplayHelper.calcItemWidth(
                    screenWidth,
                    gapWidth,
                    dimensionPickSize,
                    dimensionPickSize,
                    columns
                )
                val height = (width * 0.377f).toInt()
                Pair(width, height)
            }
        }
    }

    inner class ClassifyItemBinder(val sizePair: Pair<Int, Int>) :
        BaseResourceAdapter<ResourceInfo, BaseResourceAdapter.ResourceViewHolder>() {

        override fun onBindViewHolder(holder: ResourceViewHolder, item: ResourceInfo) {
            val itemView = holder.itemView
            // The size is applied on every bind, because recycled holders may carry layout params
            // from elsewhere.
            applyItemSize(holder, sizePair.first, sizePair.second)
            val textView: TextView = itemView.findViewById(R.id.tv_long_audio_classify)
            textView.text = item.resourceName
        }

        private fun applyItemSize(holder: ResourceViewHolder, width: Int, height: Int) {
            holder.itemView.apply {
                // Existing params are changed in place and assigned back, which asks the view to
                // lay out again. Constraint params are created only when the view has none.
                layoutParams =
                    layoutParams?.also {
                        it.width = width
                        it.height = height
                    } ?: run {
                        ConstraintLayout.LayoutParams(width, height)
                    }
            }
        }

        override fun onCreateViewHolder(
            layoutInflater: LayoutInflater,
            parent: ViewGroup
        ): ResourceViewHolder {
            // The passed inflater is not used. Inflating with attach set to false leaves adding
            // the view to RecyclerView.
            val binding = LongAudioClassifyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ResourceViewHolder(binding.root)
        }
    }
}
