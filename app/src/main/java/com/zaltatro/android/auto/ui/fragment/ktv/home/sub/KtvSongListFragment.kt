/*
 * Shows a paged KTV song list for one list type, loading pages of 40 through the view model into a
 * pull-to-refresh list and keeping a queue-count badge on the function bar current. onViewCreated
 * reads the arguments, builds the view, registers the single songListData observer and then asks
 * for page 1. Pull-down restarts from page 1, while pull-up asks for `page` with loadingMore set,
 * and the observer uses that flag to choose between a fresh and an appended load. The queue count
 * is read on a background executor and posted to the UI thread on resume and on certain events.
 * The fragment registers with SkinManager in onCreate and unregisters in onDestroy, and each skin
 * change re-tints the function icon.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.home.sub

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.KtvSongListBinding
import com.zaltatro.android.auto.events.ktv.AppletControlEvent
import com.zaltatro.android.auto.events.ktv.KtvLocalSongEvent
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment
import com.zaltatro.android.auto.ui.fragment.singer.KtvAdapter
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase
import com.zaltatro.common.widget.recyclerview.KGLinearLayoutManager
import com.zaltatro.datacollect.util.ThreadUtil
import com.zaltatro.playerHD.R
import com.zaltatro.skincore.SkinManager
import com.zaltatro.skincore.SkinObserver
import com.zaltatro.ultimatetv.UltimateKtvPlayer
import navigation.KtvNavigator
import skin.SkinResourceManager
import androidx.recyclerview.widget.RecyclerView

class KtvSongListFragment : KtvBaseFragment<KtvSongListViewModel>(), SkinObserver.SkinChangeListener {

    /**
     * Set in onCreateView. initView dereferences it with !!, so it must run after that, and the
     * other methods use safe calls so they do nothing while it is unset.
     */
    private var binding: KtvSongListBinding? = null
    private var adapter: KtvAdapter? = null
    /**
     * Also the last-page test: a response shorter than this turns off pull-up.
     */
    private val pageSize = 40
    private var listType = -1
    /**
     * Next page number sent by a pull-up; it only advances when a full page comes back.
     */
    private var page = 1
    private var title: String? = null
    /**
     * Becomes true on the first pull-up and stays true until initData clears it.
     */
    private var loadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SkinManager.getInstance().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = KtvSongListBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        SkinManager.getInstance().unregister(this)
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        refreshAccQueueCount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read first, since initView shows the title and initData sends
        // listType.
        readArguments()
        initView()
        observeSongList()
        initData()
    }

    override fun isAutoRegisterEventBus() = true

    fun onEvent(event: AppletControlEvent?) {
        if (event == null) return
        // only these event types affect the queue count
        when (event.eventType) {
            1, 10, 11, 12, 13 -> {
                refreshAccQueueCount()
            }
        }
    }

    fun onEvent(event: KtvLocalSongEvent?) {
        // A null event gives a null action, which matches neither value, so nothing is refreshed.
        if (event?.action == 1 || event?.action == 9) {
            refreshAccQueueCount()
        }
    }

    override fun onSkinUpdate(obj: Any?) {
        applyIconTint()
    }

    private fun initData() {
        // Page 1 is requested directly; page becomes 2 once the observer sees a full first page.
        page = 1
        loadingMore = false
        mViewModel.requestSongList(listType, 1, pageSize)
    }

    private fun initView() {
        val binding = binding!!
        binding.titleBar.setTitle(title)
        binding.titleBar.setAutoBaseFragment(this)
        binding.invalidDataView.setFocusable(false)
        binding.invalidDataView.setDataView(binding.songListView)
        // Registers the empty-state text under the "EmptyData" key that the observer later selects
        // with setType.
        binding.invalidDataView.putText("EmptyData", "\u6ca1\u6709\u6570\u636e")
        binding.invalidDataView.setNoNetReTryClickListener {
            onNoNetRetry(it)
        }
        binding.songListView.setLayoutManager(KGLinearLayoutManager(context, RecyclerView.VERTICAL, false))
        binding.songListView.addItemDecoration(SpacingItemDecoration())
        adapter = KtvAdapter(this)
        binding.songListView.setAdapter(adapter)
        // Starts with both pull directions on; the observer narrows this to pull-down only after a
        // short page.
        binding.songListView.setMode(PullToRefreshBase.Mode.BOTH)
        binding.songListView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                initData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                requestNextPage()
            }
        })
        binding.funcBar.selectSongLayout.setOnClickListener {
            onSelectSongClick(it)
        }
        applyIconTint()
    }

    private fun onNoNetRetry(view: View) {
        initData()
    }

    private fun onSelectSongClick(view: View) {
        val fragment = this.getCurrentFragment()
        val event = this.getPlaySourceTrackerEvent().append("\u9009\u62e9\u6b4c\u66f2")
        KtvNavigator.openSongSelection(fragment, event)
    }

    private fun requestNextPage() {
        // With page at 2 after a full first page, this asks for page 2, and another full page
        // moves page to 3.
        loadingMore = true
        mViewModel.requestSongList(listType, page, pageSize)
    }

    private fun observeSongList() {
        mViewModel.songListData.observe(viewLifecycleOwner) {
            // A null response or data counts as 0 items, which is below pageSize, so pull-up is
            // switched off.
            val true_size = it?.data?.songList?.size ?: 0
            val songList = it?.data?.songList
            // An empty result during a load-more does not show the empty view; it falls through
            // with an empty list and ends paging.
            if (songList.isNullOrEmpty() && !loadingMore) {
                binding?.invalidDataView?.setType("EmptyData")
            } else {
                binding?.invalidDataView?.setType("Unable")
                val result = ArrayList(songList.orEmpty())
                // The first argument is true for a fresh load and false for a load-more.
                adapter?.setItems(!loadingMore, result)
                // For example, 40 items keep both modes and advance page, while 25 items leave
                // only pull-down and keep page unchanged.
                if (true_size < pageSize) {
                    binding?.songListView?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    binding?.songListView?.setMode(PullToRefreshBase.Mode.BOTH)
                    // a full page came back, so the next load asks for the following page
                    page = if (loadingMore) page + 1 else 2
                }
            }
            // Ends the pull indicator for either direction once any response arrives.
            if (binding?.songListView?.isRefreshing() == true) {
                binding?.songListView?.setState(PullToRefreshBase.State.RESET)
            }
        }
    }

    companion object {
        const val TYPE_TITLE = "TYPE_TITLE"
        const val TYPE_LIST = "TYPE_LIST"
    }

    private fun applyIconTint() {
        binding?.funcBar?.funcIcon?.setColorFilter(
            SkinResourceManager.getInstance().getColor(R.color.ktv_bg_func_bar_tv_color),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * The count is fetched off the main thread and handed back through queryAccSingQueueTotal.
     */
    private fun refreshAccQueueCount() = ThreadUtil.getExecutor().execute {
        queryAccSingQueueTotal()
    }

    private fun queryAccSingQueueTotal() {
        val count =
            UltimateKtvPlayer.getInstance().getAccToSingQueueTotal(KGCommonApplication.getContext())
        ThreadUtil.runOnUiThread {
            updateQueueBadge(count)
        }
    }

    private fun updateQueueBadge(qty: Int) {
        // A count of zero or less clears the badge text, and the layout is made visible on every
        // update.
        binding?.funcBar?.queueCountText?.text = if (qty > 0) qty.toString() else ""
        binding?.funcBar?.selectSongLayout?.visibility = View.VISIBLE
    }

    private fun readArguments() {
        // The defaults apply only when there are no arguments; a Bundle missing TYPE_LIST gives 0
        // from getInt, not -1.
        title = arguments?.getString(TYPE_TITLE) ?: "KTV\u6b4c\u5355"
        listType = arguments?.getInt(TYPE_LIST) ?: -1
    }

}
