/*
 * Builds a home-screen group view that shows resources as circular images with titles underneath.
 * The outer binder creates one DataView per item. DataView works out the cell size from the screen
 * width and orientation, registers TopCircleImageItemBinder for ResourceInfo, and passes each new
 * group and tracker chain to it in updateData. Taps on the list are turned into
 * ResourceItemClickEvent posts on the default EventBus. TopCircleImageItemDecoration reads the
 * binder's live rows and columns plus the view's orientation to space the cells.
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
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.block.TopCircleImageBottomTextWidget
import com.zaltatro.common.widget.recyclerview.ItemClickTouchListener
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import de.greenrobot.event.EventBus
import display.DisplayHelper

/**
 * Rows and columns are mutable and are read live by the layout manager, the max count, the padding
 * and the decoration, but getItemSize reads them only once, when setupChildViews runs.
 */
open class TopCircleImageBottomTextViewBinder(
    var rows: Int = 2,
    var columns: Int = 2,
) : RecGroupViewBinder() {

    override fun createItemView(context: Context): View {
        return DataView(context).setPlaySourceTrackerEvent2(playSourceTracker)
    }

    inner class DataView(context: Context) : HomeBaseDataView(context) {

        private var imageAdapter: TopCircleImageItemBinder? = null

        /** Item width paired with whether the landscape layout is used. */
        private fun getItemSize(): Pair<Int, Boolean> {
            // The landscape size is split across rows, while the portrait size is split across
            // columns. The true flag returned here later makes TopCircleImageItemBinder subtract
            // 33dp from the width.
            return if (isLandscape()) {
                val itemPadding = context.resources.getDimensionPixelSize(R.dimen.dp_24)
                val itemSize =
                    DisplayHelper.calcLandscapeItemSize(
                        DisplayHelper.getScreenWidth() - SystemUtil.dip2px(context, 50f),
                        itemPadding,
                        0,
                        itemPadding,
                        rows
                    )
                itemSize to true
            } else {
                val itemPadding = context.resources.getDimensionPixelSize(R.dimen.dp_15)
                val containerPadding = context.resources.getDimensionPixelSize(R.dimen.dp_20)
                DisplayHelper.calcPortraitItemSize(
                    SystemUtil.getDisplayWidth(context),
                    itemPadding,
                    containerPadding,
                    containerPadding,
                    columns
                ) to false
            }
        }

        override fun setupChildViews() {
            // The size pair is fixed into the adapter here. Until this runs, imageAdapter is null
            // and the safe calls in updateData skip it.
            imageAdapter = TopCircleImageItemBinder(getItemSize())
            adapter.register(ResourceInfo::class.java, imageAdapter!!)
        }

        override fun setupClickListener() {
            super.setupClickListener()
            binding.recyclerView.addOnItemTouchListener(
                ItemClickTouchListener(
                    binding.recyclerView,
                    object :
                        ItemClickTouchListener.ItemClickListener {
                        override fun onItemClick(v: View, position: Int) {
                            // The position is checked against the group's list size, so with no
                            // group, or a list of 3 and a tap at position 3, nothing is posted or
                            // reported. The event's flag is true only when resourceType is "9".
                            val size = resourceGroup?.list?.size ?: 0
                            if (size > position) {
                                val resourceInfo = resourceGroup!!.list[position]
                                val event = ResourceItemClickEvent(
                                    resourceInfo,
                                    "9" == resourceInfo.resourceType
                                )
                                // The tracker chain is extended with the tapped resource's name
                                // before posting, so each event carries its own path.
                                event.playSourceTrackerEvent =
                                    playSourceTrackerEvent.append(resourceInfo.resourceName)
                                EventBus.getDefault().post(event)
                                reportItemClick(resourceInfo, position)
                            }
                        }
                    })
            )
        }

        override fun bindTitle() {
            super.bindTitle()
            // The title bar is forced visible after the base binding runs, overriding whatever
            // visibility the base set.
            binding.titleBar.visibility = View.VISIBLE
        }

        /**
         * Only the landscape layout asks for a background.
         */
        override fun needsBackground(): Boolean {
            return isLandscape()
        }

        override fun updateData(group: ResourceGroup?, bindPosition: Int) {
            super.updateData(group, bindPosition)
            // The adapter gets the same group and a tracker chain extended by the group name. Item
            // clicks, though, use the view's tracker plus the resource name.
            imageAdapter?.setResourceGroup(group)
            imageAdapter?.setPlaySourceTracker(
                playSourceTrackerEvent.append(group?.resourceGroupName)
            )
        }

        override fun getItemDecoration(): RecyclerView.ItemDecoration {
            return TopCircleImageItemDecoration(this@TopCircleImageBottomTextViewBinder, this)
        }

        override fun getLayoutManager(): RecyclerView.LayoutManager {
            // A rows value of 1 gives a single horizontal scrolling row. Any other value gives a
            // vertical grid with columns spans, whose item count is capped by getSingleMaxCount.
            return if (rows == 1) {
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                GridLayoutManager(context, columns)
            }
        }

        override fun getSingleMaxCount(): Int {
            // For example, the default 2 by 2 gives at most 4 items.
            return rows * columns
        }

        override fun resetContentPadding() {
            // For multi-row grids, the list itself takes 10dp (landscape) or 7.5dp (portrait) side
            // padding, matching the equal left and right offsets from the decoration.
            if (rows > 1) {
                val padding = if (isLandscape()) {
                    context.resources.getDimensionPixelSize(R.dimen.dp_10)
                } else {
                    context.resources.getDimensionPixelSize(R.dimen.dp_7_5)
                }
                binding.recyclerView.setPadding(padding, 0, padding, 0)
            } else {
                super.resetContentPadding()
            }
        }

        override fun onPlayStatusBound(holder: RecyclerView.ViewHolder, isPlaying: Boolean) {
            val itemView = holder.itemView
            // The cast holds for items created by TopCircleImageItemBinder, which always builds a
            // TopCircleImageBottomTextWidget.
            val widget = itemView as TopCircleImageBottomTextWidget
            val size = resourceGroup?.list?.size ?: 0
            // The playing state is applied only when the group's first item has type "9". That
            // check is made on the first item, whatever the holder's position.
            if (size > 0 && "9" == resourceGroup?.list?.get(0)?.resourceType) {
                widget.setPlaying(isPlaying, R.color.player_guide_tx_color)
            }
        }
    }


    class TopCircleImageItemBinder(val sizePair: Pair<Int, Boolean>) :
        BaseResourceAdapter<ResourceInfo, ResourceViewHolder>() {

        override fun onBindViewHolder(holder: ResourceViewHolder, item: ResourceInfo) {
            val widget = holder.itemView as TopCircleImageBottomTextWidget

            val widthSpace = sizePair.first
            val hasPadding = sizePair.second
            // In the landscape case, 33dp is removed from the computed size. For example, 300px at
            // density 2 gives 300 - 66 = 234px.
            val width = if (hasPadding) {
                widthSpace - SystemUtil.dip2px(widget.context, 33f)
            } else {
                widthSpace
            }
            // The same value is passed for both dimensions, so each cell is square.
            widget.setRootWidth(width, width)
            widget.bindImageAndTitle(
                item.resourcePic,
                R.drawable.byd_def_list_cover,
                item.resourceName
            )
        }

        override fun onCreateViewHolder(
            layoutInflater: LayoutInflater,
            parent: ViewGroup
        ): ResourceViewHolder {
            return ResourceViewHolder(TopCircleImageBottomTextWidget(parent.context))
        }

    }


    class TopCircleImageItemDecoration(
        private val binder: TopCircleImageBottomTextViewBinder,
        private val dataView: DataView
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With 2 columns and 2 rows, position 0 is the start, 1 is the end, and positions 2
            // and up are the last row. With rows 1, isEnd still uses columns, so in the horizontal
            // list every columns-th item gets the end offset.
            val position = parent.getChildLayoutPosition(view)
            val isStart = position % binder.columns == 0
            val isEnd = (position + 1) % binder.columns == 0
            val isLast = position >= (binder.rows - 1) * binder.columns
            if (binder.rows == 1) {
                if (dataView.isLandscape()) {
                    // In the landscape single row, each item gets a 20dp left offset and a 24dp
                    // bottom offset.
                    outRect.set(
                        dataView.context.resources.getDimensionPixelSize(R.dimen.dp_20),
                        0,
                        if (isEnd) dataView.context.resources.getDimensionPixelSize(R.dimen.dp_20) else 0,
                        dataView.context.resources.getDimensionPixelSize(R.dimen.dp_24)
                    )
                } else {
                    // In the portrait single row, column-start items get 20dp on the left and the
                    // rest get 15dp.
                    outRect.set(
                        if (isStart) dataView.context.resources.getDimensionPixelSize(R.dimen.dp_20) else dataView.context.resources.getDimensionPixelSize(
                            R.dimen.dp_15
                        ),
                        0,
                        if (isEnd) dataView.context.resources.getDimensionPixelSize(R.dimen.dp_20) else 0,
                        0
                    )
                }
            } else {
                if (dataView.isLandscape()) {
                    // Landscape grid cells get 10dp on each side and 24dp below every row,
                    // including the last.
                    outRect.set(
                        dataView.context.resources.getDimensionPixelSize(R.dimen.dp_10),
                        0,
                        dataView.context.resources.getDimensionPixelSize(R.dimen.dp_10),
                        dataView.context.resources.getDimensionPixelSize(R.dimen.dp_24)
                    )
                } else {
                    // Portrait grid cells get 7.5dp on each side and 15dp below, except those at
                    // index (rows - 1) * columns or higher, which get no bottom gap.
                    outRect.set(
                        dataView.context.resources.getDimensionPixelSize(R.dimen.dp_7_5),
                        0,
                        dataView.context.resources.getDimensionPixelSize(R.dimen.dp_7_5),
                        if (isLast) 0 else dataView.context.resources.getDimensionPixelSize(R.dimen.dp_15)
                    )
                }
            }
        }
    }
}
