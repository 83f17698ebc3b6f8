/*
 * Shows the player's current song queue in a transparent, undimmed dialog window pinned to the
 * bottom-start corner of the screen. Once the view exists, the window is sized from orientation
 * and screen shape, and a non-empty queue replaces a placeholder with a pull-to-refresh list. That
 * list is backed by PlayQueueAdapter and scrolled to the playing song. Pulling up at the end asks
 * PlaybackResourceController for the next page, and onEvent handles PullToRefreshPlayQueueEvent by
 * stopping the spinner and then either passing the new songs to the adapter or turning paging off.
 * The list is found again by its fixed id each time rather than kept in a field.
 */
package com.zaltatro.android.auto.ui.dialog.playlist

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PlayListDialogBinding
import com.zaltatro.android.auto.ScreenDensityHelper
import com.zaltatro.android.auto.events.PullToRefreshPlayQueueEvent
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController
import com.zaltatro.android.auto.ui.fragment.player.PlayingListAdapter
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SongCache
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateDeviceConnectManager
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.entity.Song
import com.zaltatro.ultimatetv.framework.entity.KGMusic

class PlayListDialog(val delegate: DelegateFragment? = null) : AbsDriveDialogFragment() {
    /**
     * Assigned only in onCreateView on a fresh start; a restored dialog returns no view, so
     * onViewCreated and the code it calls never read this unset.
     */
    lateinit var mBinding: PlayListDialogBinding


