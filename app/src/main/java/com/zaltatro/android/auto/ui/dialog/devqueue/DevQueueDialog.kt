/*
 * Shows a small dialog offering to continue another device's play queue, anchored at the
 * bottom-start corner and closed automatically after 15 seconds. initData starts the fetch through
 * DevQueSyncManager. The nested callback collects songs, device info and the current song into the
 * dialog's fields. When the sync finishes within a minute with songs, it works out the play index
 * and marks the dialog visible. showOrDismiss then builds the title and shows it on the main
 * thread. The play button passes the songs, index and start offset to the PlayClickListener, which
 * can be replaced through setListener.
 */
package com.zaltatro.android.auto.ui.dialog.devqueue

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
import androidx.fragment.app.FragmentManager
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.dialog.BaseDialogFragment
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController
import com.zaltatro.android.auto.ui.fragment.player.PlayerFragment
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.common.devkit.config.ChannelUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.DevQueSyncManager
import com.zaltatro.ultimatetv.SyncDevQueCallback
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.entity.DevQueCurSong
import com.zaltatro.ultimatetv.entity.DevQueDevInfo
import com.zaltatro.ultimatetv.entity.Song
import app.ui.binding.DialogDevQueueBinding
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.evmedor.PlaySourceTracker

/**
 * The FragmentManager is passed in rather than looked up, because showOrDismiss shows the dialog
 * through it before the dialog is attached to anything.
 */
class DevQueueDialog(customFragManager: FragmentManager? = null) : BaseDialogFragment() {
    private lateinit var mBinding: DialogDevQueueBinding
    /**
     * Songs build up across notify calls and are cleared only when a new load starts.
     */
    private var songs = ArrayList<Song>()
    private var isLoadingDevQue = false
    private var startTime: Long = 0
    private var playIndex = 0 // DevQue当前歌曲在列表中的播放索引
    private var startMs = 0 // DevQue当前歌曲的起播位置（毫秒）
    private var currentSong: DevQueCurSong? = null
    private var devInfo: DevQueDevInfo? = null
    private var songTitle: String = "未知歌曲-未知歌手"
    override var isShowing: Boolean = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * When this is null, showOrDismiss never shows the dialog, since a null isStateSaved is not
     * equal to false.
     */
    private val fragmentManager: FragmentManager? = customFragManager
    /**
     * Default handler, used until setListener replaces it.
     */
    private var playClickListener: PlayClickListener = object : PlayClickListener {
        override fun onDevQuePlayClicked(
            songList: List<Song>,
            playIndex: Int,
            startMs: Int
        ) {
            KGLog.d(TAG, "onLayoutDevQuePlayClicked playIndex:$playIndex startMs:$startMs")
            val playManager = PlaybackResourceController.getInstance()
            playManager.clearCurPlayResource()
            PlaySourceTracker.setDataSource("")
            PlaySourceTracker.setPlayFromPath("")
            // Copies the list so that clearing or refilling songs later does not change the queue
            // that was handed to the player.
            val playQueueList = ArrayList(songList)
            PlayerManager.getInstance().playSongsFrom(playQueueList, playIndex, startMs, true, "")
            // The player screen opens only if the player actually holds a queue after the call.
            if(UltimateSongPlayer.getInstance().queueSize>0){
                com.zaltatro.common.base.FragmentLauncher.startFragment(PlayerFragment::class.java, Bundle())
            }
        }
    }

    interface PlayClickListener {
        fun onDevQuePlayClicked(
            songList: List<Song>,
            playIndex: Int,
            startMs: Int
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Recreated by the system: the manager, songs and device are gone, so close.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DialogDevQueueBinding.inflate(LayoutInflater.from(context), container, false)
        updateViews()
        bindClickListeners()
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        applyWindowLayout()
        startCountdown()
    }

    private fun updateViews() {
        // songTitle is "name-singer", so index 0 is the song and index 1 is the singer;
        // showOrDismiss sets it before show, so inflation reads the final title.
        mBinding.songNameText.text = songTitle.split('-')[0].toString()
        mBinding.singerNameText.text = songTitle.split('-')[1].toString()
        mBinding.deviceNameText.text = getDevNameText()
        mBinding.songCountText.text = songs.size.toString() + ""
    }

