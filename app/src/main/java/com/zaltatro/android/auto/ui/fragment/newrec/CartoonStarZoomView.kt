/*
 * Shows a horizontal row of cover items as a home section on top of HomeBaseDataView. It hides the
 * title bar and pushes the list down by a fixed top margin. It registers a ListCoverBinder for
 * ResourceInfo items. A click clears the item's cover, passes it to ItemClickHandler and records a
 * trace event. At most five items fit in landscape and four in portrait.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.entity.ResourceTypeMapper
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.widget.home.HomeBaseDataView
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceInfo

/**
 * Des: 卡通明星缩放视图 - 继承HomeBaseDataView
 */
class CartoonStarZoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HomeBaseDataView(context, attrs) {

    /**
     * Set in setupChildViews.
     */
    private var itemAdapter: ListCoverBinder? = null

    init {
        binding.titleBar.visibility = View.GONE
        // The cast assumes the recycler view sits in a ConstraintLayout; any other parent type
        // throws ClassCastException.
        val lp = binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams
        // Only the top margin is kept; left, right and bottom are forced to zero.
        lp.setMargins(0, context.resources.getDimensionPixelSize(R.dimen.cartoon_zoom_top_margin), 0, 0)
    }

    override fun setupChildViews() {
        val binder = ListCoverBinder()
        itemAdapter = binder
        // If adapter is null, the binder is created but never registered, so ResourceInfo items
        // get no view.
        adapter?.apply {
            binder.setClickListener(object : ListCoverBinder.ListCoverClickListener {
                override fun onClick(resourceInfo: ResourceInfo, position: Int) {
                    // This mutates the shared item before handling, so anything reading
                    // resourcePic afterwards sees an empty cover.
                    resourceInfo.resourcePic = ""  //置空封面
                    ItemClickHandler.handleItemClick(resourceInfo, position)
                    // Falls back to fixed name and id values when resourceGroup is null. The
                    // 0-based position becomes 1-based, so the first item reports "1".
                    AutoTraceUtils.traceHomeItemClick(
                        resourceGroup?.resourceGroupName ?: "卡通明星",
                        "",
                        resourceInfo.resourceName,
                        resourceGroup?.moduleId ?: "default_id",
                        resourceInfo.resourceId,
                        (position + 1).toString(),
                        ResourceTypeMapper.getTypeName(resourceInfo.resourceType),
                        "",
                        resourceInfo.dataSource
                    )
                }
            })
            register(ResourceInfo::class.java, binder)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        return layoutManager
    }

    override fun needsBackground(): Boolean {
        return false
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Both sides get the margin, so adjacent items sit two margins apart, and the end
                // items keep one margin on their outer edge.
                outRect.set(
                    context.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor),
                    0
                )
            }
        }
    }

    override fun getSingleMaxCount(): Int {
        return if (isLandscape()) 5 else 4
    }
}
