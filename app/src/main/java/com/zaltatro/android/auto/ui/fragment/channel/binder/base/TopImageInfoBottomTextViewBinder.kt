/*
 * Renders a resource group as picture-over-title cards, either in one horizontal row or in a grid
 * of columnCount columns, capped at rowCount × columnCount items. Each item view is a DataView. It
 * sizes cards from the orientation and the binder's overridable hooks, registers a
 * ResourceInfoAdapter built with that size, and spaces cards through SpacingItemDecoration.
 * updateData binds a group at once, or, for two module ids whose first item is missing, first
 * subscribes to a CommonRepo load and binds when it emits. A load disposed by detaching is
 * restarted on reattach, using the saved pending group.
 */
package com.zaltatro.android.auto.ui.fragment.channel.binder.base

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.ui.fragment.newrec.BaseResourceAdapter
import com.zaltatro.android.auto.ui.fragment.newrec.BaseResourceAdapter.ResourceViewHolder
import com.zaltatro.android.auto.ui.fragment.newrec.RecGroupViewBinder
import com.zaltatro.android.auto.ui.fragment.operationcontent.CommonRepo
import com.zaltatro.android.auto.ui.fragment.rank.ranklist.RankListFragment
import com.zaltatro.android.widget.home.HomeBaseDataView
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.utils.CollectionUtils
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.StringUtils
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.block.TopImageInfoBottomTextWidget
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import display.DisplayHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * 上面一张图片下面文字，例如長音頻推薦
 */
