/*
 * Shows a resource group as a card of LeftImageRightTextWidget items, laid out as a horizontal
 * list or a grid, with each item's image size set by screen orientation. DataView is the card.
 * When a group arrives with an empty list, DataView calls fillInfoList, then looks up a CommonRepo
 * Observable by moduleId and binds the group again when that Observable emits. The pending group
 * outlives a detach, so the load restarts when the view is attached again. Item taps and
 * title-icon taps both post a ResourceItemClickEvent on EventBus, and refreshPlayState keeps
 * focusedIndex on the item that matches the current song.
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
import com.zaltatro.android.auto.ui.fragment.operationcontent.CommonRepo
import com.zaltatro.android.widget.home.HomeBaseDataView
import com.zaltatro.common.utils.CollectionUtils
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.block.LeftImageRightTextWidget
import com.zaltatro.common.widget.recyclerview.ItemClickTouchListener
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import de.greenrobot.event.EventBus
import display.DisplayHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import skin.SkinResourceManager
import kotlin.math.min

/**
 * rows and spanCount set the layout and the item count. With the defaults 4 and 1 the card holds
 * at most 4 items in a one-column grid, and landscape item sizes are split across 4. When rows is
 * 1, the card uses a horizontal list and ignores spanCount for the layout.
 */
open class LeftImageRightTextViewBinder(
    var rows: Int = 4,
    var spanCount: Int = 1
) :
    RecGroupViewBinder() {

    private val TAG = "LeftImageRightTextViewBinder"


    override fun createItemView(context: Context): View {
        return DataView(context).setPlaySourceTrackerEvent2(getPlaySourceTracker())
    }

    inner class DataView(context: Context) : HomeBaseDataView(context) {
        /**
         * Holds the subscription of the latest load, so a newer load, another group or a detach
         * can dispose it.
         */
        private var requestDisposable: Disposable? = null
        /**
         * Non-null from the start of a load until it emits, and still set after a detach cut the
         * load short. onAttachedToWindow uses it to restart the load with pendingIndex.
         */
        private var pendingGroup: ResourceGroup? = null
        private var pendingIndex = 0
        private var adapter4: SizedResourceAdapter? = null
        /**
         * Caps how many resource ids go into a click event, whatever the list size.
         */
        private val maxPreviewCount = 10

        /**
         * Set by refreshPlayState to the index of the playing item, or to 0 when nothing matches,
         * so the title icon acts on that item.
         */
        private var focusedIndex = 0

        override fun bindTitle() {
            super.bindTitle()
            binding.titleBar.titleIcon.setOnClickListener {
                onItemClick(focusedIndex)
            }
        }

        /**
         * Positions at or past the list size are ignored, and a null group counts as size 0.
         * Example: with 15 items, tapping position 3 sends the first 10 ids and position 3.
         */
        private fun onItemClick(position: Int) {
            if ((resourceGroup?.list?.size ?: 0) > position) {
                val resourceInfo = resourceGroup.list[position]
                val notLongAudio =
                    resourceGroup.moduleId != "LONG_AUDIO_HOT_RANK" && resourceGroup.moduleId != "LONG_AUDIO_MORE_REC"
                val listCount = min(resourceGroup.list.size, maxPreviewCount)
                val resourceIds = Array(listCount) {
                    resourceGroup.list[it].resourceId
                }
                val resourceItemClickEvent =
                    ResourceItemClickEvent(resourceInfo, notLongAudio, resourceIds, position)
                // A resourceType of "11" marks the event as long audio. This is separate from
                // notLongAudio, which goes by moduleId.
                resourceItemClickEvent.setLongAudio(resourceInfo.resourceType == "11")
                resourceItemClickEvent.playSourceTrackerEvent =
                    playSourceTrackerEvent.append(resourceGroup.getResourceGroupName())
                // The Dolby limit flag is set only for moduleId "5003".
                resourceItemClickEvent.setDolbyLimitSong("5003" == resourceGroup.moduleId)
                EventBus.getDefault().post(resourceItemClickEvent)
                reportItemClick(resourceInfo, position)
            }
        }


        override fun setupClickListener() {
            super.setupClickListener()
            // Taps on list items go through the same onItemClick path as the title icon.
            binding.recyclerView.addOnItemTouchListener(
                ItemClickTouchListener(
                    binding.recyclerView,
                    object :
                        ItemClickTouchListener.ItemClickListener {
                        override fun onItemClick(view: View, pos: Int) {
                            onItemClick(pos)
                        }
                    })
            )
        }

        override fun setupChildViews() {
            // The item size is computed once here and kept in the adapter. Every bind reuses it.
            adapter4 = SizedResourceAdapter(getItemSize())
            adapter.register(ResourceInfo::class.java, adapter4!!)
        }

        override fun resetContentPadding() {
            val dimension = context.resources.getDimensionPixelSize(R.dimen.dp_20)
            binding.recyclerView.setPadding(dimension, 0, dimension, 0)
        }

        /**
         * Both values go to setImageSize as first and second. Landscape derives from rows and
         * the card list's height, giving (spanWidth + 185dp, spanWidth). Portrait derives from spanCount and
         * display width, giving (spanWidth, spanWidth - 185dp).
         */
        private fun getItemSize(): Pair<Int, Int> {
            if (isLandscape()) {
                val margin = context.resources.getDimensionPixelSize(R.dimen.dp_15)
                // Landscape splits the screen width minus 50dp into rows columns, with dp_15
                // margins on both sides.
                val spanWidth = DisplayHelper.calcLandscapeItemSize(
                    DisplayHelper.getScreenWidth() - SystemUtil.dip2px(context, 50f),
                    margin,
                    0,
                    margin,
                    rows
                )
                // Example: at density 2, 185dp is about 370px, so a spanWidth of 300 gives (670,
                // 300).
                return Pair(
                    spanWidth + SystemUtil.dip2px(context, 185f),
                    spanWidth
                )
            } else {
                val margin = context.resources.getDimensionPixelSize(R.dimen.dp_20)
                val spanWidth = DisplayHelper.calculateSpanWidth(
                    SystemUtil.getDisplayWidth(context),
                    0,
                    margin,
                    margin,
                    spanCount
                )
                return Pair(
                    spanWidth, spanWidth - SystemUtil.dip2px(context, 185f)
                )
            }
        }

        override fun updateData(resourceGroup: ResourceGroup, index: Int) {
            // A load for another group is dropped; one for this group (its list already filled
            // with placeholders) goes on, or restarts when the view is attached again.
            if (pendingGroup !== resourceGroup) {
                pendingGroup = null
                requestDisposable?.dispose()
            }
            // Only a group with an empty list is fetched. A group that already has items is bound
            // directly.
            if (CollectionUtils.isEmpty(resourceGroup.list)) {
                fillInfoList(resourceGroup, "2", 4)
                loadGroup(resourceGroup, index)
            }
            super.updateData(resourceGroup, index)
            // The adapter gets the group and tracker after the base bind, on every call.
            adapter4?.setResourceGroup(resourceGroup)
            adapter4?.setPlaySourceTracker(playSourceTrackerEvent.append(resourceGroup.getResourceGroupName()))
        }

        /**
         * Does nothing when getDataSource returns null. In that case pendingGroup stays as
         * updateData left it.
         */
        private fun loadGroup(resourceGroup: ResourceGroup, index: Int) {
            getDataSource(resourceGroup)?.let {
                if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                    requestDisposable!!.dispose()
                }
                // pendingGroup and pendingIndex are set before subscribing. If the Observable
                // emits synchronously, the callback's reset to null then runs after them and is
                // not overwritten.
                pendingGroup = resourceGroup
                pendingIndex = index
                // The emitted group is ignored; the original group is bound again once loading finishes
                requestDisposable = it.subscribe { _ ->
                    pendingGroup = null
                    // Calls the base updateData directly, skipping this class's override, so the
                    // rebind neither disposes the load nor starts another one.
                    super.updateData(resourceGroup, index)
                }
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            val group = pendingGroup
            // isDisposed != false is true both when there is no subscription and when it was
            // disposed. A load still running is never restarted.
            if (group != null && requestDisposable?.isDisposed != false) {
                loadGroup(group, pendingIndex)
            }
        }

        override fun onDetachedFromWindow() {
            // Only the subscription is dropped. pendingGroup is kept, so onAttachedToWindow can
            // reload it.
            requestDisposable?.dispose()
            super.onDetachedFromWindow()
        }

        /**
         * The three car module ids pass 1, 2 and 6 to loadRecommendedCardGroup. Any moduleId not
         * listed returns null, so its empty list is never fetched.
         */
        private fun getDataSource(resourceGroup: ResourceGroup): Observable<ResourceGroup>? {
            return when (resourceGroup.moduleId) {
                "car6577" -> CommonRepo.loadRecommendedCardGroup(resourceGroup, 1)
                "car6579" -> CommonRepo.loadRecommendedCardGroup(resourceGroup, 2)
                "car6585" -> CommonRepo.loadRecommendedCardGroup(resourceGroup, 6)
                "LONG_AUDIO_MORE_REC" -> CommonRepo.loadDefaultLongAudio(
                    resourceGroup,
                    2
                )

                "LONG_AUDIO_HOT_RANK" -> CommonRepo.loadLongAudioRank(resourceGroup)

                else -> null
            }

        }

        override fun getItemDecoration(): RecyclerView.ItemDecoration {
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Example with rows 4 and spanCount 1: positions 0 to 2 get a dp_15 bottom
                    // offset, and position 3 gets dp_20 in landscape or 0 in portrait. With rows 1
                    // the threshold is 0, so no item gets dp_15.
                    val t = parent.getChildLayoutPosition(view)
                    val top = if (t < (rows - 1) * spanCount) {
                        0
                    } else {
                        if (isLandscape()) {
                            context.resources.getDimensionPixelSize(R.dimen.dp_20)
                        } else {
                            0
                        }
                    }

                    // Only the bottom offset is set. Despite its name, top ends up as the bottom
                    // offset of the last row.
                    outRect.set(
                        0,
                        0,
                        0,
                        if (t < (rows - 1) * spanCount) {
                            context.resources.getDimensionPixelSize(R.dimen.dp_15)
                        } else {
                            top
                        }
                    )
                }
            }
        }

        override fun getLayoutManager(): RecyclerView.LayoutManager {
            // Horizontal list for a single row; otherwise a grid with spanCount columns.
            return if (rows == 1) {
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            } else {
                GridLayoutManager(context, spanCount)
            }
        }

        override fun getSingleMaxCount(): Int {
            // Example: the defaults give 4 × 1 = 4.
            return rows * spanCount
        }

        override fun needsBackground(): Boolean {
            // The card background is drawn only in landscape.
            return isLandscape()
        }

        override fun onPlayStatusBound(holder: RecyclerView.ViewHolder?, playing: Boolean) {
            super.onPlayStatusBound(holder, playing)
        }

        override fun refreshPlayState() {
            // The action image is refreshed before the list is checked, so it follows the moduleId
            // on every refresh.
            updateActionImage()
            if (resourceGroup == null) {
                return
            }
            var hasStart: Boolean = false
            val list = resourceGroup?.list ?: return
            // Each entry is matched by resourceId against the current song's songId. When there is
            // no current song, every entry is skipped, so hasStart stays false and focusedIndex
            // falls back to 0.
            for (i in list.indices) {
                if (list[i] == null) {
                    continue
                }
                val resourceInfo = list[i]
                val curPlaySong = UltimateSongPlayer.getInstance().curPlaySong ?: continue
                val isPlaying = resourceInfo.resourceId == curPlaySong.songId
                if (i < adapter.itemCount) {
                    // Only items that have a bound view holder are repainted. Off-screen entries
                    // are still checked for focusedIndex.
                    val holder = binding.recyclerView.findViewHolderForAdapterPosition(i) ?: continue
                    (holder.itemView as LeftImageRightTextWidget).updatePlayState(
                        isPlaying,
                        R.color.player_guide_tx_color
                    )
                }
                // With several matches, the last matching index wins.
                if (isPlaying) {
                    focusedIndex = i
                }
                if (isPlaying) {
                    hasStart = true
                }
            }
            if (!hasStart) {
                focusedIndex = 0
            }
            // The title icon is selected only when an item matches and the player is playing.
            binding.titleBar.titleIcon.setSelected(hasStart && UltimateSongPlayer.getInstance().isPlaying)
        }

        fun updateActionImage() {
            // The two long-audio modules show no action image. Any other module gets a skin
            // drawable, with the theme variant when isThemeCard is true.
            if (resourceGroup.moduleId == "LONG_AUDIO_HOT_RANK" || resourceGroup.moduleId == "LONG_AUDIO_MORE_REC") {
                binding.titleBar.setActionImage(null)
            } else {
                binding.titleBar.setActionImage(
                    SkinResourceManager.getInstance().getDrawable(
                        if (isThemeCard()) {
                            R.drawable.selector_block_theme_title_play_status
                        } else {
                            R.drawable.selector_block_title_play_status
                        }
                    )
                )
            }
        }
    }

    /**
     * Sets the stored size before filling text and picture, so each rebound widget gets the same
     * image size.
     */
    inner class SizedResourceAdapter(val sizePair: Pair<Int, Int>) :
        BaseResourceAdapter<ResourceInfo, ResourceViewHolder>() {
        override fun onBindViewHolder(holder: ResourceViewHolder, resourceInfo: ResourceInfo) {
            val view = holder.itemView as LeftImageRightTextWidget
            view.setImageSize(sizePair.first, sizePair.second)
            view.setUpInfo(
                resourceInfo.resourcePic,
                R.drawable.byd_def_list_cover,
                resourceInfo.resourceName,
                resourceInfo.singerName
            )
            // The first argument is true only when the group's moduleId is LONG_AUDIO_HOT_RANK.
            // The same picture and placeholder are passed again along with the summary.
            view.setTagInfo(
                resourceGroup.moduleId == "LONG_AUDIO_HOT_RANK",
                resourceInfo.resourcePic,
                R.drawable.byd_def_list_cover,
                resourceInfo.summary
            )
        }

        override fun onCreateViewHolder(
            layoutInflater: LayoutInflater,
            parent: ViewGroup
        ): ResourceViewHolder {
            // Each holder wraps a new LeftImageRightTextWidget. onBindViewHolder and
            // refreshPlayState both cast itemView to this type.
            return ResourceViewHolder(LeftImageRightTextWidget(parent.context))
        }
    }
}
