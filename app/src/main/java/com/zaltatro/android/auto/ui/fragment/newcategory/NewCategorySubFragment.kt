/*
 * Shows one resource group's items in a grid. The group arrives as a Serializable argument read in
 * onCreate. initView builds a GridLayoutManager (landItemNum columns in landscape, otherwise 4), a
 * spacing decoration and a MultiTypeAdapter over resourceInfos. initData copies the group's info
 * list into that same list and notifies the adapter. A receiver is registered in onViewCreated and
 * unregistered in onDestroyView; on play-state broadcasts it redraws the items whose id matches
 * the current or last playing list id stored in MMKV.
 */
package com.zaltatro.android.auto.ui.fragment.newcategory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.entity.ResourceTypeMapper
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.activity.BaseListFragment
import com.zaltatro.android.auto.ui.fragment.channel.binder.base.TopImageInfoBottomTextViewBinder
import com.zaltatro.android.ui.FocusHighlightHelper
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.tencent.mmkv.MMKV
import display.DisplayHelper
import me.drakeet.multitype.MultiTypeAdapter
import config.LayoutConfig

class NewCategorySubFragment : BaseListFragment<NewCategoryViewModel>() {
    private var resourceGroup: ResourceGroup? = null

    private lateinit var adapter: MultiTypeAdapter

    /**
     * Column count in portrait; landscape uses LayoutConfig's landItemNum for both the grid and
     * the item width.
     */
    private val spanCount = 4
    /**
     * The adapter holds this list by reference, so initData refills it in place instead of
     * creating a new adapter.
     */
    private val resourceInfos = mutableListOf<ResourceInfo>()

    companion object {
        const val RESOURCE_GROUP_KEY = "resourceGroup"
    }

    /**
     * Computes the item width from the display width, a 15dp item margin and 15dp on both edges,
     * for the current column count; the binder receives this width paired with false.
     */
    private fun createSpanConfig(): Pair<Int, Boolean> {
        val itemHorizontalMargin = requireContext().resources.getDimensionPixelSize(R.dimen.dp_15)
        val rightMargin = requireContext().resources.getDimensionPixelSize(R.dimen.dp_15)
        val totalSpanWidth = SystemUtil.getDisplayWidth(context)

        val actualItemWidth = DisplayHelper.getItemWidth(
            totalSpanWidth,
            itemHorizontalMargin,
            rightMargin,
            rightMargin,
            if (isLandScape()) {
                LayoutConfig.getInstance().landItemNum()
            } else {
                spanCount
            }
        )
        return Pair(actualItemWidth, false)
    }

    /**
     * Non-null only while registered, so onDestroyView unregisters it once and then clears it.
     */
    private var playStateReceiver: BroadcastReceiver? = null