open class TopImageInfoBottomTextViewBinder(var rowCount : Int = 2, var columnCount : Int = 2, var imageType: Int) :
    RecGroupViewBinder() {
    private val tag = "TopImageInfoBottomTextView"

    /**
     * Every createItemView call overwrites this, so it points only at the last DataView this
     * binder made.
     */
    var dataView : DataView? = null

    /**
     * While this is false, onMoreFallback stops after the superclass handling and never opens the
     * ranking page.
     */
    private var handleClickHeadDef = false

    /**
     * The cast to the caller's T is unchecked and allows chained calls from subclasses. If T is
     * not the real type, a ClassCastException is thrown where the result is used.
     */
    fun <T : TopImageInfoBottomTextViewBinder> setHandleClickHeadDef(
        handleClickHeadDef: Boolean
    ): T {
        this.handleClickHeadDef = handleClickHeadDef
        return this as T
    }

    override fun createItemView(context: Context): View {
        return DataView(context).apply {
            setPlaySourceTrackerEvent2(playSourceTracker)
            dataView = this
        }
    }

    inner class DataView(context: Context) : HomeBaseDataView(context) {
        private var disposable: Disposable? = null
        private var pendingGroup: ResourceGroup? = null
        private var pendingPosition = 0
        private var adapter4: ResourceInfoAdapter? = null
        override fun setupChildViews() {
            // The size pair is computed once here and kept by the adapter. imageType is passed as
            // the adapter's titleLines, which chooses between the 26dp and 44dp text allowance.
            adapter4 = ResourceInfoAdapter(getItemSize(), imageType)
            adapter.register(ResourceInfo::class.java, adapter4!!)
        }

        override fun getItemDecoration(): RecyclerView.ItemDecoration {
            return SpacingItemDecoration(this)
        }
        /**
         * 是否显示背景边框
         */
        override fun needsBackground(): Boolean {
            // This calls the binder's overridable isLandScape, not the view's isLandscape that
            // sizing and decoration use. A subclass can therefore change the background alone.
            return isLandScape()
        }

        override fun getLayoutManager(): RecyclerView.LayoutManager {
            // A single row scrolls horizontally. Otherwise a grid with columnCount spans is used,
            // and rowCount only caps the item count through getSingleMaxCount.
            return if (rowCount == 1) LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) else GridLayoutManager(context,
                columnCount)
        }

        override fun onMoreFallback(resourceGroup: ResourceGroup?) {
            super.onMoreFallback(resourceGroup)
            if (resourceGroup == null) return
            val groupId = resourceGroup.moduleId
            if (KGLog.DEBUG) KGLog.d(
                this@TopImageInfoBottomTextViewBinder.tag,
                "onHeadLayoutClick: moduleId $groupId, isHandlerClickHeadDef $handleClickHeadDef simpleName ${this@TopImageInfoBottomTextViewBinder.javaClass.simpleName}"
            )
            // The module id is checked only after the flag. The Bundle carries the tracker event
            // extended with the rank-list path.
            if (!handleClickHeadDef) return
            if (groupId == "4883") {//跳转到榜单页面
                val args = Bundle()
                args.putSerializable(
                    "PlaySourceTrackerEvent",
                    playSourceTrackerEvent.append("排行榜/更多")
                )
                FragmentLauncher.startFragment(RankListFragment::class.java, args)
            }
        }

        override fun getSingleMaxCount(): Int {
            // For example, the default 2 × 2 binder shows at most 4 items. updateData uses the
            // same product when it fills an empty list.
            return rowCount * columnCount
        }

        /**
         * 获取图片尺寸的宽高
         */
        fun getImageSize(): Int {
            // This always subtracts 26dp, whatever the orientation or imageType.
            return getItemSize().first - SystemUtil.dip2px(KGCommonApplication.getContext(), 26f)
        }

        /**
         * Returns the card width and whether landscape layout applied. A zero from getItemWidth,
         * getItemSpacing or getItemHeight selects the built-in default instead.
         */
        fun getItemSize(): Pair<Int, Boolean> {
            var imageWidth = 0
            val needVerticalDivider: Boolean
            if (isLandscape()) {
                // imageType 1 picks the dp_30 height and dp_33 spacing; any other value picks
                // dp_12 and dp_15.
                val imageHeight = if (getItemHeight() > 0) getItemHeight() else context.resources.getDimensionPixelSize(if (imageType == 1) R.dimen.dp_30 else R.dimen.dp_12)
                needVerticalDivider =
                    true
                val spacing = if (getItemSpacing() > 0) getItemSpacing() else context.resources.getDimensionPixelSize(
                    if (imageType == 1) R.dimen.dp_33 else R.dimen.dp_15
                )
                // Without an override, the list width is the content width minus 50dp.
                // calcLandscapeItemSize then receives rowCount as its count argument.
                val mListWidth: Int =
                    if (getItemWidth() > 0) getItemWidth() else DisplayHelper.getContentWidth() -
                            SystemUtil.dip2px(context, 50f)


                imageWidth = DisplayHelper.calcLandscapeItemSize(
                    mListWidth,
                    imageHeight,
                    0,
                    spacing,
                    rowCount
                )
            } else {
                needVerticalDivider =
                    false
                val mRightMargin = context.resources.getDimensionPixelSize(
                    R.dimen.dp_15
                )
                val marginLeft = context.resources.getDimensionPixelSize(R.dimen.dp_20)
                val marginRight = context.resources.getDimensionPixelSize(R.dimen.dp_20)
                // Portrait sizing starts from the full display width, with the dp_20 side margins
                // and the dp_15 gap, split over columnCount.
                val displayWidth = SystemUtil.getDisplayWidth(context)
                imageWidth = DisplayHelper.calcPortraitItemSize(
                    displayWidth,
                    mRightMargin,
                    marginLeft,
                    marginRight,
                    columnCount
                )
            }
            return Pair(imageWidth, needVerticalDivider)
        }


        override fun bindTitle() {
            super.bindTitle()
            binding.titleBar.visibility = View.VISIBLE
        }

        override fun resetContentPadding() {
            // Multi-row grids get horizontal padding equal to the per-item side insets from
            // SpacingItemDecoration, so each outer edge gets padding plus one inset. Single rows
            // keep the parent's padding.
            if (rowCount > 1) {
                val padding =
                    context.resources.getDimensionPixelSize(if (isLandscape()) R.dimen.dp_10 else R.dimen.dp_7_5)
                binding.recyclerView.setPadding(
                    padding,
                    0,
                    padding,
                    0
                )
            } else{
                super.resetContentPadding()
            }
        }

        private fun createRecObservable(resourceGroup: ResourceGroup): Observable<ResourceGroup>? {
            // Null means there is nothing to fetch: either the group already has a non-null first
            // item, or its moduleId has no loader.
            return if (!CollectionUtils.isEmpty(resourceGroup.list) && resourceGroup.list[0] != null) null else when (resourceGroup.moduleId) {
                "LONG_AUDIO_DAILY_REC" -> CommonRepo.loadDefaultLongAudio(resourceGroup, 1)
                "LONG_AUDIO_VIP_REC" -> CommonRepo.loadVipRecommendGroup(resourceGroup)
                else -> null
            }
        }

        override fun updateData(resourceGroup: ResourceGroup?, position: Int) {
            if (resourceGroup ==null) return
            val observable = createRecObservable(resourceGroup)
            if (observable != null) {
                // Any earlier load still running is cancelled first, so its late result cannot
                // bind an older group over this one.
                if (disposable != null && disposable?.isDisposed == false) {
                    disposable!!.dispose()
                }
                // Saved so that onAttachedToWindow can restart this load if detaching disposes it
                // before a result arrives.
                pendingGroup = resourceGroup
                pendingPosition = position
                disposable = observable.subscribe(
                    { result: ResourceGroup? ->
                        pendingGroup = null
                        // The emitted value is ignored; the group passed to updateData is the one
                        // that gets bound.
                        bindGroupData(resourceGroup, position)
                    }
                )

            } else {
                pendingGroup = null
                // Disposes a load started for an earlier group, so it cannot bind over this one
                // later.
                disposable?.dispose()
                // An empty list is filled with up to rowCount × columnCount entries before
                // binding, which is 4 for a 2 × 2 binder.
                if (CollectionUtils.isEmpty(resourceGroup.list)) {
                    fillInfoList(
                        resourceGroup,
                        "3",
                        rowCount * columnCount
                    )
                }
                bindGroupData(resourceGroup, position)
            }
        }

        private fun bindGroupData(resourceGroup: ResourceGroup?, position: Int) {
            // Superclass binding runs first. The adapter then gets the group and a tracker event
            // extended with the group's name.
            super.updateData(resourceGroup, position)
            adapter4?.setResourceGroup(resourceGroup)
            adapter4?.setPlaySourceTracker(
                playSourceTrackerEvent.append(
                    resourceGroup?.resourceGroupName
                )
            )
            if (KGLog.DEBUG) {
                KGLog.d(this@TopImageInfoBottomTextViewBinder.tag, "updateData2: position $position, resourceGroup $resourceGroup")
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            val group = pendingGroup
            // Only a load that was disposed while still pending is retried. A finished load has
            // already cleared pendingGroup, and a live subscription is left alone.
            if (group != null && disposable?.isDisposed == true) {
                updateData(group, pendingPosition)
            }
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // This cancels the running load but leaves pendingGroup set, which is what lets
            // onAttachedToWindow restart it.
            disposable?.dispose()
        }



        inner class SpacingItemDecoration(private val dataView: DataView) :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Insets depend on the adapter position. With columnCount 2 and rowCount 2,
                // positions 0 and 2 are first column, 1 and 3 are last column, and 2 and 3 are the
                // last row.
                val position = parent.getChildLayoutPosition(view)
                val isFirstColumn = position % columnCount == 0
                val isLastColumn = (position+1) % columnCount == 0
                val isLastRow = position >= (rowCount - 1) * columnCount
                val resources = dataView.context.resources
                // Even in a single row, the column tests still use columnCount. With columnCount
                // 2, positions 0, 2 and 4 all count as first column, and 1, 3 and 5 as last
                // column.
                if (rowCount == 1) { // 只有一行
                    if (dataView.isLandscape()) {
                        // Here the left-space hook supplies the bottom inset. When the hook
                        // returns zero, the inset falls back to dp_33 for imageType 1 and dp_15
                        // otherwise.
                        val bottomSpace = if (getLandScapeItemDecorationLeftSpace() > 0) getLandScapeItemDecorationLeftSpace() else resources.getDimensionPixelSize(
                            if (imageType != 1) R.dimen.dp_15 else R.dimen.dp_33
                        )
                        // Every item's left inset comes from the middle-space hook, called with
                        // isFirstColumn, or dp_20 when the hook returns zero. Only last-column
                        // items get a right inset.
                        val columnSpace = if (getLandScapeItemDecorationMiddleSpace(isFirstColumn) > 0) getLandScapeItemDecorationMiddleSpace(isFirstColumn) else resources.getDimensionPixelSize(R.dimen.dp_20)
                        if (KGLog.DEBUG) {
                            KGLog.d(this@TopImageInfoBottomTextViewBinder.tag, "itemDecorationLeft=$columnSpace, getLandScapeItemDecorationMiddleSpace()=${getLandScapeItemDecorationMiddleSpace(isFirstColumn)},isFirstColumn=$isFirstColumn")
                        }
                             outRect.set(
                                     columnSpace,
                                         0,
                                     if (isLastColumn) resources.getDimensionPixelSize(R.dimen.dp_20) else 0,
                                             bottomSpace
                            )
                    } else {
                        // In a portrait single row, first-column items get dp_20 on the left and
                        // the others dp_15. Last-column items get dp_20 on the right, and there is
                        // no vertical inset.
                        outRect.set(
                                if (isFirstColumn) resources.getDimensionPixelSize(R.dimen.dp_20) else
                                resources.getDimensionPixelSize(R.dimen.dp_15),
                            0, if (isLastColumn) resources.getDimensionPixelSize(R.dimen.dp_20) else 0, 0
                        )
                    }
                } else { //多行的时候
                    if (dataView.isLandscape()) {
                        // In a landscape grid, every item gets dp_10 on both sides and a bottom
                        // gap chosen by imageType. The last row gets that gap too.
                        outRect.set(
                                resources.getDimensionPixelSize(R.dimen.dp_10),
                                0,
                                resources.getDimensionPixelSize(R.dimen.dp_10),
                                resources.getDimensionPixelSize(if (imageType != 1) R.dimen.dp_15 else R.dimen.dp_33)
                        )
                    } else {
                        // In a portrait grid, every item gets dp_7_5 on each side. The dp_15
                        // bottom gap is dropped for positions at or past (rowCount - 1) ×
                        // columnCount, for example 2 and 3 in a 2 × 2 grid.
                        outRect.set(
                                resources.getDimensionPixelSize(R.dimen.dp_7_5),
                                0,
                                resources.getDimensionPixelSize(R.dimen.dp_7_5),
                                if (isLastRow) 0 else resources.getDimensionPixelSize(R.dimen.dp_15)
                        )
                    }
                }
            }
        }
    }

    /**
     * Override hook: a positive value replaces the bottom inset of single-row landscape items, and
     * zero keeps the dimension default.
     */
    open fun getLandScapeItemDecorationLeftSpace(): Int {
        return 0
    }

    /**
     * 获取横屏item的中间间隙
     */
    open fun getLandScapeItemDecorationMiddleSpace(isFirstColumn: Boolean): Int {
        return 0
    }

    /**
     * 自定义item宽度
     * 如果为零，则使用默认的宽度
     */
    open fun getItemWidth(): Int {
        return 0
    }

    /**
     * 自定义item的间距
     * 如果为零，则使用默认的间距
     */
    open fun getItemSpacing(): Int {
        return 0
    }

    /**
     * 自定义item的高度
     * 如果为零，则使用默认的高度
     */
    open fun getItemHeight(): Int {
        return 0
    }

    /**
     * Only needsBackground reads this; item sizing and decoration use the view's own isLandscape.
     */
    open fun isLandScape():Boolean {
       return  SystemUtil.isLandScape()
    }

    /**
     * sizePair comes from DataView.getItemSize, and titleLines receives the binder's imageType.
     */
    class ResourceInfoAdapter(val sizePair : Pair<Int, Boolean>, val titleLines : Int) :
        BaseResourceAdapter<ResourceInfo, ResourceViewHolder>() {
        override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ResourceViewHolder {
            val widget = TopImageInfoBottomTextWidget(parent.context)
            return ResourceViewHolder(widget)
        }

        override fun bindPlayStatusView(
            holder: ResourceViewHolder,
            item: ResourceInfo
        ) {
            // Resource types "34" and "35" skip the base play-status binding, and onBindViewHolder
            // also hides their play-state view.
            if (item.resourceType == "34" || item.resourceType == "35") {

            } else {
                super.bindPlayStatusView(holder, item)
            }
        }

        override fun onBindViewHolder(holder: ResourceViewHolder, item: ResourceInfo) {
            super.onBindViewHolder(holder, item)
            val widget = holder.itemView as TopImageInfoBottomTextWidget
            val needVerticalDivider = sizePair.second
            // In landscape, the text area is taken off the card width to give a square image: 26dp
            // for single-line titles, 44dp otherwise. For example, a 300px width at density 2 with
            // one line gives 300 - 52 = 248px. Portrait uses the width unchanged.
            val imageSize = if (needVerticalDivider) sizePair.first - SystemUtil.dip2px(widget.context, if (titleLines == 1) 26f else 44f) else sizePair.first

            KGLog.d(
                    "TopImageInfoBottomTextViewBinder",
                    "imagesize=$imageSize textLayoutHeight=${SystemUtil.dip2px(widget.context, if (titleLines != 1) 44f else 26f)}"
            )
            widget.setRootWidth(imageSize, imageSize)
            widget.setTitleLines(titleLines)
            // A play count of zero or less passes null, so no count text is given to the widget.
            widget.bind(
                item.resourcePic,
                R.drawable.byd_def_list_cover,
                item.resourceName, if (item.playCount <= 0) null else StringUtils.formatCount(item.playCount.toLong())
            )
            widget.setPlayStateViewVisible(item.resourceType != "34" && item.resourceType != "35")
        }
    }
}