    private val logTag = "PlayListDialog"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState != null) {
            // Recreated by the system: the delegate the queue list is built on is gone, so close
            // without building the view.
            dismissAllowingStateLoss()
            return null
        }
        mBinding = PlayListDialogBinding.inflate(LayoutInflater.from(context), container, false)
        return mBinding.root
    }

    /**
     * Needs the dialog's window, so it runs from onViewCreated, after the DialogFragment has built
     * the dialog; params changes take effect only at setAttributes at the end.
     */
    private fun configWindow() {
        val window = dialog!!.window
        val params = window!!.attributes
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.START or Gravity.BOTTOM)

        // Height fraction of the display height: landscape 0.70, portrait 1:1 screens 0.58, other
        // portrait 0.4; e.g. landscape with a 1080px display height gives 756px.
        val scaleY = if (isLandScape()) {
            0.70f
        } else {
            if (SystemUtils.is1to1Screen(SystemUtil.isLandScape())) {
                0.58f
            }else{
                0.4f
            }
        }
        // Width fraction of ScreenDensityHelper.screenWidth, e.g. portrait on a 1080px-wide screen
        // gives a 540px-wide dialog.
        val scaleX = if (isLandScape()) {
            0.28f
        } else {
            0.5f
        }
        if(KGLog.DEBUG) KGLog.d(logTag, "configWindow: configWindow landScape ${isLandScape()},scaleY $scaleY, scaleX $scaleX")
        params.width = (ScreenDensityHelper.screenWidth * scaleX).toInt()
        // Index 1 of the returned size is read as the height; the host activity's display size is
        // preferred, with the physical size used only when there is no host activity.
        val displaySize = if(this.getHostActivity()!=null) SystemUtils.getPhoneDisplaySize(this.getHostActivity()) else SystemUtils.getPhysicalSS(context)
        params.height = (displaySize[1] * scaleY).toInt()
        params.windowAnimations = R.style.bottom_up_out_anim
        //调整播放列表左右位置和距离底部参数
        params.x = SystemUtils.dip2px(if (isLandScape()) 15f else 11f)
        params.y = SystemUtils.dip2px(75f)
        window.setDimAmount(0f) //取消黑屏遮罩
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setAttributes(params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configWindow()
        loadQueue()
    }

    private fun loadQueue() {
        val queue = UltimateSongPlayer.getInstance().queue
        // With an empty queue the placeholder stays and no list is added, so getQueueView returns
        // null from then on.
        if (queue.isNotEmpty()) {
            setupQueueList(queue)
        }
    }

    private fun setupQueueList(list: MutableList<KGMusic>) {
        mBinding.queueContainer.removeView(mBinding.queuePlaceholder)
        mBinding.queueContainer.addView(AutoPullToRefreshRecyclerView(delegate?.context).apply{
            // The fixed id lets getQueueView find this list; before setupQueueList has run (an
            // empty queue) it finds none, and resetRefreshState and onEvent leave the list alone.
            id = R.id.rv_queue
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            // The framework does not save or restore this list's state; it is rebuilt from the
            // player's queue each time.
            isSaveEnabled = false
            // Paging is off when queue paging is disabled or a device connection is in use;
            // otherwise pulling past the last row triggers PullUpRefreshListener.
            mode = if (PlayerManager.getInstance().isQueuePagingDisabled()
                || UltimateDeviceConnectManager.getInstance().isUsing
            ) {
                PullToRefreshBase.Mode.DISABLED
            } else {
                PullToRefreshBase.Mode.PULL_FROM_END
            }
            KGLog.e("PullToRefreshRecycleView mode=$mode，isSaveEnabled=$isSaveEnabled")
            setOnRefreshListener(PullUpRefreshListener())
            layoutManager = LinearLayoutManager(
                KGCommonApplication.getContext(),
                LinearLayoutManager.VERTICAL, false
            )
            val queueAdapter = PlayQueueAdapter(delegate, false, false, null).apply {
                this.setPlayQueueUi(true)
                this.updateData(true, list)
            }
            adapter = queueAdapter

            // Scrolls so the row of the adapter's playing song is shown when the dialog opens.
            val playIndex = queueAdapter.getSongs().indexOf(queueAdapter.getPlayingSong())
            refreshableView?.scrollToPosition(playIndex)
            refreshableView?.addOnScrollListener(QueueScrollListener())
        })
    }

    /**
     * Wraps each Song in a KGMusic, in the same order; an empty list gives an empty list.
     */
    private fun toKGMusicList(list: MutableList<Song>) = mutableListOf<KGMusic>().apply {
        list.forEach { add(KGMusic(it)) }
    }

    /**
     * Nested without a dialog reference: it asks for the page after the current index and queue
     * size. Any result the dialog receives comes through onEvent.
     */
    class PullUpRefreshListener : PullToRefreshBase.OnRefreshListener<RecyclerView?> {

        override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView?>?) {
            KGLog.e("PullToRefreshRecycleView onPullUpToRefresh 上拉加载")
            PlaybackResourceController.getInstance().loadNextPageData(UltimateSongPlayer.getInstance().currentIndex,
                UltimateSongPlayer.getInstance().queueSize,true)
        }

        /**
         * Only logs; with mode PULL_FROM_END the list does not offer pull-down.
         */
        override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView?>?) {
            KGLog.e("PullToRefreshRecycleView onPullUpToRefresh 下拉刷新")
        }

    }

    private fun getQueueView(): AutoPullToRefreshRecyclerView? {
        return mBinding.queueContainer.findViewById(R.id.rv_queue)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Records the first visible row in SongCache on every scroll.
     */
    class QueueScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val firstVisibleItemPosition = linearLayoutManager!!.findFirstVisibleItemPosition()
            // A negative position means no row is laid out, so nothing is saved.
            if (firstVisibleItemPosition < 0) return
            SongCache.getInstance().saveFirstVisiblePosition(firstVisibleItemPosition)
        }
    }


    /**
     * Only a refreshing list is reset, so an idle list or a missing one is left alone.
     */
    private fun resetRefreshState(){
        if (getQueueView()?.isRefreshing() == true) {
            getQueueView()?.state = PullToRefreshBase.State.RESET
        }
    }

    fun onEvent(event: PullToRefreshPlayQueueEvent?) {
        // Runs before the null check so the spinner stops even when the event is null.
        resetRefreshState()
        if (event == null) return
        // Non-null data is converted and passed to the adapter with false; null data switches the
        // list's mode to DISABLED so no further pages are requested.
        event.data?.also {
            KGLog.e("PullToRefreshPlayQueueEvent size=${it.size}")
            val adapter = getQueueView()?.adapter as PlayingListAdapter?
            adapter?.updateData(
                false,
                toKGMusicList(event.data)
            )
        }?:let {
            getQueueView()?.mode = PullToRefreshBase.Mode.DISABLED

        }

    }

}