    private fun bindClickListeners() {
        mBinding.playButton.setOnClickListener {
            // With no songs, the button only hides the dialog. If the stored index is past the
            // end, play starts from the first song at 0 ms.
            songs.size.takeIf { it > 0 }?.let {
                if (playIndex < it) {
                    playClickListener.onDevQuePlayClicked(songs, playIndex, startMs)
                } else {
                    playClickListener.onDevQuePlayClicked(songs, 0, 0)
                }
                 AutoTraceUtils.traceDevQueClick(PlaySourceTracker.getDataSource(), currentSong?.songId, songTitle, "")
            }
            updateDevQueVisibility(false)
        }
        mBinding.closeButton.setOnClickListener {
            updateDevQueVisibility(false)
             AutoTraceUtils.traceDevQueClick(PlaySourceTracker.getDataSource(), currentSong?.songId, songTitle, "")
        }
    }

    /**
     * Falls back to a fixed unknown-device label when notify never supplied device info.
     */
    private fun getDevNameText(): String {
        return if (devInfo == null) {
            "来自你的「未知设备」"
        } else {
            "" + devInfo!!.name + ""
        }
    }

    private fun startCountdown() {
        // The null check keeps one timer per view lifetime; onDestroyView cancels it and sets it
        // to null so a new view starts fresh.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(15000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // The remaining time is truncated to whole seconds, so 14999 ms shows 14.
                    mBinding.countdownText?.text = (millisUntilFinished / 1000).toString()
                }