    private val playStateReceiverImpl: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.zaltatro.android.auto.music.playstatechanged" -> {
                    refreshPlayingItems()
                }
            }
        }
    }

    /**
     * Scans the items and sends the payload "1" to each one whose resourceId equals the current or
     * last playing id. Example: current id A at position 3 and last id B at position 7 notify 3
     * and 7, then the loop stops.
     */
    private fun refreshPlayingItems() {
        var itemNum = 0
        for (i in 0 until adapter.itemCount) {
            // The cast holds because ResourceInfo is the only type registered with the adapter.
            val item = adapter.items[i] as ResourceInfo
            val curPlayListId = MMKV.defaultMMKV().decodeString(
                "cur_playing_list_id",
                ""
            )
            val lastPlayListId =
                MMKV.defaultMMKV().decodeString(
                    "last_playing_list_id",
                    ""
                )
            if (curPlayListId == item.resourceId || lastPlayListId == item.resourceId) {
                adapter.notifyItemChanged(i, "1")
                itemNum++
                if (itemNum >= 2) {
                    break
                }
            }
        }
    }

    override fun initData() {
        // Pull-to-refresh is off because refreshData and loadMoreData do nothing here; all content
        // comes from the argument.
        binding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED)
        if (resourceGroup != null) {
            val tmp = resourceGroup!!.infoList
            resourceInfos.clear()
            resourceInfos.addAll(tmp)
            // Only the first item's resource type is traced, together with the primary source; an
            // empty list skips tracing.
            if (resourceInfos.isNotEmpty()) {
                AutoTraceUtils.traceResourceType(
                    ResourceTypeMapper.map(
                        resourceInfos[0].resourceType
                    ), playSourceTrackerEvent.getPrimarySource())
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun initView() {
        // 隐藏顶部标题栏
        binding!!.topBar.visibility = View.GONE
        binding!!.layoutContent.setPadding(0, 0, 0, 0)

        val rate = KGCommonApplication.getContext().resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_ver)
        val ratio = KGCommonApplication.getContext().resources.getDimensionPixelSize(R.dimen.dp_7_5)
        // 7.5dp side padding on the recycler plus the decoration's 7.5dp per item gives 15dp from
        // the screen edge to the first column.
        binding!!.refreshRecyclerView.setPadding(ratio, 0, ratio, rate)
        // 设置无数据视图
        binding!!.invalidDataView.setFocusable(false)
        // The empty-data view is linked to the recycler it stands in for.
        binding!!.invalidDataView.setDataView(binding!!.refreshRecyclerView)
        binding!!.invalidDataView.putText("EmptyData", "没有数据")
        val layoutManager: RecyclerView.LayoutManager =
            GridLayoutManager(
                context,
                if (isLandScape()) {
                    LayoutConfig.getInstance().landItemNum()
                } else {
                    spanCount
                },
                RecyclerView.VERTICAL,
                false,
            )
        binding!!.refreshRecyclerView.setLayoutManager(layoutManager)
        binding!!.refreshRecyclerView.getRefreshableView().addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                // Every item gets 7.5dp on each side, so neighbouring items sit 15dp apart,
                // matching the 15dp margins passed in createSpanConfig.
                val spacing: Int = context!!.getResources().getDimensionPixelSize(R.dimen.dp_7_5)

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.set(spacing, spacing, spacing, spacing)
                }
            }
        )
        // Items can draw into the padding while scrolling instead of being clipped at it.
        binding!!.refreshRecyclerView.setClipToPadding(false)
        adapter = MultiTypeAdapter(resourceInfos)
        binding!!.refreshRecyclerView.setAdapter(adapter)
        adapter!!.register(
            ResourceInfo::class.java,
            TopImageInfoBottomTextViewBinder.ResourceInfoAdapter(this.createSpanConfig(), 1).setPlaySourceTracker(
                playSourceTrackerEvent
            )
        )
        // Focus highlighting is attached only when LayoutConfig reports support for a focus UI.
        if (LayoutConfig.getInstance().supportFocusUI()) {
            FocusHighlightHelper(
                binding!!.refreshRecyclerView.getRefreshableView(),
                FocusHighlightHelper.DEFAULT_STYLE
            )
        }
    }

    override fun refreshData() {
    }

    override fun loadMoreData() {
    }

    private fun clearPendingState() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument must be present; a missing group makes the non-null cast throw.
        // NewCategoryFragment sets it for every page.
        resourceGroup = arguments?.getSerializable(RESOURCE_GROUP_KEY) as ResourceGroup
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        setEnableSetPadding(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        playStateReceiver?.let {
            BroadcastUtil.unregisterReceiver(it)
            playStateReceiver = null
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MultiTypeAdapter(resourceInfos)
        // Register broadcast receiver for play state changes
        val filter = IntentFilter().apply {
            // The filter accepts only the play-state action, the same one that onReceive handles.
            addAction("com.zaltatro.android.auto.music.playstatechanged")
        }
        // Kept in a field so onDestroyView can unregister it; each view creation registers it
        // again.
        playStateReceiver = playStateReceiverImpl
        BroadcastUtil.registerReceiver(playStateReceiver, filter)
    }
}
