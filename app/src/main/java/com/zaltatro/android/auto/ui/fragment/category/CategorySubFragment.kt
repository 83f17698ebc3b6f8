/*
 * Loads one category's resources page by page through CategoryViewModel and shows them in a grid
 * whose cell binder depends on the resource type. initData observes the view model's status and
 * playlist LiveData. It copies each returned entry into a new ResourceInfo appended to
 * resourceList, which MultiTypeAdapter uses as its item list. The page counter advances after each
 * non-empty page, and refreshData resets it to 1. A receiver registered in onViewCreated and
 * unregistered in onDestroyView rebinds the current and last playing items when play state
 * changes.
 */
package com.zaltatro.android.auto.ui.fragment.category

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
import com.zaltatro.android.auto.ui.fragment.catalogue.CataMVAdapter
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceAdapter
import com.zaltatro.android.auto.ui.fragment.newrec.RecPlaylistItemViewBinder
import com.zaltatro.android.auto.ui.fragment.newrec.RecRadioItemViewBinder
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceInfoViewBinder
import com.zaltatro.android.auto.ui.fragment.operationcontent.DolbySongAdapter
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.ui.FocusHighlightHelper
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.entity.ResourceList
import com.tencent.mmkv.MMKV
import config.LayoutConfig
import de.greenrobot.event.EventBus
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import app.evmedor.PlaySourceTracker2

class CategorySubFragment : BaseListFragment<CategoryViewModel>() {
    private var resourceInfo: ResourceInfo? = null
    private lateinit var adapter: MultiTypeAdapter

    /**
     * Span counts are chosen once, by orientation, when the grid layout manager is created in
     * initView.
     */
    private var landscapeSpanCount: Int = 5
    private var portraitSpanCount: Int = 4

    /**
     * The same list instance backs the adapter, so every change must be followed by a notify call.
     */
    private var resourceList = mutableListOf<ResourceInfo>()

    private fun onItemClick(resourceInfo: ResourceInfo, position: Int) {
        // Only an exact type string of "11" marks the event as a song; the event carries this
        // fragment's tracker.
        val isSong = resourceInfo.resourceType == "11"
        EventBus.getDefault().post(
            ResourceItemClickEvent(resourceInfo, true, isSong).apply {
                setPlaySourceTrackerEvent(this@CategorySubFragment.getPlaySourceTrackerEvent())
            }
        )
    }

    /**
     * Passes the whole list plus the clicked index to MvFragment; an empty list opens nothing.
     */
    private fun onMoreClick(resourceInfo: ResourceInfo, position: Int) {
        if (resourceList.size == 0) {
            return
        }
        MvFragment.startMvByResourceInfo(null, resourceList, position, getPlaySourceTrackerEvent())
    }

    /**
     * Set only while registered, so onDestroyView unregisters once and then clears it.
     */
    private var playStateReceiver: BroadcastReceiver? = null

