/*
 * Shows a paged grid of long-audio resources for one category tag, with optional sub-tabs built
 * from that tag's children. Tab clicks, pull-down, pull-up and a scroll listener each either reset
 * `page` to 1 or keep it, and then call stubLoadData, which asks the view model for that page. The
 * resources observer appends results to the list behind the adapter and sets hasMore, while the
 * status observer drives isLoading, the progress dialog and the error view. setTagEntity must be
 * called before the first resume, because the view and observers are built there, and a broadcast
 * receiver repaints items that match the stored playing list ids.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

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
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment
import com.zaltatro.android.auto.ui.fragment.catalogue.CataViewBinderMapper
import com.zaltatro.android.auto.ui.fragment.newrec.RecPlaylistItemViewBinder
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.tencent.mmkv.MMKV
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import config.LayoutConfig
import app.ui.binding.FragmentLongAudioSubCategoryBinding

class LongAudioSubCategoryFragment : BaseMvvmFragment<LongAudioCategoryViewModel>() {
    private lateinit var mBinding: FragmentLongAudioSubCategoryBinding
    private var adapter: MultiTypeAdapter? = null
    /**
     * Index into tags, used both for the tab highlight and for the request ids; when tags is
     * non-null it must be a valid index into it.
     */
    var selectedTab = 0
    @Volatile
    var hasMore: Boolean = false
    /**
     * True from a LOADING status until COMPLETED or ERROR; together with hasMore it keeps a second
     * page request from starting while one is running.
     */
    var isLoading = false
    /**
     * Only set when currentTag has non-empty children; while it is null, requests fall back to the
     * id "0".
     */
    private var tags: List<LongAudioCategoryTagEntity>? = null
    var currentTag: LongAudioCategoryTagEntity? = null
    var receiverRegistered = false
    val tabNames: MutableList<String> = mutableListOf()
    /**
     * One-based page number: it is reset to 1 on a tab change or a refresh, and incremented only
     * when a non-empty page arrives, so an empty or failed page is requested again with the same
     * number.
     */
    var page = 1
    var pageSize = 20
    var requestType = TabType.TYPE_ONE
    /**
     * The adapter's backing list; it is changed in place, so notifyDataSetChanged is enough to
     * show new items.
     */
    private val resources: MutableList<ResourceInfo> = mutableListOf()

    @Retention(AnnotationRetention.RUNTIME)
    annotation class TabType {
        companion object {
            const val TYPE_ONE = 1
            const val TYPE_TWO = 2
        }
    }


    /**
     * TYPE_ONE loads by tagId alone, and TYPE_TWO loads by topId plus tagId; any other requestType
     * sends no request at all.
     */
    private fun stubLoadData() {
        if (requestType == TabType.TYPE_ONE) {
            mViewModel.loadByTag(tags?.get(selectedTab)?.tagId ?: "0", 0, 0, 0, page, pageSize)
        } else if (requestType == TabType.TYPE_TWO) {
            mViewModel.loadByTopAndTag(tags?.get(selectedTab)?.topId ?: "0", tags?.get(selectedTab)?.tagId ?: "0", 0, 1, page, pageSize)
        }
    }


    /**
     * With more data, both pull directions are re-enabled only while a pull gesture is active.
     * Without more data, the mode drops to PULL_FROM_START, which turns off pull-up loading but
     * keeps pull-down refresh.
     */
    private fun updateRefreshState(hasMore: Boolean) {
        if (hasMore) {
            // 刷新完成，重置头部
            if (mBinding.refreshRecyclerView.isRefreshing()) {
                mBinding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH)
                mBinding.refreshRecyclerView.setState(PullToRefreshBase.State.RESET)
            }
        } else {
            //隐藏头部和尾部
            mBinding.refreshRecyclerView.setState(PullToRefreshBase.State.RESET)
            mBinding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        }
    }

    private fun resetAndLoad() {
        page = 1
        stubLoadData()
    }

    /**
     * Reacts only to the play-state action it is registered for in onResume.
     */
    private var playStateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.zaltatro.android.auto.music.playstatechanged" == intent.action) {
                com.tencent.mars.xlog.Log.d("DWM", "isplaying:" + UltimateSongPlayer.getInstance().isPlaying)
                refreshPlayingState()
            }
        }
    }


    /**
     * Walks the adapter items and sends payload "1" to each item whose resourceId equals the
     * stored current or last playing list id. It stops after two matches, since at most those two
     * items can change. The ids are re-read on every iteration, and every item is cast to
     * ResourceInfo because that is the only registered type.
     */
    private fun refreshPlayingState() {
        val refreshCount = 2
        var count = 0
        adapter?.run {
            for (i in 0 until itemCount) {
                val info = items[i] as ResourceInfo
                var curListId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "")
                val lastListId = MMKV.defaultMMKV().decodeString("last_playing_list_id", "")
                if (curListId == info.resourceId || lastListId == info.resourceId) {
                    notifyItemChanged(i, "1")
                    count += 1
                    if (count >= refreshCount) {
                        break
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the tab names from currentTag's children; the strip is hidden unless there are at
     * least two. With no children, tabNames stays empty, tags keeps its earlier value and the load
     * still runs.
     */
    private fun setupTabs() {
        page = 1
        mBinding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH)
        mBinding.refreshRecyclerView.setState(PullToRefreshBase.State.RESET)
        val tabLayout = mBinding.tabLayout
        tabNames.clear()
        currentTag?.childrenEntity?.takeIf { it.isNotEmpty() }?.let { tagEntities ->
            tags = tagEntities
            tagEntities.forEach {  tabNames.add(it.tagName) }
        }
        tabLayout.visibility = if (tabNames.size > 1) View.VISIBLE else View.GONE
        tabLayout.setTabArrays(tabNames)
        tabLayout.setCurrentSelectedTab(selectedTab)
        stubLoadData()
    }


    private  fun initData() {
        mViewModel.requestStatus.observe(viewLifecycleOwner){ status ->
             when(status.state) {
                RequestStatus.RequestState.LOADING -> {
                    isLoading = true
                    // The pull header shows its own indicator, so the dialog is used only for
                    // loads that were not started by a pull.
                    if (!mBinding.refreshRecyclerView.isRefreshing()) {
                        showProgressDialog()
                    }
                }
                RequestStatus.RequestState.COMPLETED -> {
                    isLoading = false
                    dismissProgressDialog()
                }
                 RequestStatus.RequestState.ERROR ->{
                     isLoading = false
                     dismissProgressDialog()
                     hasMore = false
                     // The NoNet view replaces the list only when nothing is shown yet; otherwise
                     // the items already loaded stay visible.
                     if ((adapter?.itemCount ?: 0) == 0) {
                         mBinding.invalidDataView.setType("NoNet")
                     }
                     updateRefreshState(false)
                 }
            }
        }
        mViewModel.resources.observe(viewLifecycleOwner) { incoming ->
            val isFirstPage = (page == 1)
            // A first-page result replaces the old items. For example, after three pages (60
            // items), a refresh sets page to 1; the incoming 20 items clear the list, are added,
            // and page becomes 2. This line relies on adapter already being set by initView.
            if (isFirstPage && adapter?.itemCount!! > 0) {
                resources.clear()
            }
            // An empty page ends paging: hasMore turns false and pull-up loading is disabled.
            if (incoming.isNotEmpty()) {
                page++
                resources.addAll(incoming)
                updateRefreshState(true)
                hasMore = true
            } else {
                updateRefreshState(false)
                hasMore = false
            }
            adapter?.notifyDataSetChanged()
        }
    }


    private fun initView() {
       val tabLayout = mBinding.tabLayout
        setupTabs()
        tabLayout.setOnTabClickListener { _, position ->
            if (selectedTab != position) {
                selectedTab = position
                tabLayout.setCurrentSelectedTab(position)
                page = 1
                mBinding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH)
                mBinding.refreshRecyclerView.setState(PullToRefreshBase.State.RESET)
                stubLoadData()
                tabLayout.scrollToTab(position, 0f)
                val sourcePlayType = getPlaySourceTrackerEvent().primarySource
                val categoryName = getCurrentTagName()
                val cateTagName = tags?.get(position)?.tagName
                AutoTraceUtils.traceElementClick("听书", sourcePlayType, "$categoryName/$cateTagName", "切换分类")
            }
        }
        // The grid has 4 columns in portrait; in landscape the count comes from LayoutConfig.
        var itemNum = 4
        mBinding.refreshRecyclerView.setClipToPadding(false)
        var isLand = isLandScape()
        if (isLand) {
            itemNum = LayoutConfig.getInstance().landItemNum()
        }
        val padding = requireContext().resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_ver)
        //设置列表左右和底部的内边距
        mBinding.refreshRecyclerView.setPadding(padding, 0, padding, padding)
        mBinding.invalidDataView.setFocusable(false)
        mBinding.invalidDataView.setDataView(mBinding.refreshRecyclerView)
        mBinding.invalidDataView.putText("EmptyData", "没有数据")
        val layoutManager = GridLayoutManager(context, itemNum, RecyclerView.VERTICAL, false)
        mBinding.refreshRecyclerView.setLayoutManager(layoutManager)
        // Adds the horizontal margin on the left, top and right of every cell, and a fixed 20dp
        // gap below it.
        mBinding.refreshRecyclerView.getRefreshableView().addItemDecoration(object : RecyclerView.ItemDecoration() {
            val margin = context!!.resources.getDimensionPixelSize(R.dimen.home_rec_item_margin_hor)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(margin, margin, margin, SystemUtils.dip2px(20f))
            }
        })
        // The adapter shares the resources list; the class linker picks a binder class per item
        // from CataViewBinderMapper based on resourceType.
        adapter = MultiTypeAdapter(resources).apply {
            register(ResourceInfo::class.java)
                .to(RecPlaylistItemViewBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()))
                .withClassLinker { position, resourceInfo ->
                    CataViewBinderMapper
                        .getInstance()
                        .getBinderClassForResource(resourceInfo.resourceType) as Class<out ItemViewBinder<ResourceInfo, *>>
                }
        }
        mBinding.refreshRecyclerView.setAdapter(adapter)
        mBinding.refreshRecyclerView.getRefreshableView().addOnScrollListener(LoadMoreScrollListener(layoutManager, this@LongAudioSubCategoryFragment))
        mBinding.refreshRecyclerView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                KGLog.e("PullToRefreshRecycleView onPullDownToRefresh 下拉刷新")
                resetAndLoad()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>) {
                KGLog.e("PullToRefreshRecycleView onPullUpToRefresh 上拉加载")
                // Pull-up is ignored while a request is running or after the last page, so the
                // same page is not requested twice.
                if (hasMore && !isLoading) {
                    KGLog.d("BaseListFragment  loadMoreData")
                    loadNextPage()
                }
            }
        })
        mBinding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH)
        mBinding.refreshRecyclerView.setState(PullToRefreshBase.State.RESET)
    }

    /**
     * The resources observer has already advanced page, so repeating the current request fetches
     * the next page.
     */
    private fun loadNextPage() {
        stubLoadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.setEnableSetPadding(false)
        mBinding = FragmentLongAudioSubCategoryBinding.inflate(LayoutInflater.from(context))
        return mBinding.root
    }

    override fun onDestroyView() {
        // receiverRegistered is cleared after unregistering so it is not unregistered twice and
        // the next view is set up again.
        if (receiverRegistered) {
            BroadcastUtil.unregisterReceiver(playStateReceiver)
            receiverRegistered = false
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (!receiverRegistered) {
            val filter = IntentFilter()
            filter.addAction("com.zaltatro.android.auto.music.playstatechanged")
            BroadcastUtil.registerReceiver(playStateReceiver, filter)
            receiverRegistered = true
            // initView must run before initData, because the resources observer reads adapter. The
            // receiverRegistered guard makes both, and the receiver registration, run only on the
            // first resume of each view.
            initView()
            initData()
        }
    }


    /**
     * Only stores the tag; tabs are built in setupTabs on the first resume, so a later call does
     * not change tabs that already exist.
     */
    fun setTagEntity(longAudioCategoryTagEntity: LongAudioCategoryTagEntity) {
        currentTag = longAudioCategoryTagEntity
    }

    fun getCurrentTagName(): String = currentTag?.tagName.orEmpty()

    /**
     * Triggers the next page when the last visible item is within loadThreshold of the end. For
     * example, with 40 items and a threshold of 5, a last visible position of 35 or more loads
     * more.
     */
    private class LoadMoreScrollListener(
        private val manager: GridLayoutManager,
        private val fragment: LongAudioSubCategoryFragment,
        private val loadThreshold: Int = 5
    ) : RecyclerView.OnScrollListener() {
        // This runs on scroll state changes rather than on every scroll offset, so the check
        // happens when scrolling starts, settles or stops.
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            val total = manager.itemCount
            val lastVisible = manager.findLastVisibleItemPosition()
            if (!fragment.isLoading && fragment.hasMore && lastVisible >= total - loadThreshold) {
                fragment.loadNextPage()
            }
        }
    }

}
