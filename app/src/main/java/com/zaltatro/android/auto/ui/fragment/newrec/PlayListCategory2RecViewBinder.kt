/*
 * Shows a recommendation group as one row of playlist cards whose items are fetched asynchronously
 * for each bound group. The binder creates the view, and updateData starts a load through
 * CommonRepo. The result is trimmed to the grid's column count and pushed into the adapter. The
 * running subscription and its group are kept in cancelLoad and pendingGroup, so a newer bind or a
 * detach disposes the old load, and reattaching before it finishes restarts it. Tapping the title
 * bar passes the group's first item to ItemClickHandler when the group has a more item.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.ui.fragment.operationcontent.CommonRepo
import com.zaltatro.android.widget.home.HomeBaseDataView
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import config.LayoutConfig

class PlayListCategory2RecViewBinder : RecGroupViewBinder() {
    override fun createItemView(context: Context): View {
        return PlayListCategoryView(context).setPlaySourceTrackerEvent2(playSourceTracker)
    }

    class PlayListCategoryView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : HomeBaseDataView(context) {

        private lateinit var recPlaylistViewBinder: RecPlaylistItemViewBinder
        protected var mListItems: MutableList<ResourceInfo> = ArrayList()
        /**
         * Disposes the running load; it is null when no load has started or after a detach.
         */
        private var cancelLoad: (() -> Unit)? = null
        /**
         * The group whose load has not yet finished; it is cleared on success and on error, but
         * not on detach, so onAttachedToWindow can resume it.
         */
        private var pendingGroup: ResourceGroup? = null

        init {
            resourceInfoList.clear()
        }

        @SuppressLint("CheckResult")
        private fun loadGroupItems(group: ResourceGroup) {
            // The subscription is kept so an earlier load is cancelled on rebind or detach.
            cancelLoad?.invoke()
            pendingGroup = group
            val subscription = CommonRepo.loadGroupResources(group)
                .subscribe({ data ->
                    pendingGroup = null
                    // Trims the result to one grid row: with 10 items in portrait,
                    // getSingleMaxCount is 4, so only items 0 to 3 are kept.
                    resourceInfoList.clear()
                    // Show at most one row of items
                    resourceInfoList.addAll(data.subList(0, minOf(data.size, getSingleMaxCount())))
                    adapter.notifyDataSetChanged()
                }, {
                    pendingGroup = null
                })
            cancelLoad = { subscription.dispose() }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            val group = pendingGroup
            // A pending group with no cancel hook means the view was detached mid-load, so the
            // load is started again from scratch.
            if (group != null && cancelLoad == null) {
                loadGroupItems(group)
            }
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // Clearing cancelLoad after disposing lets onAttachedToWindow tell an interrupted load
            // from one still in flight.
            cancelLoad?.invoke()
            cancelLoad = null
        }


        private fun onMoreClick(group: ResourceGroup?, v: View) {
            // Only groups that define a more item react; the click reuses the first list entry at
            // position 0 and extends the tracker with the group name and a fixed suffix.
            if (group != null && null != group.moreItem) {
                ItemClickHandler.handleItemClick(
                    group.list.get(0) as ResourceInfo,
                    0,
                    "",
                    group,
                    playSourceTrackerEvent.append(group.resourceGroupName).append("更多")
                )
            }
        }

        override fun setupChildViews() {
            recPlaylistViewBinder = RecPlaylistItemViewBinder()
            adapter.register(ResourceInfo::class.java, recPlaylistViewBinder)
        }

        override fun updateData(group: ResourceGroup?, position: Int) {
            super.updateData(group, position)
            // Empties the row at once so a recycled view never shows the previous group's cards
            // while the new load runs.
            resourceInfoList.clear()
            group?.let { data ->
                if (mListItems.size <= 0) {
                    loadGroupItems(data)
                } else {
                    adapter.notifyDataSetChanged()
                }
                recPlaylistViewBinder.setPlaySourceTracker(playSourceTrackerEvent.append(data.resourceGroupName))
                recPlaylistViewBinder.setTiltLines(data.moduleNameLines)
            }
            // The listener captures this bind's group, which may be null; onMoreClick then ignores
            // the tap.
            binding.titleBar.setOnClickListener {
                onMoreClick(group, it)
            }

        }

        override fun needsBackground(): Boolean {
            return false
        }

        override fun getItemDecoration(): RecyclerView.ItemDecoration {
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View,
                    parent: RecyclerView, state: RecyclerView.State
                ) {
                    // Calls Rect.set(left, top, right, bottom): each card gets the horizontal
                    // margin on both sides and no vertical offset.
                    outRect[context.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0, context.resources.getDimensionPixelSize(
                        R.dimen.home_rec_item_margin_hor
                    )] =
                        0
                }
            }
        }

        override fun getLayoutManager(): RecyclerView.LayoutManager {
            // The span count equals the load limit, so the trimmed list always fits in a single
            // row.
            return GridLayoutManager(context, getSingleMaxCount())
        }

        override fun getSingleMaxCount(): Int {
            // Landscape takes its column count from LayoutConfig; every other orientation uses
            // four columns.
            return if (isLandscape()) LayoutConfig.getInstance().landItemNum() else 4
        }

    }
}
