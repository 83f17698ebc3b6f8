/*
 * Supplies a group-row view that shows a ResourceGroup as a titleless three-column grid of banner
 * cards. createItemView builds a ViperBannerView that carries the binder's tracker, and
 * setupChildViews registers one BannerRecAdapter for ResourceInfo items. Before handing off to
 * HomeBaseDataView, updateData gives that adapter the group and a tracker extended with the group
 * name, rebuilds the shared ResourceFilter from the items' infoId values, and may drop one item
 * from the group's own list.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.utils.AudioQualityUtil
import com.zaltatro.android.common.utils.ResourceFilter
import com.zaltatro.android.widget.home.HomeBaseDataView
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo

class ViperBannerRecBinder : RecGroupViewBinder() {

    override fun createItemView(context: Context): View {
        // The tracker is read when the view is built, so each view keeps the tracker the binder
        // held at that moment.
        return ViperBannerView(context).setPlaySourceTrackerEvent2(playSourceTracker)
    }

    class ViperBannerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : HomeBaseDataView(context, attrs, defStyleAttr) {

        /**
         * Assigned in setupChildViews; any read before that throws, because the property is
         * lateinit.
         */
        lateinit var itemView: BannerRecAdapter

        init {
            binding.titleBar.visibility = View.GONE
        }

        override fun setupChildViews() {
            itemView = BannerRecAdapter()
            adapter.register(ResourceInfo::class.java, itemView)
        }

        override fun updateData(data: ResourceGroup?, dataOrigin: Int) {
            data?.let {
                itemView.setResourceGroup(data)
                // The adapter receives the view's tracker with the group name appended, not the
                // tracker itself.
                itemView.setPlaySourceTracker(playSourceTrackerEvent.append(data.resourceGroupName))
                // Cleared on every non-null update, so entries from a previously shown group do
                // not carry over into this one.
                ResourceFilter.reset()
                var removeIndex = -1
                // Each known infoId registers the item's resourceId with a fixed code and sets a
                // matching flag; items with other ids are left alone.
                data.list.indices.forEach { index ->
                    when (data.list[index].infoId) {
                        INFO_ID_6533 -> {
                            ResourceFilter.add(data.list[index].resourceId, 5)
                            ResourceFilter.setHasInfo6533(true)
                        }

                        INFO_ID_6531 -> {
                            if (AudioQualityUtil.isDolbySupported()) {
                                ResourceFilter.add(data.list[index].resourceId, 6)
                                ResourceFilter.setHasInfo6531(true)
                            } else {
                                // Only the last matching index is kept, so at most one item is
                                // removed per update.
                                removeIndex = index
                            }
                        }

                        INFO_ID_6515 -> {
                            ResourceFilter.add(data.list[index].resourceId, 7)
                            ResourceFilter.setHasInfo6515(true)
                        }
                    }
                }
                // Remove element if needed
                if (removeIndex != -1) {
                    // Removing after the loop keeps the indices valid during iteration; this
                    // changes the list inside the ResourceGroup that was passed in.
                    data.list.removeAt(removeIndex)
                }
            }
            // Called for null data too, and only after trimming, so the base view receives the
            // filtered list.
            super.updateData(data, dataOrigin)
        }

        override fun needsBackground(): Boolean = false

        /**
         * Each item gets the horizontal margin on both sides and no vertical spacing, so
         * neighbouring items sit two margins apart.
         */
        override fun getItemDecoration(): RecyclerView.ItemDecoration {
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.set(
                        context.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0,
                        context.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0
                    )
                }

            }
        }

        override fun getLayoutManager(): RecyclerView.LayoutManager {
            // The column count follows getSingleMaxCount, so changing that value also changes the
            // grid width.
            return GridLayoutManager(context, getSingleMaxCount())
        }

        override fun getSingleMaxCount(): Int {
            return 3
        }
    }

    companion object {
        const val INFO_ID_6515 = "6515"
        const val INFO_ID_6531 = "6531"
        const val INFO_ID_6533 = "6533"
    }
}
