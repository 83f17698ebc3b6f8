/*
 * Renders a ResourceGroup of rankings as a nested list inside a HomeBaseDataView, with
 * RankListAdapter drawing each ResourceInfo. createItemView builds the view and passes the
 * binder's tracker along. updateData then gives the adapter the group and a tracker extended by
 * the group name, and picks a layout before the base class loads the data. A group with one entry
 * or fewer gets a single-column list; larger groups get a two-column grid in landscape and a list
 * in portrait.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.widget.home.HomeBaseDataView
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo

class MultiRankViewRecBinder : RecGroupViewBinder() {
    override fun createItemView(context: Context): View {
        return MultiRankView(context).setPlaySourceTrackerEvent2(getPlaySourceTracker())
    }

    class MultiRankView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        HomeBaseDataView(context, attrs, defStyleAttr) {
        lateinit var multiRankSubRecViewBinder: RankListAdapter
        var resourceGroup: ResourceGroup? = null

        /**
         * Called by the base view; the adapter must exist before updateData dereferences it.
         */
        override fun setupChildViews() {
            multiRankSubRecViewBinder = RankListAdapter()
            adapter.register(ResourceInfo::class.java, multiRankSubRecViewBinder)
        }

        override fun getItemDecoration(): RecyclerView.ItemDecoration {
            // Top and bottom spacing is zero in landscape and the horizontal item margin in
            // portrait; left and right always use the horizontal margin.
            var margin = if (isLandscape()) 0 else context.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor)
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.set(
                        context.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), margin,
                        context.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), margin
                    )
                }
            }
        }

        /**
         * The button reads "暂停" only when this row is marked playing and the player is actually
         * playing, and "播放" otherwise; a null holder is skipped.
         */
        override fun onPlayStatusBound(holder: RecyclerView.ViewHolder?, playing: Boolean) {
            super.onPlayStatusBound(holder, playing)
            if (holder != null) {
                holder.itemView.findViewById<TextView>(R.id.iv_play).text =
                    if (playing && UltimateSongPlayer.getInstance().isPlaying()) "暂停" else "播放"
            }
        }

        /**
         * For example, a group with one entry gets a LinearLayoutManager and gridMode true, while
         * three entries in landscape give a 2-span grid and gridMode false. super.updateData runs
         * last, so the adapter and layout are ready before the base class binds.
         */
        override fun updateData(resourceGroup: ResourceGroup?, position: Int) {
            this.resourceGroup = resourceGroup
            if (resourceGroup != null) {
                multiRankSubRecViewBinder.setResourceGroup(resourceGroup)
                multiRankSubRecViewBinder.setPlaySourceTracker(
                    playSourceTrackerEvent.append(resourceGroup.resourceGroupName)
                )
                binding.recyclerView.layoutManager = if (resourceGroup.list.size <= 1) LinearLayoutManager(context) else getLayoutManager()
                multiRankSubRecViewBinder.gridMode = resourceGroup.list.size <= 1
                binding.recyclerView.invalidate()
            }

            super.updateData(resourceGroup, position)
        }

        override fun needsBackground(): Boolean = false

        override fun getLayoutManager(): RecyclerView.LayoutManager {
            return if (isLandscape()) {
                GridLayoutManager(context, getSingleMaxCount())
            } else {
                LinearLayoutManager(context)
            }
        }

        /**
         * Span count used by the landscape grid.
         */
        override fun getSingleMaxCount(): Int {
            return 2
        }
    }
}