    private val playStateReceiverImpl: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.zaltatro.android.auto.music.playstatechanged" == intent.action) {
                refreshPlayingItems()
            }
        }
    }

    override fun refreshData() {
        // Resetting to 1 makes the observer clear the old items when the first page arrives, so a
        // refresh replaces the list instead of appending.
        page = 1
        loadResourceList()
    }

    override fun loadMoreData() {
        // page has already been advanced by the observer after the last non-empty page.
        loadResourceList()
    }

    private fun loadResourceList() {
        // Without a resourceInfo no request is made; resourceType must be a numeric string, or
        // toInt throws NumberFormatException.
        resourceInfo?.let { resourceInfo ->
            (mViewModel as CategoryViewModel).loadPlayList(
                resourceInfo.resourceType.toInt(),
                resourceInfo.resourceId,
                page
            )
        }
    }

    override fun initData() {
        (mViewModel as CategoryViewModel).statusLiveData.observe(this) {
            if (it.state == RequestStatus.RequestState.LOADING) {
                isLoading = true
                // The progress dialog is shown only while the pull-to-refresh indicator is not
                // already visible.
                if (!binding.refreshRecyclerView.isRefreshing()) {
                    showProgressDialog()
                }
            } else if (it.state == RequestStatus.RequestState.COMPLETED) {
                isLoading = false
                dismissProgressDialog()
            } else if (it.state == RequestStatus.RequestState.ERROR) {
                dismissProgressDialog()
                isLoading = false
                // The no-network view appears only when the grid is empty; items already loaded
                // stay visible after an error.
                if (adapter.getItemCount() == 0) {
                    binding.invalidDataView.setType("NoNet")
                }
            }
        }
        (mViewModel as CategoryViewModel).playListData
            .observe(this) { playList: Response<ResourceList>? ->
            val resourceList = playList?.data
            val list = resourceList?.list
            // This local shadows the field and is written back to it at the end of a successful
            // pass.
            var canLoadMore = false
            // A missing response, payload or list stops paging and disables pull-to-refresh.
            if (playList == null || resourceList == null || list == null) {
                this.canLoadMore = false
                setPullToRefreshEnabled(this.canLoadMore)
                if (adapter.getItemCount() == 0) {
                    binding.invalidDataView.setType("EmptyData")
                }
                return@observe
            }
            if (page == 1) {
                // Clearing happens only on the first page, before new items are appended.
                if (adapter.getItemCount() > 0) {
                    this.resourceList.clear()
                    adapter.notifyDataSetChanged()
                }
            }
            // An empty page ends paging; the empty-data view appears only if nothing was loaded
            // earlier.
            if (list.size == 0) {
                canLoadMore = false
                if (adapter.getItemCount() == 0) {
                    binding.invalidDataView.setType("EmptyData")
                }
            } else {
                binding.invalidDataView.setType("Unable")
                //处理返回来的资源
                for (resource in list) {
                    val resourceInfo = ResourceInfo()
                    // The type comes from the list, not from each entry, so every item in a page
                    // uses the same binder.
                    resourceInfo.resourceType = resourceList.type.toString()
                    resourceInfo.resourceId = resource.resourceId
                    resourceInfo.resourceName = resource.resourceName
                    resourceInfo.resourcePic = resource.pic
                    this.resourceList.add(resourceInfo)
                }
                // Traced once per first page, using the first item's type.
                if (page == 1) {
                    AutoTraceUtils.traceResourceList(
                        ResourceTypeMapper.toTraceType(this.resourceList[0].resourceType),
                        getPlaySourceTrackerEvent().getSourcePath()
                    )
                }
                adapter.notifyDataSetChanged()
                canLoadMore = true
                // Advances only after a non-empty page; for example, after page 1 returns 20
                // entries the next request asks for page 2.
                page++
            }
            this.canLoadMore = canLoadMore
            setPullToRefreshEnabled(this.canLoadMore)
        }
        loadResourceList()
    }

    override fun initView() {
        // Requires a "resourceInfo" argument, which is read with a non-null cast.
        resourceInfo = arguments?.getSerializable("resourceInfo") as ResourceInfo
        binding.topBar.visibility = View.GONE
        binding.layoutContent.setPadding(0, 0, 0, 0)

        val margin = KGCommonApplication.getContext().resources
            .getDimensionPixelSize(R.dimen.home_rec_item_margin_ver)
        binding.refreshRecyclerView.setPadding(margin, 0, margin, margin)
        binding.invalidDataView.isFocusable = false
        binding.invalidDataView.setDataView(binding.refreshRecyclerView)
        binding.invalidDataView.putText(
            "EmptyData",
            "没有数据"
        )

        binding.refreshRecyclerView.setLayoutManager(GridLayoutManager(context,
            if (isLandScape()) landscapeSpanCount else portraitSpanCount, GridLayoutManager.VERTICAL, false))
        binding.refreshRecyclerView.refreshableView.addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            val space = context!!.resources
                .getDimensionPixelSize(R.dimen.home_rec_item_margin_hor)

            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each cell gets space on all four sides, so neighbouring cells sit 2×space apart;
                // with space 8 px, the gap is 16 px.
                outRect.set(space, space, space, space)
            }
        })
        binding.refreshRecyclerView.setClipToPadding(false)
        adapter = MultiTypeAdapter(this.resourceList)
        binding.refreshRecyclerView.setAdapter(adapter)
        // One class maps to several binders; the class linker picks one per item through
        // getViewBinderClass, so every class it returns must be registered here.
        adapter.register(ResourceInfo::class.java).to(
            DolbySongAdapter { resourceInfo: ResourceInfo, position: Int ->
                onItemClick(resourceInfo, position)
            }.apply { this.setViperZone(true) }.setPlaySourceTracker(PlaySourceTracker2()),
            ResourceInfoViewBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
            RecPlaylistItemViewBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
            RecRadioItemViewBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
            ResourceAdapter().setPlaySourceTracker(getPlaySourceTrackerEvent()),
            CataMVAdapter { resourceInfo: ResourceInfo, position: Int ->
                onMoreClick(resourceInfo, position)
            }.setPlaySourceTracker(getPlaySourceTrackerEvent())
        ).withClassLinker { position: Int, resourceInfo: ResourceInfo ->
            this.getItemClassFor(
                position,
                resourceInfo
            )
        }
        binding.invalidDataView.setNoNetReTryClickListener { view -> onRetryClick(view) }

        if (LayoutConfig.getInstance().supportFocusUI()) {
            FocusHighlightHelper(
                binding.refreshRecyclerView.refreshableView,
                FocusHighlightHelper.MODE_DEFAULT
            )
        }
    }

    /**
     * Casts the Class<*> so withClassLinker accepts it; the position is not consulted.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getItemClassFor(position: Int, resourceInfo: ResourceInfo): Class<out ItemViewBinder<ResourceInfo, *>> {
        return getViewBinderClass(resourceInfo.resourceType) as Class<out ItemViewBinder<ResourceInfo, *>>
    }

    /**
     * Types "4" and "11" share one binder, and any other string falls back to
     * RecPlaylistItemViewBinder, so this never returns null.
     */
    fun getViewBinderClass(type: String): Class<*>? {
        //根据当前项的类型，返回对应的ViewBinder
        return if ("8" == type) {
            CataMVAdapter::class.java
        } else if ("9" == type) {
            RecRadioItemViewBinder::class.java
        } else if ("5" == type) {
            ResourceAdapter::class.java
        } else if ("4" == type || "11" == type) {
            ResourceInfoViewBinder::class.java
        } else if ("2" == type) {
            DolbySongAdapter::class.java
        } else {
            RecPlaylistItemViewBinder::class.java
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Called before super so the base class sees the flag while building the view.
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
        adapter = MultiTypeAdapter(this.resourceList)

        val intentFilter = IntentFilter()
        // The action string must match the one checked in playStateReceiverImpl, or
        // refreshPlayingItems never runs.
        intentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged")
        playStateReceiver = playStateReceiverImpl
        BroadcastUtil.registerReceiver(playStateReceiver, intentFilter)
    }

    /**
     * Walks every item and rebinds matches with payload "1" for a partial update, stopping after
     * two hits: one for the current id and one for the last.
     */
    private fun refreshPlayingItems() {
        var count = 0
        for (i in 0 until adapter.getItemCount()) {
            // The cast holds because the observer adds only ResourceInfo objects to the list.
            val item = adapter.items[i] as ResourceInfo
            val curPlayingId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "")
            val lastPlayingId = MMKV.defaultMMKV().decodeString("last_playing_list_id", "")
            if (curPlayingId == item.resourceId || lastPlayingId == item.resourceId) {
                adapter.notifyItemChanged(i, "1")
                count++
                if (count >= 2) {
                    break
                }
            }
        }
    }

    private fun onRetryClick(view: View) {
        // Retries with the current page value, so a failed first load asks for page 1 again.
        loadResourceList()

    }
}
