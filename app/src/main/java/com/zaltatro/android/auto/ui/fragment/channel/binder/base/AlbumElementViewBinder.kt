/*
 * Shows a resource group as square album tiles: one horizontally scrolling row when rows is 1,
 * otherwise a grid with columns spans. createItemView builds a DataView. Its setupChildViews sizes
 * tiles once from the orientation and registers an AlbumAdapter2, and updateData later hands each
 * group and a play-source tracker to that adapter. Layout manager, content padding, item offsets
 * and the reported item count all read rows and columns from the enclosing binder.
 */
package com.zaltatro.android.auto.ui.fragment.channel.binder.base

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.ui.fragment.newrec.BaseResourceAdapter
import com.zaltatro.android.auto.ui.fragment.newrec.BaseResourceAdapter.ResourceViewHolder
import com.zaltatro.android.auto.ui.fragment.newrec.RecGroupViewBinder
import com.zaltatro.android.widget.home.HomeBaseDataView
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.block.AlbumElement
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import display.DisplayHelper

/**
 * The defaults of 2 and 2 give a grid of four tiles.
 */
open class AlbumElementViewBinder(
    var rows: Int = 2, var columns: Int = 2
) : RecGroupViewBinder() {


    override fun createItemView(context: Context): View {
        return DataView(context).setPlaySourceTrackerEvent2(playSourceTracker)

    }

    /**
     * sizePair.first is the computed tile width, and sizePair.second is true when that width was
     * computed for landscape.
     */
    inner class AlbumAdapter2(val sizePair: Pair<Int, Boolean>) : BaseResourceAdapter<ResourceInfo, ResourceViewHolder>() {

        override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ResourceViewHolder {
            return ResourceViewHolder(AlbumElement(parent.context))
        }

        override fun onBindViewHolder(holder: ResourceViewHolder, item: ResourceInfo) {
            super.onBindViewHolder(holder, item)
            val albumElement = holder.itemView as AlbumElement
            // In landscape the width shrinks by SystemUtil.dip2px(34f); if that yields 68, a 300px
            // width becomes 232. Passing the same value twice makes each tile square.
            val itemWidth = if (sizePair.second) {
                sizePair.first - SystemUtil.dip2px(albumElement.context, 34f)
            } else {
                sizePair.first
            }
            albumElement.setItemWidth(itemWidth, itemWidth)
            albumElement.setData(item.resourcePic, R.drawable.byd_def_list_cover, item.resourceName, item.singerName)
        }
    }


    inner class DataView(context: Context) : HomeBaseDataView(context) {

        /**
         * Stays null until setupChildViews runs, and updateData uses safe calls, so groups bound
         * before then are not passed to the adapter.
         */
        private var adapter2: AlbumAdapter2? = null


        /**
         * In landscape the width comes from the parent height less 50dp, with 12dp item and 15dp
         * right margins and rows. In portrait it comes from the display width, with 15dp and 20dp
         * margins and columns.
         */
        private fun getItemSize(): Pair<Int, Boolean> {
            return if (isLandscape()) {
                val itemMargin = context.resources.getDimensionPixelSize(R.dimen.dp_12)
                val rightMargin = context.resources.getDimensionPixelSize(R.dimen.dp_15)
                KGLog.d("AlbumElementViewBinder", "getItemSize  parentHeight=${DisplayHelper.parentHeight()}")
                val parentHeight = DisplayHelper.parentHeight() - SystemUtil.dip2px(context, 50f)
                val width = DisplayHelper.calcItemWidthByHeight(parentHeight, itemMargin, 0, rightMargin, rows)
                Pair(width, true)
            } else {
                val leftMargin = context.resources.getDimensionPixelSize(R.dimen.dp_15)
                val rightMargin = context.resources.getDimensionPixelSize(R.dimen.dp_20)
                val width = DisplayHelper.calcItemWidth(SystemUtil.getDisplayWidth(context), leftMargin, rightMargin, rightMargin, columns)
                Pair(width, false)
            }
        }

        override fun setupChildViews() {
            // The size is computed only here, so tiles keep this width after an orientation change
            // unless setupChildViews runs again.
            adapter2 = AlbumAdapter2(getItemSize())
            adapter.register(ResourceInfo::class.java, adapter2!!)
        }

        override fun bindTitle() {
            super.bindTitle()
            // Makes the title icon visible after the base class binds the title.
            binding.titleBar.titleIcon.visibility = View.VISIBLE

        }

        override fun resetContentPadding() {
            // A multi-row grid gets 15dp start and 5dp end padding in landscape and 7.5dp on each
            // side in portrait. A single row keeps the base padding.
            if (rows > 1) {
                val start =
                    context.resources.getDimensionPixelSize(if (isLandscape()) R.dimen.dp_15 else R.dimen.dp_7_5)
                val end =
                    context.resources.getDimensionPixelSize(if (isLandscape()) R.dimen.dp_5 else R.dimen.dp_7_5)
                binding.recyclerView.setPadding(start, 0, end, 0)
            } else {
                super.resetContentPadding()
            }
        }


        override fun updateData(group: ResourceGroup?, position: Int) {
            super.updateData(group, position)
            adapter2?.setResourceGroup(group)
            // The tracker is the view's tracker with the group name appended, which passes null
            // when group is null.
            adapter2?.setPlaySourceTracker(playSourceTrackerEvent.append(group?.resourceGroupName))
        }

        /**
         * Only landscape layouts ask for a background.
         */
        override fun needsBackground(): Boolean {
            return isLandscape()
        }

        /**
         * Row placement is derived from the layout position and the binder's columns, so it
         * matches the GridLayoutManager spans.
         */
        inner class ItemOffsetDecoration(private val binder: AlbumElementViewBinder, private val dataView: DataView) :
            RecyclerView.ItemDecoration() {


            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val itemPosition: Int = parent.getChildLayoutPosition(view)
                // With 2 columns, positions 0 and 2 are first in their row and positions 1 and 3
                // are last.
                val lastInRow = (itemPosition + 1) % binder.columns == 0
                val firstInRow = itemPosition % binder.columns == 0
                // With 2 rows and 2 columns, positions 2 and up count as the last row. With 1 row,
                // every position does.
                val lastRow = itemPosition >= (binder.rows - 1) * binder.columns
                if (binder.rows == 1) {//横向滑动的
                    // Landscape single row: the first in each column group gets 20dp left and the
                    // others 10dp, the last gets 10dp right, and each gets 15dp below.
                    if (dataView.isLandscape()) {
                        val left = if (firstInRow) {
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_20)
                        } else {
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_10)
                        }
                        val right = if (lastInRow) {
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_10)
                        } else {
                            0
                        }
                        outRect.set(
                            left, 0, right, dataView.context.resources.getDimensionPixelSize(R.dimen.dp_15)
                        )
                    } else {
                        // Portrait single row: 20dp left for the first in each group and 15dp for
                        // the rest, 20dp right for the last, and no bottom gap.
                        val left = if (firstInRow) {
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_20)
                        } else {
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_15)
                        }
                        val right = if (lastInRow) {
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_20)
                        } else {
                            0
                        }
                        outRect.set(
                            left, 0, right, 0
                        )
                    }
                } else {
                    if (dataView.isLandscape()) {
                        // In a landscape grid, every tile gets 5dp on each side and 15dp below,
                        // including the last row.
                        outRect.set(
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_5), 0,
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_5),
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_15)
                        )
                    } else {
                        // In a portrait grid, the last row gets no bottom gap so the grid ends
                        // flush, and the other rows get 15dp.
                        val bottom = if (lastRow) {
                            0
                        } else {
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_15)
                        }
                        outRect.set(
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_7_5), 0,
                            dataView.context.resources.getDimensionPixelSize(R.dimen.dp_7_5),
                            bottom
                        )
                    }
                }
            }
        }


        override fun getItemDecoration(): RecyclerView.ItemDecoration {
            return ItemOffsetDecoration(this@AlbumElementViewBinder, this@DataView)
        }

        override fun getLayoutManager(): RecyclerView.LayoutManager {
            // A single row scrolls horizontally; otherwise the grid has columns spans and grows
            // vertically.
            return if (rows == 1) {
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                GridLayoutManager(context, columns)
            }
        }

        override fun getSingleMaxCount(): Int {
            // Reports rows times columns, for example 4 for the default 2 by 2.
            return rows * columns
        }

    }
}
