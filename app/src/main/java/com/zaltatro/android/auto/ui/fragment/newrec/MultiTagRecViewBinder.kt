/*
 * Renders a ResourceGroup as a grid of cover cards inside a HomeBaseDataView, with
 * CoverCardAdapter drawing each ResourceInfo. updateData first lets the base class load the group,
 * then wires the title-bar and per-card click listeners. Card clicks go to ItemClickHandler
 * together with the group and a tracker extended by the group's name. The grid has four columns in
 * portrait and the LayoutConfig count in landscape.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.widget.home.HomeBaseDataView
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import config.LayoutConfig

class MultiTagRecViewBinder : RecGroupViewBinder() {
    override fun createItemView(context: Context): View {
        return MultiTagRecView(context).setPlaySourceTrackerEvent2(getPlaySourceTracker())
    }

    class MultiTagRecView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        HomeBaseDataView(context, attrs, defStyleAttr) {
        lateinit var multiItemViewBinder: CoverCardAdapter

        /**
         * The adapter must exist before updateData sets its click listener.
         */
        override fun setupChildViews() {
            multiItemViewBinder = CoverCardAdapter()
            adapter.register(ResourceInfo::class.java, multiItemViewBinder)
        }

        /**
         * Listeners are rebuilt on every update so they capture the current resourceGroup; for a
         * null group, resourceGroup?.name passes null to the tracker append.
         */
        override fun updateData(resourceGroup: ResourceGroup?, position: Int) {
            super.updateData(resourceGroup, position)
            binding.titleBar.setOnClickListener { onCardClick(resourceGroup, it) }
            multiItemViewBinder.setOnCardClickListener(object : CoverCardAdapter.OnCardClickListener {
                override fun onCardClick(item: ResourceInfo, position: Int) {
                    ItemClickHandler.handleItemClick(
                        item, position, "", resourceGroup, playSourceTrackerEvent.append(resourceGroup?.name)
                    )
                }
            })
        }

        private fun onCardClick(resourceGroup: ResourceGroup?, view: View) {
        }

        override fun needsBackground(): Boolean = false

        /**
         * Only horizontal margins are set, so rows get no vertical gap.
         */
        override fun getItemDecoration(): RecyclerView.ItemDecoration {
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.set(
                        context.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0,
                        context.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0
                    )
                }
            }
        }

        /**
         * Always a grid, unlike the rank view, with its span count taken from getSingleMaxCount.
         */
        override fun getLayoutManager(): RecyclerView.LayoutManager {
            return GridLayoutManager(context, getSingleMaxCount())
        }

        override fun getSingleMaxCount(): Int {
            return if (isLandscape()) LayoutConfig.getInstance().landItemNum() else 4
        }
    }
}