                override fun onFinish() {
                    dismissAllowingStateLoss()
                }
            }.apply { start() }
        }
    }

    private fun applyWindowLayout() {
        // Called from onResume, once the dialog and its window exist.
        val dialog = dialog!!
        val window = dialog.window!!
        val wlp = window.attributes
        // A transparent background, together with zero dim and the cleared dim flag, leaves the
        // screen behind the dialog visible and not darkened.
        window.setBackgroundDrawable(ColorDrawable(0))
        window.setGravity(Gravity.START or Gravity.BOTTOM)
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.windowAnimations = R.style.bottom_up_out_anim
        // The offsets are measured from the bottom-start corner set by the gravity: 25 dp in from
        // the side and 85 dp up.
        wlp.x = SystemUtils.dip2px(25f)
        wlp.y = SystemUtils.dip2px(85f)
        window.setDimAmount(0f)
        window.clearFlags(FLAG_DIM_BEHIND)
        window.attributes = wlp
    }

    private fun loadDevQue(startTime: Long) {
        KGLog.d(TAG, "initDevQue startTime:$startTime isLoadingDevQue:$isLoadingDevQue")
        // If the user is not logged in, or a load is already running, the dialog is dismissed
        // instead of starting another fetch.
        if (!UltimateTv.getInstance().isLogin || isLoadingDevQue) {
            dismissAllowingStateLoss()
            return
        }
        // Stored so onFinish can measure how long the sync took.
        this.startTime = startTime
        isLoadingDevQue = true
        songs.clear()
        DevQueSyncManager.getInstance().removeCallback(syncCallback)
        // The callback is removed, then added again, before the fetch starts. Results come back
        // through notify, onError and onFinish.
        DevQueSyncManager.getInstance().addCallback(syncCallback)
        KGLog.d(TAG, "SongPlayerHelper initDevQue getDevQue")
        DevQueSyncManager.getInstance().getDevQue()
    }

    /**
     * The public entry point. It stamps the start time at the moment of the call.
     */
    fun initData() = loadDevQue(System.currentTimeMillis())

    private fun matchPlayIndex() {
        val devQueCurSong = currentSong
        if (devQueCurSong != null) {
            KGLog.d(
                TAG, "matchDevQuePlayIndex devQueCurSong songId:" +
                    "${devQueCurSong.songId}, pos=${devQueCurSong.position}"
            )
            // The offset is in seconds. For example, offset 30 becomes startMs 30000.
            startMs = devQueCurSong.offset * 1000
            when {
                // The reported position is trusted only when it is in range and holds the same
                // songId. For example, position 2 with five songs and a matching id gives
                // playIndex 2.
                devQueCurSong.position < songs.size && songs[devQueCurSong.position].songId == devQueCurSong.songId -> {
                    playIndex = devQueCurSong.position
                    KGLog.d(TAG, "matchDevQuePlayIndex match playIndex:$playIndex startMs:$startMs")
                }

                else -> {
                    // Otherwise the list is searched by songId. If nothing matches, playIndex
                    // keeps its previous value.
                    songs.indices.find { songs[it].songId == devQueCurSong.songId }?.also {
                        playIndex = it
                        KGLog.d(TAG, "matchDevQuePlayIndex find Index:$it startMs:$startMs")
                    }
                }
            }
        } else {
            KGLog.d(TAG, "matchDevQuePlayIndex devQueCurSong null")
            startMs = 0
            playIndex = 0
        }
    }

    override fun showOrDismiss() {
        if (isShowing) {
            if (songs.size > 0) {
                // The title comes from the song at playIndex, or from the first song when the
                // index is out of range. With no songs, the current title stays.
                songTitle = if (playIndex < songs.size) {
                    songs[playIndex].songName + "-" + songs[playIndex].singerName
                } else {
                    songs[0].songName + "-" + songs[0].singerName
                }
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "show dev queue dialog now")
            }
            // show runs on the main dispatcher, and only while the manager has not saved its
            // state.
            CoroutineScope(Dispatchers.Main).launch {
                if (fragmentManager?.isStateSaved == false) {
                    show(fragmentManager, "DevQueueDialog")
                    isShowing = false
                }
            }
            AutoTraceUtils.traceDevQueShow(PlaySourceTracker.getDataSource(), currentSong?.songId, songTitle)
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun dismiss() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "dismiss...")
        }
        // Both dismiss paths detach the sync callback, so late results do not reach a closed
        // dialog.
        DevQueSyncManager.getInstance().removeCallback(syncCallback)
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "dismissAllowingStateLoss...")
        }
        DevQueSyncManager.getInstance().removeCallback(syncCallback)
        super.dismissAllowingStateLoss()
    }

    fun updateDevQueVisibility(visible: Boolean) {
        // Visible is stored first. The later checks can only turn it off, never on.
        isShowing = visible
        val devQueSwitch = KGConfigManager.getInstance()
            .getConfigAsBoolean(CommonConfigKeys.listen_switchparam_dev_que, false)
        KGLog.d(TAG, "setLayoutDevQueVisible isDevQueShow:${isShowing},devQueSwitch:$devQueSwitch")
        // With the config switch off, only isShowing is updated; the channel check and the
        // dismissal are skipped.
        if (!devQueSwitch) {
            return
        }
        // SGM渠道下不显示该弹窗
        if (ChannelUtil.isSgmSpecialChannel() || ChannelUtil.isSgmNormalChannel()) {
            isShowing = false
        }
        if (!isShowing) {
            dismissAllowingStateLoss()
        }
    }

    fun setListener(listener: PlayClickListener) {
        this.playClickListener = listener
    }

    private val syncCallback: SyncDevQueCallback = SyncCallback(this)

    // 通过弱引用持有弹窗，避免同步回调导致泄漏
    private class SyncCallback(dialog: DevQueueDialog?) : SyncDevQueCallback {
        // Holding the dialog weakly lets it be collected; afterwards get() returns null and each
        // callback does nothing.
        private val dialogRef by lazy { WeakReference(dialog) }
        private val delayMs = 1000

        override fun notify(
            devSongs: List<Song>?,
            curSong: DevQueCurSong?,
            devInfo: DevQueDevInfo?
        ) = run {
            val dialog = dialogRef.get()
            if (dialog != null) {
                KGLog.d(
                    TAG,
                    "SyncDevQueCallback notify:${devSongs?.size}; curSong:${curSong?.songId}; devInfo:${devInfo?.name}"
                )
                // Empty or null batches are ignored. Non-empty ones are appended, not swapped in.
                devSongs?.takeIf { it.isNotEmpty() }?.let {
                    dialog.songs.addAll(it)
                }
                if (devInfo != dialog.devInfo) {
                    dialog.devInfo = devInfo
                }
                if (curSong != dialog.currentSong) {
                    dialog.currentSong = curSong
                }
            }
        }

        override fun onError(message: String) {
            val dialog = dialogRef.get()
            if (dialog != null) {
                // Clearing the flag lets a later initData start a new fetch.
                dialog.isLoadingDevQue = false
            }
        }

        override fun onFinish() {
            // Also resets the loading flag before deciding visibility.
            val dialog = dialogRef.get() ?: return
            dialog.isLoadingDevQue = false
            KGLog.d(
                TAG,
                "SyncDevQueCallback dev size:" + dialog.songs.size + "; time:" + (System.currentTimeMillis() - dialog.startTime)
            )
            // 仅在一分钟内完成同步时显示弹窗
            if (dialog.songs.size > 0 && System.currentTimeMillis() - dialog.startTime < delayMs * 60) {
                dialog.matchPlayIndex()
                dialog.updateDevQueVisibility(true)
            } else {
                dialog.updateDevQueVisibility(false)
            }
        }
    }

    private companion object {
        const val TAG = "DevQueueDialog"
    }
}
