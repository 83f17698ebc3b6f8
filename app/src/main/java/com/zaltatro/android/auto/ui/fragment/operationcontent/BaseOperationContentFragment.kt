/*
 * Shows a scrollable list of content groups that a view model fetches for a content id, and
 * switches between loading, error and list views by request status. After the view is built,
 * initView sets up the list, adapter, spacing, top bar fade and exposure tracking, and initData
 * then attaches observers to the view model's live data and sends the first request. The group
 * list response is filtered by channel abilities, and modules that need more detail are requested
 * separately. Later responses patch or insert rows in the shared items list that backs the
 * adapter. A broadcast receiver, registered for each view, triggers reloads on network, login or
 * tab-specific changes, and landscape layouts adjust padding and the stored content height.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FragmentOperationContentBinding
import com.zaltatro.android.auto.channel.common.CommonTools
import com.zaltatro.android.auto.entity.CategoryItem
import com.zaltatro.android.auto.entity.TabEntity
import com.zaltatro.android.auto.statistics.apm.ApmStatistics
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment
import com.zaltatro.android.auto.ui.activity.main.MediaActivity
import com.zaltatro.android.auto.ui.fragment.newrec.RecResourceIds
import com.zaltatro.android.auto.utils.ItemTraceUtils
import com.zaltatro.android.auto.utils.RecyclerViewUtil
import com.zaltatro.android.auto.utils.ViewExtUtils
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.common.AppStateManager
import com.zaltatro.android.ui.FocusHighlightHelper
import com.zaltatro.common.app.boot.AppBootTimer
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.devkit.config.ChannelUtil
import com.zaltatro.common.utils.ClickGuard
import com.zaltatro.common.utils.CollectionUtils
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.widget.HomeBottomLayout
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase
import com.zaltatro.event.StatusBarUpdateEvent
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceGroupList
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.android.auto.ui.fragment.catalogue.CataViewBinderMapper
import com.zaltatro.android.auto.ui.fragment.teenager.TeenagerTabFragment
import com.zaltatro.android.auto.ui.fragment.teenager.TeenagerZoneFragment
import com.zaltatro.android.auto.ui.fragment.main.MainFragment
import com.zaltatro.android.common.widget.ExposureTracker
import com.zaltatro.android.common.widget.ExposureCallback
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode
import config.LayoutConfig
import display.DisplayHelper
import me.drakeet.multitype.MultiTypeAdapter
import com.zaltatro.playerHD.R
import java.util.LinkedList

/**
 * Base for operation content pages. Subclasses register binders in setupAdapterData and turn a
 * response into rows in bindData. Data loads at most once per view, on its first resume or
 * visible hint, guarded by initialized.
 */
abstract class BaseOperationContentFragment<T : OperationContentModel> : BaseMvvmFragment<T>(), View.OnClickListener {
    /**
     * Inflated in onCreateView; initView, showRequestState and the padding code all read it, so
     * they need the view to exist.
     */
    lateinit var binding: FragmentOperationContentBinding
    /**
     * Created in initView over items, so the adapter and the observers share one list; a row
     * change must mutate items and then notify this adapter.
     */
    lateinit var mAdapter: MultiTypeAdapter
    /**
     * The refreshable view inside the pull-to-refresh wrapper, set in initView; onDestroyView only
     * clears its adapter, so the field keeps the old view.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Set by the ERROR state and cleared by reloadData and loadContent; network, SDK-init and
     * user-info broadcasts retry only while it is true and items is empty.
     */
    private var loadFailed = false
    /**
     * Lets initData add the observers and send the first request once per view; onDestroyView
     * resets it so the next view loads again.
     */
    private var initialized = false

    /**
     * Top bar alpha from 0 to 255, written by the scroll listener and returned by getHeaderAlpha.
     */
    private var alpha = 0
    protected var tabEntity: TabEntity? = null
        set(value) {
            field = value
        }

    /**
     * The categoryItemData observer rebinds only when this is non-null.
     */
    private var resourceGroupList: ResourceGroupList? = null
    /**
     * Single holder for the group picked by requestMoreGroup and its list index; the subGroupData
     * observer fills it with the fetched groups and inserts it into items at that index.
     */
    private var groupEntity: CategoryItem? = null

    /**
     * Built in initView over the list; loadContent and setUserVisibleHint switch its visibility,
     * so exposure tracking follows whether the page is shown.
     */
    var exposureHelper: ExposureTracker? = null
    /**
     * Latest status bar event; while set, refreshLayoutHeight reattaches the adapter once and then
     * clears it.
     */
    private var statusBarEvent: StatusBarUpdateEvent? = null

