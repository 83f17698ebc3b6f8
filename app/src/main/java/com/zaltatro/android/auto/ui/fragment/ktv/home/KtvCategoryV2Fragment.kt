/*
 * Shows the karaoke home list: a banner group and one combined ranking block, drawn by a
 * MultiTypeAdapter over the shared itemList. Loading waits until the view exists and the page has
 * been visible; onViewCreated and setUserVisibleHint each check the other's flag, so whichever
 * comes second starts it. initData asks the view model for data and reads the cached list; the
 * category observer then rebuilds itemList, saves it to the cache, resizes the ranking and
 * notifies the adapter. Broadcasts reload the data, and EventBus events refresh the banner binder,
 * play songs or add them to the queue.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.home

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.ScreenDensityHelper
import com.zaltatro.android.auto.entity.BaseResourceGroups
import com.zaltatro.android.auto.entity.KtvCategoryResult
import com.zaltatro.android.auto.entity.RankResourceGroups
import com.zaltatro.android.auto.events.ktv.AppletControlEvent
import com.zaltatro.android.auto.events.ktv.KtvHomeFragmentVisableEvent
import com.zaltatro.android.auto.events.ktv.KtvLocalSongEvent
import com.zaltatro.android.auto.events.ktv.OperationKtvClickSongEvent
import com.zaltatro.android.auto.events.ktv.OperationKtvSongCountChangeEvent
import com.zaltatro.android.auto.events.ktv.OperationKtvSongEvent
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment
import com.zaltatro.android.auto.ui.fragment.ktv.binder.HomeBannerViewBinder
import com.zaltatro.android.auto.ui.fragment.ktv.binder.HomeRecFourRowSongBinder
import com.zaltatro.android.auto.ui.fragment.ktv.category.KtvLocalSongApi
import com.zaltatro.android.auto.ui.fragment.ktv.home.delegate.KtvCategoryDelegate
import com.zaltatro.android.auto.ui.widget.HomeKtvRankSongView
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.toast.ToastUtil
import com.zaltatro.common.utils.FragmentCacheUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.android.common.helper.TaskExecutor
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase
import com.zaltatro.common.widget.recyclerview.KGLinearLayoutManager
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateKtvPlayer
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.widgets.qrcode.KtvWxaQRCodeView
import app.ui.binding.KtvCategoryV2Binding
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter
import navigation.KtvNavigator
import display.DisplayHelper
import java.util.ArrayList
import java.util.LinkedList

/**
 * Visibility comes from the old setUserVisibleHint callback, so the fragment tracks its own
 * visible, view-ready and loaded flags rather than relying on lifecycle state alone.
 */
class KtvCategoryV2Fragment : KtvBaseFragment<KtvCategoryViewModel>() {
    private lateinit var binding: KtvCategoryV2Binding
    private var adapter: MultiTypeAdapter? = null
    private var delegate: KtvCategoryDelegate? = null

    /**
     * The adapter is built on this same instance in initView, so the list is always changed in
     * place and then notified, never replaced.
     */
    private val itemList: LinkedList<Any> by lazy { LinkedList<Any>() }
    /**
     * EventBus handlers post binder refreshes through this handler so that adapter binders are
     * touched only on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var isUserVisible = false
    /**
     * Set only when a response with a non-empty list has been turned into items; it gates the
     * refreshes done when the page becomes visible again.
     */
    private var dataLoaded = false
    /**
     * Lazy, so the same receiver instance is registered in onViewCreated and unregistered in
     * onDestroyView.
     */
    private val ktvBroadCastRepository by lazy {
        LoginStateReceiver()
    }
    private val qrCodeCallback by lazy { QrCodeCallback() }

    /**
     * Stays true once the page has been shown, so a view created later still triggers the first
     * load.
     */
    private var hasBeenVisible = false
    private var viewCreated = false
    /**
     * Set by initData; keeps setUserVisibleHint from starting the first load twice.
     */
    private var dataInitialized = false
    /**
     * Used for the first visible load and for the no-network retry button, which is why it shows
     * the spinner before loading.
     */
    private fun firstInitData() {
        if (KGLog.isDebug()) KGLog.d("qhc", "firstInitData")
        binding.loadingView.visibility = View.VISIBLE
        initData()
    }

    private fun initDelegate() {
        delegate = KtvCategoryDelegate(this).apply {
            bindView(binding)
        }
    }

    @SuppressLint("CheckResult")
    private fun loadCache() {
        // The list is emptied and the view model is marked as loading before the cache read, so
        // the page never shows items left over from an earlier load.
        itemList.clear()
        adapter?.notifyDataSetChanged()
        mViewModel?.fragmentViewStatus?.postValue(RequestStatus.loading())
        FragmentCacheUtil.getAnyList(KtvCategoryV2Fragment::class.java.name)
            .observeOn(AndroidSchedulers.mainThread())
            // 回调在主线程执行
            .subscribe { list: List<Any> ->
                if (list.isNotEmpty() && itemList.isEmpty()) {
                    itemList.addAll(list)
                    adapter?.notifyDataSetChanged()
                    mViewModel?.fragmentViewStatus?.postValue(RequestStatus.success())
                }
            }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun notifyDataChanged(list: List<Any?>?) {
        list?.apply {
            try {
                adapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                KGLog.uploadException(e)
                KGLog.d("mhs", "notifyData, e = $e")
            }
        }
    }

    private fun observeViewModel() {
        val data = mViewModel.getCategoryData()
        // Each emission rebuilds the list from scratch, banner first and then the ranking block,
        // so it holds at most two items.
        data.observe(viewLifecycleOwner) {
            itemList.clear()
            it?.list?.apply {
                if (this.isNotEmpty()) {
                    val list = it.list
                    addBannerGroup(list)
                    addRankGroups(list)
                    // The cache is written only for a non-empty result, so an empty response
                    // leaves the previously cached list in place.
                    FragmentCacheUtil.saveAnyList(
                        this@KtvCategoryV2Fragment.javaClass.name, itemList
                    )
                    dataLoaded = true
                }
            }
            // The rank song count is set before the adapter is notified, so the rows bound by this
            // notify see the new count.
            updateRankSongCount()
            notifyDataChanged(itemList)
            if (binding.loadingView.visibility != View.GONE) {
                binding.loadingView.visibility = View.GONE
            }
            if (binding.recyclerView.isRefreshing()) {
                binding.recyclerView.setState(PullToRefreshBase.State.RESET)
            }

            // An empty list selects the "EmptyData" type, whose text is set in initView; any other
            // result selects "Unable".
            if (itemList.isEmpty()) {
                binding.invalidDataView.setType("EmptyData")
            } else {
                binding.invalidDataView.setType("Unable")
            }
        }
        val statusData = mViewModel.fragmentViewStatus
        // Any state other than LOADING hides the spinner, and only ERROR switches the invalid-data
        // view to "NoNet".
        statusData.observe(viewLifecycleOwner) {
            if (it.state != RequestStatus.RequestState.LOADING) {
                if (binding.loadingView.visibility != View.GONE) {
                    binding.loadingView.visibility = View.GONE
                }
            }
            if (it.state == RequestStatus.RequestState.ERROR) {
                binding.invalidDataView.setType("NoNet")
            }
        }
    }

    /**
     * Runs on a TaskExecutor thread; it reads the queue total before and after adding the song
     * under "1" and posts the new total.
     */
    private fun addSongToQueue(event: OperationKtvSongEvent) {
        val count1 = UltimateKtvPlayer.getInstance()
            .getAccToSingQueueTotal(KGCommonApplication.getContext())
        KtvLocalSongApi.addLocalSongsItem("1", event.accompaniment)
        var count2 = UltimateKtvPlayer.getInstance()
            .getAccToSingQueueTotal(KGCommonApplication.getContext())
        if (KGLog.DEBUG) {
            Log.d("mhs", "OperationKtvSongEvent = count 1 = $count1,count2 = $count2")
        }
        EventBus.getDefault().post(OperationKtvSongCountChangeEvent("1", count2))
    }

    /**
     * Every action registered here is handled the same way by LoginStateReceiver, which reloads
     * the data.
     */
    private fun registerBroadcastReceiver() {
        BroadcastUtil.registerReceiver(
            ktvBroadCastRepository,
            IntentFilter().apply {
                addAction("com.zaltatro.android.auto.refresh_user_info")
                addAction("action_net_state_availed")
                addAction("action_ultimate_sdk_init_success")
                addAction("com.zaltatro.android.auto.user_login_success")
                addAction("com.zaltatro.android.auto.user_logout")
            })
    }

    /**
     * Only the first HomeBannerViewBinder in the adapter's type pool is refreshed; any exception
     * during the scan is ignored.
     */
    private fun refreshItemBinder() {
        try {
            if (adapter?.typePool != null) {
                adapter!!.typePool.size().apply {
                    for (i in 0 until this) {
                        val binder = adapter!!.typePool.getItemViewBinder(i)
                        if (binder is HomeBannerViewBinder) {
                            binder.refreshLocalSongList()
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The delegate refresh is skipped until data has loaded and the page has been visible at least
     * once.
     */
    private fun refreshDelegate() {
        delegate?.apply {
            if (dataLoaded && hasBeenVisible) {
                refresh()
            }
        }
    }

    /**
     * The view model request is started before the cache read; dataInitialized is set so that
     * later visibility changes do not repeat the first load.
     */
    private fun initData() {
        if (KGLog.isDebug()) KGLog.d("qhc", "initData")
        mViewModel.loadData()
        loadCache()
        dataInitialized = true
    }

    /**
     * The retry listener reruns firstInitData, and pull-to-refresh is disabled, so reloads come
     * only from retry, broadcasts and the first visible load.
     */
    private fun initView() {
        binding.invalidDataView.isFocusable = false
        binding.invalidDataView.setDataView(binding.recyclerView)
        binding.invalidDataView.putText("EmptyData", "没有数据")
        binding.invalidDataView.setNoNetReTryClickListener {
            firstInitData()
        }
        binding.titleBar.setAutoBaseFragment(this)
        binding.titleBar.setTitle("K歌专区")
        val linearLayoutManager = KGLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.setLayoutManager(linearLayoutManager)
        binding.recyclerView.setAdapter(MultiTypeAdapter(itemList).also {
            adapter = it
        })
        binding.recyclerView.mode = PullToRefreshBase.Mode.DISABLED
        // RankResourceGroups items are drawn by the four-row song binder, while the plain
        // ResourceGroup banner is drawn by the banner binder, which also gets the QR code
        // callback.
        adapter?.register(
            RankResourceGroups::class.java,
            HomeRecFourRowSongBinder(this)
                .setPlaySourceTracker(playSourceTrackerEvent)
        )
        adapter?.register(
            ResourceGroup::class.java,
            HomeBannerViewBinder(this)
                .setQrCodeCallback(qrCodeCallback)
                .setPlaySourceTracker(playSourceTrackerEvent)
        )
    }

    /**
     * Only the first ResourceGroup with styleType 10000 is added; for styleTypes [2, 10000, 16,
     * 10000] just the item at index 1 is taken.
     */
    private fun addBannerGroup(list: List<Any?>) {
        val size = list.size
        for (i in 0 until size) {
            if (list[i] is ResourceGroup) {
                val resourceGroup = list[i] as ResourceGroup
                if (resourceGroup.styleType == 10000) {
                    itemList.add(resourceGroup)
                    break
                }
            }
        }
    }

    /**
     * Collects, in order, every ResourceGroup with styleType 2 or 16 into one RankResourceGroups;
     * for [2, 10000, 16, 10000] items 0 and 2 are wrapped, giving itemList = [banner, ranking].
     * Nothing is added when none match.
     */
    private fun addRankGroups(list: List<Any?>) {
        val resourceGroups: BaseResourceGroups = RankResourceGroups()
        val newList = ArrayList<ResourceGroup>()
        for (i in list.indices) {
            if (list[i] is ResourceGroup) {
                val resourceGroup = list[i] as ResourceGroup
                when (resourceGroup.styleType) {
                    2, 16 -> {
                        newList.add(resourceGroup)
                    }
                }
            }
        }
        if (newList.size > 0) {
            resourceGroups.groups.addAll(newList)
            itemList.add(resourceGroups)
        }
    }

    /**
     * Only the end of the identify-code step acts: it refreshes the delegate while the fragment is
     * not paused and is visible.
     */
    private inner class QrCodeCallback : KtvWxaQRCodeView.Callback {
        override fun loadError(type: Int, msg: String?) {

        }

        override fun bindSuccess() {
        }

        override fun onQRCodeDisplay() {
        }

        override fun onQRCodeExpired() {
        }

        override fun getIdentifyCodeEnd() {
            if (!isPause && isUserVisible) {
                refreshDelegate()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = KtvCategoryV2Binding.inflate(inflater)
        return binding.root
    }

    override fun isAutoRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Event types 1, 10, 11, 12 and 13 refresh the banner binder; onEvent handlers in this
     * EventBus run on the posting thread, hence the handler post.
     */
    fun onEvent(event: AppletControlEvent?) {
        if (event == null) {
            return
        }
        when (event.eventType) {
            1, 10, 11, 12, 13 -> {
                mainHandler.post {
                    refreshItemBinder()
                }
            }
        }
    }

    /**
     * initView must run before observeViewModel so the adapter exists when the first result is
     * notified; viewCreated is set before the visibility check below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        viewCreated = true
        initDelegate()
        registerBroadcastReceiver()
        observeViewModel()
        // 如果已经被可见过，立即初始化数据，防止 用户可见设置在视图就绪前调用被跳过
        if (hasBeenVisible) {
            firstInitData()
        }
    }

    /**
     * Unregisters the receiver registered in onViewCreated, so each view instance holds exactly
     * one registration.
     */
    override fun onDestroyView() {
        BroadcastUtil.unregisterReceiver(ktvBroadCastRepository)
        super.onDestroyView()
    }

    /**
     * The delegate is told about every visibility change; becoming visible starts the first load
     * if the view is ready and nothing has been loaded yet, and otherwise, when data is loaded,
     * announces visibility and refreshes the binder and delegate.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isUserVisible = isVisibleToUser
        delegate?.setUserVisible(isUserVisible)
        if (isVisibleToUser) {
            hasBeenVisible = true
            if (viewCreated && !dataInitialized) {
                // 首次可见且未初始化，执行初始化
                firstInitData()
            } else if (dataLoaded) {
                EventBus.getDefault().post(KtvHomeFragmentVisableEvent(true))
                refreshItemBinder()
                refreshDelegate()
            }
        } else {
            EventBus.getDefault().post(KtvHomeFragmentVisableEvent(false))
            // viewCreated guards the lateinit binding, since this callback can arrive before
            // onCreateView.
            if (isLandScape && viewCreated) {
                binding.recyclerView.refreshableView.scrollToPosition(0)
            }
        }
    }

    /**
     * Actions 1, 2, 5, 6 and 9 refresh the banner binder on the main thread; other actions and
     * null events are ignored.
     */
    fun onEvent(event: KtvLocalSongEvent?) {
        if (event != null && (event.action == 9 || event.action == 1 || event.action == 2 || event.action == 5 || event.action == 6)) {
            mainHandler.post {
                refreshItemBinder()
            }
        }
    }

    /**
     * Passes the event's bundle, accompaniment and play-source tracker straight to
     * KtvNavigator.playAccompaniment.
     */
    fun onEvent(event: OperationKtvClickSongEvent?) {
        if (event != null) {
            KtvNavigator.playAccompaniment(
                event.bundle,
                event.accompaniment,
                event.playSourceTrackerEvent
            )
        }
    }

    /**
     * Only type 2 with an accompaniment is handled; the queue update runs in the background while
     * the success toast is shown right away, before that update finishes.
     */
    fun onEvent(event: OperationKtvSongEvent?) {
        if (event != null && event.accompaniment != null && event.type == 2) {
            TaskExecutor.getInstance().execute {
                addSongToQueue(event)
            }
            ToastUtil.makeText(
                KGCommonApplication.getContext(),
                "《${event.accompaniment.songName}》添加成功"
            ).show()
        }
    }

    // 根据屏幕尺寸计算排行榜可显示的歌曲数
    private fun updateRankSongCount() {
        // Three stays in place whenever either early return below fires.
        HomeKtvRankSongView.rankCount = 3
        val isLandScape = SystemUtil.isLandScape()
        val physicalSS = SystemUtils.getPhysicalSS(KGCommonApplication.getContext())
        // Falls back to the physical width when ScreenDensityHelper reports zero.
        var currentWidth = ScreenDensityHelper.screenWidth
        if (currentWidth == 0) {
            currentWidth = physicalSS[0]
        }
        val currentHeight = physicalSS[1]
        // Includes the title bar's current height, which is part of the space above the list.
        val statusBarHeight = SystemUtils.getStatusBarHeight() + binding.titleBar.height
        val navigateHeight = SystemUtils.getNavibarHeight(KGCommonApplication.getContext()) +
                DisplayHelper.getBottomBarHeight()
        if (KGLog.isDebug()) {
            KGLog.d(
                "qhc",
                "currentWidth = $currentWidth, currentHeight = $currentHeight, statusBarHeight = $statusBarHeight, navigateHeight = $navigateHeight, isLand = $isLandScape"
            )
        }
        // Example at one pixel per dp: width 1930 gives banner width 1800, item 600 and banner
        // height 225; with height 1080, top 100 and no bottom bars, 1080-100-80-80-225 leaves 595,
        // which is 7 rows of 83 with 14 left, below 83/3 = 27, so rankCount is 7.
        if (isLandScape) {
            val bannerWidth = currentWidth -
                    resources.getDimension(R.dimen.dp_130)
            val itemWidth = bannerWidth / 3
            val bannerHeight = (itemWidth * 0.375f).toInt()
            if (KGLog.isDebug()) KGLog.d("qhc", "bannerHeight = $bannerHeight")
            if (bannerHeight <= 0) return

            val tabHeight = resources.getDimension(R.dimen.dp_80)
            val lastHeight =
                (currentHeight - statusBarHeight - navigateHeight - resources.getDimension(R.dimen.dp_80) - tabHeight - bannerHeight).toInt()
            // 布局dp_83
            val itemHeight = resources.getDimension(R.dimen.dp_83).toInt()
            if (lastHeight <= 0) return
            val count = lastHeight / itemHeight
            val rem = lastHeight % itemHeight
            if (KGLog.isDebug()) KGLog.d(
                "qhc",
                "lastHeight = $lastHeight, itemHeight = $itemHeight, count = $count, remainder = $rem"
            )
            // A partial row counts when at least a third of a row's height is left over.
            HomeKtvRankSongView.rankCount = if (rem >= (itemHeight / 3)) count + 1 else count
        } else {
            // Example at one pixel per dp: width 1080 gives 1050 and then 418.11, a single banner
            // of 162 and a banner height of 331; with height 1920 and top 100, 1920-100-70-120-331
            // leaves 1299, half is 649, which is 7 rows with 68 left, and since 68 is at least
            // 62.25 rankCount is 8.
            val bannerWidth = currentWidth -
                    resources.getDimension(R.dimen.dp_30)
            val itemWidth = bannerWidth * 0.3982f
            val singleBannerWidth = itemWidth * 0.3875f
            val bannerHeight = singleBannerWidth.toInt() * 2 + resources.getDimension(R.dimen.dp_7)
            if (KGLog.isDebug()) KGLog.d("qhc", "bannerHeight = $bannerHeight")
            if (bannerHeight <= 0) return

            val tabHeight = resources.getDimension(R.dimen.dp_120)
            val lastHeight =
                (currentHeight - statusBarHeight - navigateHeight - resources.getDimension(R.dimen.dp_70) - tabHeight - bannerHeight).toInt()
            if (lastHeight <= 0) return
            // 布局dp_83
            val itemHeight = resources.getDimension(R.dimen.dp_83).toInt()
            // In portrait the remaining height is halved before rows are counted.
            val viewHeightLeft = lastHeight / 2
            val count = viewHeightLeft / itemHeight
            val remainder = viewHeightLeft % itemHeight
            if (KGLog.isDebug()) KGLog.d(
                "qhc",
                "lastHeight = $lastHeight, itemHeight = $itemHeight, count = $count, remainder = $remainder"
            )
            HomeKtvRankSongView.rankCount =
                if (remainder >= itemHeight * 0.75f) count + 1 else count
        }
    }

    /**
     * Every registered action calls initData, whether or not the page is visible, so it clears the
     * list and reloads from the view model and the cache.
     */
    private inner class LoginStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.apply {
                when (action) {
                    "com.zaltatro.android.auto.user_logout" -> {
                        initData()
                    }

                    "action_net_state_availed" -> {
                        initData()
                    }

                    "action_ultimate_sdk_init_success" -> {
                        initData()
                    }

                    "com.zaltatro.android.auto.user_login_success" -> {
                        initData()
                    }

                    "com.zaltatro.android.auto.refresh_user_info" -> {
                        initData()
                    }
                }
            }
        }
    }
}