    /**
     * Id sent to the view model for the group list; it also tags the load results in the APM
     * reports.
     */
    var contentId = ""
        set(value) {
            field = value
        }

    /**
     * Rows shown by mAdapter, filled by bindData in subclasses; the observers below patch entries,
     * insert CategoryItem and category group rows, and notify the adapter.
     */
    val items = mutableListOf<Any>()

    /**
     * Started before every loadContentGroups call and stopped on a group list response or an
     * error; its cost time goes into the APM reports.
     */
    private val apmTracker = AppBootTimer(111524)

    /**
     * Network, SDK-init and user-info events retry only a failed, empty page. The DIY-change event
     * reloads tab 637 unconditionally. Login and logout reload tab 637 only when it already shows
     * rows.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceive, action:$action")
            }
            if ("action_net_state_availed" == action || "action_ultimate_sdk_init_success" == action
                || "com.zaltatro.android.auto.refresh_user_info" == action
            ) {
                if (loadFailed && items.isEmpty()) {
                    reloadData()
                }
            } else if ("ACTION_LONG_AUDIO_DIY_CHANGE" == action) {
                val tabEntity = tabEntity
                if (637 == tabEntity?.id) {
                    reloadData()
                }
            } else if ("com.zaltatro.android.auto.user_logout" == action || "com.zaltatro.android.auto.user_login_success" == action) {
                if (items.isNotEmpty()) {
                    val tabEntity = tabEntity
                    if (637 == tabEntity?.id) {
                        reloadData()
                    }
                }
            }
        }
    }

    /**
     * Clears the failure flag first so a new error is recorded afresh, then requests the group
     * list as a first request.
     */
    open fun reloadData() {
        loadFailed = false
        requestContent(contentId)
    }

    private fun requestContent(contentId: String) {
        apmTracker.start()
        mViewModel.loadContentGroups(contentId, true)
    }

    /**
     * Same as requestContent, but the caller chooses whether this counts as a first request.
     */
    private fun requestContentWithFlag(contentId: String, firstRequest: Boolean) {
        apmTracker.start()
        mViewModel.loadContentGroups(contentId, firstRequest)
    }

    /**
     * Switches the page to another content id: it hides the page from exposure tracking and sends
     * a non-first request. Only setUserVisibleHint(true) turns exposure visibility back on.
     */
    fun loadContent(contentId: String) {
        this.contentId = contentId
        loadFailed = false
        exposureHelper?.setUserVisible(false)
        requestContentWithFlag(this.contentId, false)
    }

    fun updateTabEntity(tabEntity: TabEntity) {
        this.tabEntity = tabEntity
    }

    open fun getHeaderAlpha(): Int = alpha

    /**
     * Adds all view model observers and then calls reloadData; the observers must exist before the
     * request so its LOADING state and result reach this view.
     */
    open fun initData() {
        // Like the ones below, this observer is tied to the view lifecycle, as initData runs again
        // for each new view.
        mViewModel.requestStatus.observe(viewLifecycleOwner) {
            when (it.state) {
                RequestStatus.RequestState.LOADING -> showRequestState(RequestStatus.RequestState.LOADING)
                RequestStatus.RequestState.COMPLETED -> showRequestState(RequestStatus.RequestState.COMPLETED)
                RequestStatus.RequestState.ERROR -> {
                    showRequestState(RequestStatus.RequestState.ERROR)

                    // An error stops the timer and reports a failure with the request's error
                    // code, message and current contentId.
                    apmTracker.stop()
                    ApmStatistics.reportLoadFailed(
                        apmTracker.getCostTime(),
                        false,
                        "8",
                        it.errorCode,
                        it.errorMsg,
                        contentId
                    )
                }

                else -> {}
            }
        }
        mViewModel.groupListData.observe(viewLifecycleOwner) {
            // A response with null data is ignored, and the shown state is left to the
            // requestStatus observer.
            it?.data?.let { response ->
                apmTracker.stop()
                // Report tag for a non-empty list; it becomes "5" when the list is empty after
                // filtering.
                var channelName = "6"
                // Copies the groups into a new list and filters that, replacing
                // response.groupList. Banner groups are dropped when auto banners are disabled,
                // and cartoon groups are handled the same way below.
                if (!ChannelUtil.isAutoBannerEnable()) {
                    val groupList = mutableListOf<ResourceGroup>()
                    groupList.addAll(response.groupList)
                    response.groupList = groupList.filter {
                        !CataViewBinderMapper.isBannerGroup(it)
                    }
                }

                if (!ChannelUtil.isAutoCartoonEnable()) {
                    val groupList = mutableListOf<ResourceGroup>()
                    groupList.addAll(response.groupList)
                    response.groupList = groupList.filter {
                        !CataViewBinderMapper.isCartoonGroup(it)
                    }
                }

                // An empty list after filtering binds nothing, so rows from an earlier load stay
                // as they were.
                if (CollectionUtils.isEmpty(response.groupList)) {
                    channelName = "5"
                } else {
                    if (!CommonTools.getInstance().channelAbility.isRecModuleSupported()) {
                        // Walks backwards so removeAt does not shift indices still to be visited;
                        // with [a, x, b] where only x matches, index 2 is kept, index 1 removed
                        // and index 0 kept.
                        for (i in response.groupList.size - 1 downTo 0) {
                            if (RecResourceIds.isId6755(response.groupList[i].moduleId)) {
                                response.groupList.removeAt(i)
                            }
                        }
                    }
                    val keyLinkedList = LinkedList<String>()
                    // Queues the ids of modules matched by isId6799OrId6747 or isId6753OrId6755
                    // for loadModuleGroups; an isId6757 module calls requestMoreGroup with its
                    // index in the filtered list.
                    for ((index, group) in response.groupList.withIndex()) {
                        if (RecResourceIds.isId6799OrId6747(group.moduleId) || RecResourceIds.isId6753OrId6755(group.moduleId)) {
                            keyLinkedList.add(group.moduleId)
                        }
                        if (RecResourceIds.isId6757(group.moduleId)) {
                            requestMoreGroup(group, index)
                        }
                    }
                    // These modules load their details with a separate request
                    if (!CollectionUtils.isEmpty(keyLinkedList)) {
                        mViewModel.loadModuleGroups(keyLinkedList.toTypedArray())
                    }
                    // Binds before the module and sub group requests return; their observers later
                    // patch the rows bindData put in items, or insert rows into it.
                    bindData(response, null)
                }


                // Reported for every non-null response, using the time the timer stopped above.
                ApmStatistics.reportLoadResult(apmTracker.getCostTime(), channelName, contentId)
            }
        }

        // Matches each returned group to existing rows by moduleId. For isId6799OrId6747 modules,
        // each resource in the row is merged with response resources of the same type; other
        // modules take the response's name, more flag, info list and data source. Each matched row
        // is redrawn in place.
        mViewModel.moduleGroupData.observe(viewLifecycleOwner) {
            val groupList = it.data?.groupList ?: return@observe
            groupList.forEach { group ->
                items.forEachIndexed { index, any ->
                    if (any is ResourceGroup) {
                        if (any.moduleId == group.moduleId) {
                            if (RecResourceIds.isId6799OrId6747(group.moduleId)) {
                                any.list.forEach { info -> mergeResourceInfo(info, group) }
                            } else {
                                any.name = group.name
                                any.isMore = group.isMore
                                any.setInfoList(group.infoList)
                                any.dataSource = group.dataSource
                            }
                            mAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
        // With a pending groupEntity, gives it the fetched groups and inserts it at its saved
        // index, which came from the response list; without one, nothing changes.
        mViewModel.subGroupData.observe(viewLifecycleOwner) {
            val group = it.data?.groupList
            if (group != null) {
                groupEntity?.apply {
                    setGroupList(group)
                    this@BaseOperationContentFragment.items.add(getPosition(), this)
                    mAdapter.notifyItemInserted(getPosition())
                }
            }
        }

        mViewModel.categoryItemData.observe(viewLifecycleOwner) {
            resourceGroupList?.let { response ->
                bindData(response, it)
            }
        }
        // Inserts the given rows right after the first row whose moduleId is LONG_AUDIO_DAILY_REC,
        // then refreshes the whole list; without such a row nothing is inserted, but the list is
        // still refreshed.
        mViewModel.categoryGroupData.observe(viewLifecycleOwner) {
            if (items.isEmpty()) return@observe
            if (it!!.isEmpty()) return@observe
            for (i in items) {
                if (i is ResourceGroup && i.moduleId == "LONG_AUDIO_DAILY_REC") {
                    val indexOf = items.indexOf(i)
                    items.addAll(indexOf + 1, it)
                    break
                }
            }
            mAdapter.notifyDataSetChanged()
        }
        reloadData()
    }

    /**
     * Keeps one CategoryItem, created on first use, and overwrites its group and position, so only
     * the group from the latest call is pending when subGroupData arrives.
     */
    private fun requestMoreGroup(group: ResourceGroup, position: Int) {
        if (null == groupEntity) {
            groupEntity = CategoryItem()
        }
        groupEntity!!.setGroup(group)
        groupEntity!!.setPosition(position)
        mViewModel.refreshGroups()
    }

    /**
     * Must run before initData: it creates mAdapter and calls setupAdapterData so the binders
     * exist before the adapter is attached and any row is bound.
     */
    open fun initView() {
        binding.llNetError.setOnClickListener(this)
        binding.llNetError.visibility = View.GONE

        recyclerView = binding.refreshRecyclerView.refreshableView
        // Pull-to-refresh is disabled, and the wrapper blocks focus for its children, so the list
        // itself takes no focus.
        binding.refreshRecyclerView.mode = Mode.DISABLED
        binding.refreshRecyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        recyclerView?.isFocusable = false
        recyclerView?.isFocusableInTouchMode = false
        recyclerView?.apply {
            // Landscape lays rows out side by side, while portrait stacks them.
            layoutManager =
                LinearLayoutManager(
                    this@BaseOperationContentFragment.context,
                    if (isLandScape()) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL,
                    false
                )
        }

        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Landscape puts a 15dp gap left of every item except the first; portrait puts 20dp
            // below every item.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (isLandScape()) {
                    val index = parent.getChildLayoutPosition(view)
                    val spacing = if (0 == index) 0f else 15f
                    outRect.set(SystemUtil.dip2px(context, spacing), 0, 0, 0)
                } else {
                    outRect.set(0, 0, 0, SystemUtil.dip2px(context, 20f))
                }
            }
        })
        mAdapter = MultiTypeAdapter(items)

        // Starts with the bottom bar height; updateHomeBottomLayoutVisible changes it later.
        setBottomPadding(DisplayHelper.getBottomBarHeight())

        // The subclass registers its binders here, before the adapter is set on the list.
        setupAdapterData()
        recyclerView?.adapter = mAdapter
        recyclerView?.itemAnimator = null

        // Fades the top bar as the list scrolls. totalY sums dy, and firstViewBottom is the bottom
        // of the first child, taken once while position 0 is first visible. With firstViewBottom
        // 200 and totalY 100, alpha is 255 - 255/200*100 = 127.5, cut to 127; totalY at or below 0
        // gives 255, and above 200 gives 0.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            var totalY = 0
            var firstViewBottom = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                KGLog.d(TAG, "onScrollStateChanged, newState=$newState")
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = RecyclerViewUtil.getFirstVisiblePosition(recyclerView)
                if (0 == layoutManager && firstViewBottom == 0) {
                    firstViewBottom = recyclerView.getChildAt(0).bottom
                    KGLog.d(TAG, "onScrolled, firstViewBottom=$firstViewBottom")
                }
                totalY += dy
                KGLog.d(TAG, "onScrolled, totalY=$totalY, dy=$dy")
                alpha = if (totalY <= 0) {
                    255
                } else {
                    if (totalY > firstViewBottom) 0 else (255f - 255f / firstViewBottom * totalY).toInt()
                }
                // mutate gives this drawable its own state, so the alpha change does not spread to
                // other users of the same drawable resource.
                MainFragment.getInstance().getTopBarView().background?.mutate()?.alpha = alpha
            }
        })

        // Exposure and click tracing both go through ItemTraceUtils with this adapter and the page
        // name, keyed by adapter position.
        exposureHelper = ExposureTracker(recyclerView!!, object : ExposureCallback {

            override fun traceExposure(position: Int, contentIdSet: MutableSet<String>): Pair<Boolean, Set<String>?> {
                return ItemTraceUtils.traceExposedItems(mAdapter, position, pageName, contentIdSet)
            }

            override fun traceClick(position: Int): Boolean {
                return ItemTraceUtils.traceClickItem(mAdapter, position, pageName)
            }

            override fun getContentId(position: Int): String {
                return ItemTraceUtils.getContentId(mAdapter, position)
            }
        })

        if (LayoutConfig.getInstance().supportFocusUI()) {
            FocusHighlightHelper(recyclerView, FocusHighlightHelper.DEFAULT_MODE)
        }
    }

    abstract fun setupAdapterData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentOperationContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Left padding of the list in landscape, in dp; subclasses may override it.
     */
    open fun getSpacingDp() = 20f

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        registerReceiver()
    }

    override fun onResume() {
        super.onResume()
        // Loads on the first resume while the page is user visible, or on any first resume when
        // supportFocusUI is true.
        if (!initialized && (userVisibleHint || LayoutConfig.getInstance().supportFocusUI())) {
            initialized = true
            initData()
        }
    }

    /**
     * Becoming visible loads once if the view exists; a hint that comes before the view is handled
     * later by onResume. Becoming hidden in landscape scrolls back to the start, unless the parent
     * is a TeenagerZoneFragment or is itself hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (!initialized && view != null) {
                initialized = true
                initData()
            }
        } else {
            if (isLandScape() && parentFragment !is TeenagerZoneFragment) {
                if (parentFragment?.userVisibleHint == true) {
                    binding.refreshRecyclerView.refreshableView.scrollToPosition(0)
                }
            }
        }
        exposureHelper?.setUserVisible(isVisibleToUser)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_net_error -> {
                // Allows one retry per 1000 ms; if the app state needs recovery, recovery runs
                // instead of the request.
                if (ClickGuard.canClick(1000L)) {
                    if (AppStateManager.getInstance().needRecover()) {
                        AppStateManager.getInstance().recover()
                    } else {
                        requestContent(contentId)
                    }
                }
            }
        }
    }

    /**
     * LOADING shows the full-screen loader only when no pull refresh is running, and otherwise
     * keeps the list visible. ERROR hides both, shows the retry view and sets loadFailed for the
     * receiver to read.
     */
    private fun showRequestState(state: RequestStatus.RequestState) {
        when (state) {
            RequestStatus.RequestState.COMPLETED -> {
                resetPullRefresh()
                binding.loadingView.visibility = View.GONE
                binding.refreshRecyclerView.visibility = View.VISIBLE
                binding.llNetError.visibility = View.GONE
            }

            RequestStatus.RequestState.LOADING -> {
                if (!binding.refreshRecyclerView.isRefreshing()) {
                    binding.loadingView.visibility = View.VISIBLE
                    binding.refreshRecyclerView.visibility = View.GONE
                } else {
                    binding.loadingView.visibility = View.GONE
                    binding.refreshRecyclerView.visibility = View.VISIBLE
                }
                binding.llNetError.visibility = View.GONE
            }

            RequestStatus.RequestState.ERROR -> {
                binding.loadingView.visibility = View.GONE
                binding.refreshRecyclerView.visibility = View.GONE
                binding.llNetError.visibility = View.VISIBLE
                loadFailed = true
            }

            else -> {}
        }
    }

    /**
     * Detaches the adapter, unregisters the receiver and clears initialized, so the next view
     * registers again and reloads.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.adapter = null
        BroadcastUtil.unregisterReceiver(networkReceiver)
        initialized = false
    }

    /**
     * Reads tabEntity when the view is created, so the DIY-change action is heard only if the tab
     * was already set to 637 then.
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_net_state_availed")
        intentFilter.addAction("action_ultimate_sdk_init_success")
        intentFilter.addAction("com.zaltatro.android.auto.refresh_user_info")
        intentFilter.addAction("com.zaltatro.android.auto.user_logout")
        intentFilter.addAction("com.zaltatro.android.auto.user_login_success")
        if (tabEntity?.id == 637) {
            intentFilter.addAction("ACTION_LONG_AUDIO_DIY_CHANGE")
        }
        BroadcastUtil.registerReceiver(networkReceiver, intentFilter)
    }

    /**
     * Copies picture, id and data source into rhs from each response item of the same
     * resourceType, and copies the name only when it is non-empty; with several matches the last
     * one wins.
     */
    private fun mergeResourceInfo(rhs: ResourceInfo, lhs: ResourceGroup) {
        lhs.list.forEach { item ->
            if (item.resourceType == rhs.resourceType) {
                if (!TextUtils.isEmpty(item.resourceName)) {
                    rhs.resourceName = item.resourceName
                }
                rhs.resourcePic = item.resourcePic
                rhs.resourceId = item.resourceId
                rhs.dataSource = item.dataSource
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stores the list's inner height as the shared content height, e.g. height 720 with paddings
     * 16 and 0 stores 704. If a status bar event is pending or the earlier stored height was
     * negative, the adapter is detached and attached again so every row is bound anew.
     */
    private fun refreshLayoutHeight() {
        recyclerView?.let {
            val mainAlbumContentHeight = DisplayHelper.getContentHeight()
            val layoutManagerHeight = (it.height - it.paddingTop - it.paddingBottom)
            DisplayHelper.setContentHeight(layoutManagerHeight)
            KGLog.d(
                TAG,
                "parentHeight=${DisplayHelper.getContentHeight()} recyclerview height=${it.height} paddingtop=${it.paddingTop} paddingbottom=${it.paddingBottom}"
            )
            if ((statusBarEvent != null) || mainAlbumContentHeight < 0) {
                statusBarEvent = null

                if (recyclerView != null) {
                    it.adapter = null
                    if (this::mAdapter.isInitialized) {
                        it.adapter = mAdapter
                    }
                }
            }

        }
    }

    /**
     * Posts to the bottom layout so its measured height is read after layout. The padding is that
     * height when the layout is visible and 0 when hidden, with 15dp added in landscape, and the
     * content view is invalidated after a change.
     */
    override fun updateHomeBottomLayoutVisible(mediaActivity: MediaActivity, homeBottomLayout: HomeBottomLayout?, isVisible: Boolean) {
        if (homeBottomLayout != null) {
            homeBottomLayout.post {
                KGLog.d(TAG, "updateHomeBottomLayoutVisible fragmentName=${this::class.java.simpleName}")
                KGLog.d(TAG, "updateHomeBottomLayoutVisible mView=${mView}")
                KGLog.d(TAG, "updateHomeBottomLayoutVisible mView.paddingBottom=${mView.paddingBottom}")
                KGLog.d(TAG, "updateHomeBottomLayoutVisible height=${homeBottomLayout.height}")
                val paddingBottom = if (isVisible) homeBottomLayout.height else 0
                if (mView != null && (mView.paddingBottom != paddingBottom)) {
                    setBottomPadding(if (!isLandScape()) paddingBottom else paddingBottom + SystemUtil.dip2px(context, 15f))
                    mediaActivity.getMainContentView().postInvalidate()
                }
            }
        }
    }

    /**
     * Applies the bottom padding to mView. In landscape the list gets fixed side and top padding,
     * with getSpacingDp on the left, and the content height is measured again after layout: at
     * once for TeenagerTabFragment and after 50 ms otherwise. Portrait clears the list padding.
     */
    private fun setBottomPadding(paddingBottom: Int) {
        // Skips the update when the list's and mView's bottom padding already equal the requested value.
        if (null != recyclerView && recyclerView!!.paddingBottom == paddingBottom && (mView == null || mView.paddingBottom == paddingBottom)) return
        if (mView != null) {
            ViewExtUtils.updatePadding(mView, null, 0, null, paddingBottom)
        }
        if (isLandScape()) {
            recyclerView?.setPadding(SystemUtil.dip2px(context, getSpacingDp()), SystemUtil.dip2px(context, 8f), SystemUtil.dip2px(context, 20f), 0)
            if (this is TeenagerTabFragment) {
                recyclerView?.post {
                    refreshLayoutHeight()
                }
            } else {
                recyclerView?.postDelayed({
                    refreshLayoutHeight()
                }, 50)
            }
        } else {
            recyclerView?.setPadding(0, 0, 0, 0)
        }

    }

    /**
     * Only records the event; refreshLayoutHeight acts on it the next time it runs.
     */
    open fun onEventMainThread(event: StatusBarUpdateEvent?) {
        statusBarEvent = event
    }

    /**
     * Clears the view model's category groups; this does not reload or change items.
     */
    open fun refreshData() {
        mViewModel.clearCategoryGroups()
    }

    /**
     * Ends a running pull refresh; a COMPLETED request state calls it.
     */
    open fun resetPullRefresh() {
        if (binding.refreshRecyclerView.isRefreshing()) {
            binding.refreshRecyclerView.setState(PullToRefreshBase.State.RESET)
        }
    }

    private fun updateGroups(groupList: List<ResourceGroup>) {
        mViewModel.loadCategoryItems(groupList)
    }

    /**
     * Called from the group list observer with null categoryItems, and from the categoryItemData
     * observer with the view model's category items when rebinding.
     */
    abstract fun bindData(response: ResourceGroupList, categoryItems: List<CategoryItem>?)

    companion object {
        private const val TAG = "BaseOperationContentFragment"
    }
}
