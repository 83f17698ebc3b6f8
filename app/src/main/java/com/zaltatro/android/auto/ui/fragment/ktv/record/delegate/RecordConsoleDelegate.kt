/*
 * Runs the karaoke console dialog. It builds a ConsoleDialog over one shared list of
 * ConsoleEntrance buttons, receives their clicks through onEntranceClick, and routes each entrance
 * type to an action on UltimateKtvPlayer, PlayerManager or the hosting Ktv2Fragment. Most actions
 * build a fresh entrance of the same type that carries the new title and icon, then call
 * updateEntrances. That method rewrites the shared list from live player and view state and
 * selects the changed entry in the dialog. Toggle state that is not read back from the player,
 * such as lyric visibility and the last chosen original-track state, is kept in fields here, and
 * fragment-specific steps only run when the host is a Ktv2Fragment.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.record.delegate

import android.os.Handler
import android.view.View
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.events.ktv.NotifySkipPreludeRequestFocusEvent
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseDelegate
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment
import com.zaltatro.android.auto.ui.fragment.ktv.dialog.SongOrderDialog
import com.zaltatro.android.auto.ui.fragment.ktv.record.dialog.ConsoleDialog
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.app.KGCommonApplication
import com.zaltatro.common.utils.KGLog
import com.zaltatro.datacollect.util.ThreadUtil
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateKtvPlayer
import console.ConsoleEntrance
import app.ui.binding.RecordBinding
import de.greenrobot.event.EventBus

class RecordConsoleDelegate(fragment: KtvBaseFragment<*>) : KtvBaseDelegate(fragment),
    ConsoleDialog.ConsoleDialogListener,
    AbsDriveDialogFragment.ShowListener {

    //是否开启录音权限
    var hasRecordPermission: Boolean = false
    /**
     * Filled once by showConsoleDialog and reused by every later dialog, so titles and icons
     * written into these entrance objects carry over between openings.
     */
    var entrances: List<ConsoleEntrance> = ArrayList()
    var dialog: ConsoleDialog? = null
    private var binding: RecordBinding? = null
    /**
     * The last original-vocal state chosen through toggleOriginalVocal, 1 for on and 0 for off;
     * restoreOriginalTrack either reapplies it or resets it to 0.
     */
    var originalTrackState = 0
    /**
     * Stays -1 until the first toggle. After that it mirrors originalTrackState, and while
     * playback is paused it is used in place of the player's reported track state.
     */
    var savedTrackState = -1
    /**
     * The lyric entrance's label and icon are derived from this flag, not from lyricLayout's
     * visibility, so the two must be changed together.
     */
    var lyricHidden = false

    companion object {
        const val TAG = "KtvRecordConsoleDelegate"
        const val ORDER_SONG_LABEL = "点歌"
        const val ORIGINAL_ON_LABEL = "原唱开"
        const val ORIGINAL_OFF_LABEL = "原唱关"
        const val PAUSE_LABEL = "暂停"
        const val PLAY_LABEL = "播放"
        const val SWITCH_SONG_LABEL = "切歌"
        const val RESING_LABEL = "重唱"
        const val ORDERED_LABEL = "已点"
        const val TUNE_LABEL = "调音"
        const val SCORE_LABEL = "评分"
        const val SCORE_OFF_LABEL = "评分关"
        const val MIC_LABEL = "麦克风"
        const val LYRIC_ON_LABEL = "歌词开"
        const val LYRIC_OFF_LABEL = "歌词关"
        const val DEFAULT_VALUE = 1
    }
    /**
     * Returns at once if a dialog is already showing. showTune only matters on the first call,
     * because the default entrances are built only while the list is empty. The dialog is created
     * even without a host fragment, but it is shown only through the host's child fragment
     * manager. updateEntrances(null) then rewrites every entrance from current state and clears
     * the selection.
     */
    fun showConsoleDialog(showTune: Boolean) {
        if (dialog?.isShowing == true) return
        if (entrances.isEmpty()) entrances = ConsoleEntrance.defaults(showTune)
        dialog = ConsoleDialog(entrances)
        dialog?.setShowListener(this)
        dialog?.setConsoleDialogListener(this)
        fragment?.childFragmentManager?.let { dialog?.show(it, TAG) }
        updateEntrances(null)
    }
    /**
     * Pauses when playing. Otherwise it resumes only when checkPlayable returns 1: the player
     * starts if the Ktv2Fragment is prepared, and forceRestartSing(false) runs if not. The new
     * entrance shows the action the button offers next, so pausing puts the play label and icon on
     * it.
     */
    fun togglePlayPause() {
        val newEntrance = ConsoleEntrance(2)
        if (UltimateKtvPlayer.getInstance().isPlaying) {
            AutoTraceUtils.trace(PAUSE_LABEL)
            newEntrance.setTitle(PLAY_LABEL)
            newEntrance.setIconRes(R.drawable.ktv_record_console_play_icon)
            UltimateKtvPlayer.getInstance().pause()
        } else {
            AutoTraceUtils.trace(PLAY_LABEL)
            val playableState = PlayerManager.getInstance().checkPlayable(true, "ktv-player")
            if (1 == playableState) {
                newEntrance.setTitle(PAUSE_LABEL)
                newEntrance.setIconRes(R.drawable.ktv_record_console_pause_icon)
                val ktv2Fragment = fragment
                if (ktv2Fragment is Ktv2Fragment) {
                    if (ktv2Fragment.isPrepared) {
                        UltimateKtvPlayer.getInstance().start()
                    } else {
                        ktv2Fragment.forceRestartSing(false)
                    }
                }
            }
        }
        updateEntrances(newEntrance)
    }
    /**
     * A count of 0 or more is shown directly: 3 gives the ordered label followed by 3, and 0 gives
     * the bare label. A negative count asks the player for the queue total instead and shows that
     * total minus one, so a total of 4 shows 3 and a total of 1 shows no number.
     */
    fun updateQueueCount(count: Int) {
        val newEntrance = ConsoleEntrance(6)
        val isPlaying = count > -1
        if (isPlaying) {
            newEntrance.setTitle("$ORDERED_LABEL${if (count > 0) count.toString() else ""}")
            updateEntrances(newEntrance)
        } else {
            // The queue total is read on a background executor. The title change and
            // updateEntrances are posted back to the UI thread because they touch the dialog's
            // entrances.
            ThreadUtil.backgroundExecutor().execute {
                val waitTotal =
                    UltimateKtvPlayer.getInstance().getAccToSingQueueTotal(KGCommonApplication.getContext()) - 1//减去一首正在播放的就等待就少一首
                ThreadUtil.runOnUiThread {
                    newEntrance.setTitle("$ORDERED_LABEL${if (waitTotal > 0) waitTotal.toString() else ""}")
                    updateEntrances(newEntrance)
                }
            }
        }
    }
    /**
     * Only a Ktv2Fragment host gets the restart dialog; with any other host the click is only
     * traced.
     */
    fun restartSing() {
        AutoTraceUtils.trace(RESING_LABEL)
        val ktv2Fragment = fragment
        if (ktv2Fragment is Ktv2Fragment) {
            ktv2Fragment.showRestartDialog(false)
        }
    }
    /**
     * playNextSong
     * 切换下一首歌曲的方法
     */
    fun playNextSong() {
        AutoTraceUtils.trace("下一首")
        val ktv2Fragment = fragment
        val mainHandler: Handler?
        val hasNextAcc: Boolean
        // A host that is not a Ktv2Fragment counts as having no next song, so only the tip is
        // shown.
        if (ktv2Fragment is Ktv2Fragment) {
            mainHandler = ktv2Fragment.mainHandler
            hasNextAcc = ktv2Fragment.hasNextAcc()
        } else {
            mainHandler = null
            hasNextAcc = false
        }
        if (!hasNextAcc) {
            showTip("没有下一曲了, 请扫码点歌!")
        } else {
            // Pending messages with what 1 are cleared from the host's main handler, and the
            // next-song-pending flag is set, before the playability check. The player advances,
            // shows the toast and clears the play-complete flag only when checkPlayable returns 1.
            mainHandler?.removeMessages(1)
            (ktv2Fragment as? Ktv2Fragment)?.setNextSongPending(true)
            val verifyCode = PlayerManager.getInstance().checkPlayable(true, "ktv-player")
            if (1 == verifyCode) {
                UltimateKtvPlayer.getInstance().next()
                if (ktv2Fragment is Ktv2Fragment) {
                    ktv2Fragment.showNextAccompanimentToast()
                    ktv2Fragment.setPlayComplete(false)
                }
            }
        }
    }
    fun toggleOriginalVocal() {
        AutoTraceUtils.trace("原唱开关")
        // With one audio track or none there is nothing to switch to, so only a tip is shown and
        // no state changes.
        if (UltimateKtvPlayer.getInstance().getAudioTrackCount() <= 1) {
            KGLog.d(
                TAG,
                "playableCode = ${UltimateKtvPlayer.getInstance().getPlayableCode()}"
            )
            showTip("当前伴奏没有原唱")
            return
        }
        val newEntrance = ConsoleEntrance(1)
        val trackState =
            if (UltimateKtvPlayer.getInstance().getAccTrackState()) 1 else 0
        var state = trackState
        // While paused, the last toggled value takes precedence over the player's report. For
        // example, savedTrackState 1 with the player reporting false gives state 1, which flips to
        // 0 and shows the off label.
        if (!UltimateKtvPlayer.getInstance().isPlaying() && savedTrackState > -1) {
            state = savedTrackState
        }
        // State 0 turns the original on and 1 turns it off. The entrance gets the label and icon
        // of the new state, and the tip is formed by replacing one character of that label.
        if (state == 0) {
            newEntrance.setTitle(ORIGINAL_ON_LABEL)
            newEntrance.setIconRes(R.drawable.ktv_record_console_ori_sing_on_icon)
            showTip(ORIGINAL_ON_LABEL.replace("开", "已打开"))
            state = 1
        } else {
            newEntrance.setTitle(ORIGINAL_OFF_LABEL)
            newEntrance.setIconRes(R.drawable.ktv_record_console_ori_sing_off_icon)
            showTip(ORIGINAL_OFF_LABEL.replace("关", "已关闭"))
            state = 0
        }
        // Both fields are set together, so restoreOriginalTrack and a later paused toggle read the
        // same value.
        originalTrackState = state
        savedTrackState = originalTrackState
        val drive: DelegateFragment? = fragment
        val playSourceTrace  = drive?.playSourceTrackerEvent
        val sourceName = playSourceTrace?.getSourcePath()
        // The last argument is true when the original was just turned off. A fixed page path is
        // the fallback when the host has no play source tracker or source path.
        AutoTraceUtils.traceWithSource(sourceName?:"/K歌播放页", "K歌播放页", state== 0)
        UltimateKtvPlayer.getInstance().setAccTrackState(state)
        updateEntrances(newEntrance)
    }
    /**
     * restoreOriginalTrack
     * 恢复原唱音轨的方法
     */
    fun restoreOriginalTrack() {
        // Reapplies the original track only when it was last left on and the current song has an
        // original. In every other case the stored state is reset to 0, while savedTrackState
        // keeps its value.
        if (originalTrackState == 1 && UltimateKtvPlayer.getInstance().isHasOriginal()) {
            UltimateKtvPlayer.getInstance().setAccTrackState(originalTrackState)
        } else {
            originalTrackState = 0
        }
    }
    /**
     * Opens the ordered-songs dialog only for a Ktv2Fragment host; other hosts only record the
     * trace.
     */
    fun showOrderedSongs() {
        AutoTraceUtils.trace(ORDERED_LABEL)
        val ktv2Fragment = fragment
        if (ktv2Fragment is Ktv2Fragment) {
            ktv2Fragment.showHasChooseSongsDialog()
        }
    }
    /**
     * Opens the tuning dialog only for a Ktv2Fragment host; other hosts only record the trace.
     */
    fun showTuneDialog() {
        AutoTraceUtils.trace(TUNE_LABEL)
        val ktv2Fragment = fragment
        if (ktv2Fragment is Ktv2Fragment) {
            ktv2Fragment.showSetDialog()
        }
    }

    @Deprecated("要删掉的，没用的")
    private fun removedAction() {
    }
    /**
     * Needs record permission and, when an accompaniment is playing, pitch data; a null playing
     * accompaniment passes the pitch check. The score container's current visibility decides the
     * direction, so a visible container is switched off.
     */
    private fun toggleScore() {
        AutoTraceUtils.trace(SCORE_LABEL)
        val playingAcc = UltimateKtvPlayer.getInstance().getPlayingAcc()
        if (!hasRecordPermission) {
            KGCommonApplication.logError("没有录音权限不支持评分")
            return
        }
        if (playingAcc != null && !playingAcc.hasPitch) {
            KGCommonApplication.logError("该伴奏不支持音高显示")
            return
        }
        val newEntrance = ConsoleEntrance(8)
        if (binding?.scoreContainer?.visibility == View.VISIBLE) {
            setScoreSwitch(false)
            newEntrance.setTitle(SCORE_OFF_LABEL)
            newEntrance.setIconRes(R.drawable.ktv_record_console_score_off_icon)
            showTip("已关闭评分")
        } else {
            setScoreSwitch(true)
            newEntrance.setTitle(SCORE_LABEL)
            newEntrance.setIconRes(R.drawable.ktv_record_console_score_on_icon)
            showTip("已打开评分")
        }
        updateEntrances(newEntrance)
    }
    /**
     * Only a Ktv2Fragment host switches the score view and saves the choice to AppPrefs. With any
     * other host nothing changes, so the next toggle reads the same visibility again.
     */
    private fun setScoreSwitch(show: Boolean) {
        val ktv2Fragment = fragment
        if (ktv2Fragment is Ktv2Fragment) {
            ktv2Fragment.scoreSwitch(show, true)
            AppPrefs.saveKtvShowScoreView(show)
        }
    }
    /**
     * Dispatches on the entrance type set by ConsoleEntrance; types without a branch, such as 4,
     * are ignored.
     */
    override fun onEntranceClick(kvTConsoleEntrance: ConsoleEntrance) {
        when (kvTConsoleEntrance.getType()) {
            0 -> showOrderSongDialog()
            1 -> toggleOriginalVocal()
            2 -> togglePlayPause()
            3 -> playNextSong()
            5 -> restartSing()
            6 -> showOrderedSongs()
            7 -> showTuneDialog()
            8 -> toggleScore()
            9 -> toggleLyric()
            10 -> removedAction()
            else -> {}
        }
    }
    /**
     * A new SongOrderDialog is shown in the host's child fragment manager each time; with no host
     * nothing is shown.
     */
    fun showOrderSongDialog() {
        AutoTraceUtils.trace(ORDER_SONG_LABEL)
        fragment?.let { frag ->
            val orderSongDialog = SongOrderDialog()
            val fragmentManager = frag.childFragmentManager
            orderSongDialog.showDialog(fragmentManager, TAG, 1, null)
        }
    }
    /**
     * The focus event is posted even when the dialog is already hidden.
     */
    private fun dismissDialog() {
        EventBus.getDefault().post(NotifySkipPreludeRequestFocusEvent())
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }
    fun isDialogShowing(): Boolean = dialog?.isShowing == true
    /**
     * Returns true only when the press was used to close a visible console dialog, so the caller
     * can skip its own back handling.
     */
    fun handleBackPress(): Boolean {
        if (isDialogShowing()) {
            dismissDialog()
            return true
        }
        return false
    }

    /**
     * Walks the entrances in order. Each entry before the match is rewritten from live state. The
     * entry whose type equals the given entrance copies its title, and its icon unless that is -1;
     * its index is then selected and the loop stops, so entries after it are left untouched. With
     * a null entrance or no match, every entry is rewritten and the selection is set to -1.
     */
    private fun updateEntrances(entrance: ConsoleEntrance?) {
        // Without a dialog the entrances are still refreshed; only a hidden dialog skips it
        val isShowing = dialog?.isShowing ?: true
        if (!isShowing) {
            return
        }
        var index = -1
        for ((i, consoleEntrance) in entrances.withIndex()) {
            val id = consoleEntrance.getType()
            if (entrance == null || entrance.getType() != id) {
                when (id) {
                    0 -> {
                        consoleEntrance.setTitle(ORDER_SONG_LABEL)
                        consoleEntrance.setIconRes(R.drawable.ktv_record_console_cs_icon)
                    }

                    1 -> {
                        // The title and icon follow the player's accompaniment track state, not
                        // originalTrackState.
                        if (UltimateKtvPlayer.getInstance().getAccTrackState()) {
                            consoleEntrance.setTitle(ORIGINAL_ON_LABEL)
                            consoleEntrance.setIconRes(
                                R.drawable.ktv_record_console_ori_sing_on_icon
                            )
                        } else {
                            consoleEntrance.setTitle(ORIGINAL_OFF_LABEL)
                            consoleEntrance.setIconRes(
                                R.drawable.ktv_record_console_ori_sing_off_icon
                            )
                        }
                    }

                    2 -> {
                        updatePlayPauseEntrance(consoleEntrance)
                    }

                    3 -> {
                        consoleEntrance.setTitle(SWITCH_SONG_LABEL)
                        consoleEntrance.setIconRes(R.drawable.ktv_record_console_switch_icon)
                    }

                    5 -> {
                        consoleEntrance.setTitle(RESING_LABEL)
                        consoleEntrance.setIconRes(R.drawable.ktv_record_console_resing_icon)
                    }

                    6 -> {
                        // Starts a count refresh that later calls updateEntrances with a type-6
                        // entrance. That call stops at this entry, so it does not start another
                        // refresh, and the bare label set below shows until it arrives.
                        updateQueueCount(-1)
                        consoleEntrance.setTitle(ORDERED_LABEL)
                        consoleEntrance.setIconRes(R.drawable.ktv_record_console_sing_list_icon)
                    }

                    7 -> {
                        consoleEntrance.setTitle(TUNE_LABEL)
                        consoleEntrance.setIconRes(R.drawable.ktv_record_console_tune_icon)
                    }

                    8 -> {
                        // Follows the score container's visibility, which is the same test
                        // toggleScore uses to choose its direction.
                        val isShowingScore = binding?.scoreContainer?.visibility == View.VISIBLE
                        if (isShowingScore) {
                            consoleEntrance.setTitle(SCORE_LABEL)
                            consoleEntrance.setIconRes(R.drawable.ktv_record_console_score_on_icon)
                        } else {
                            consoleEntrance.setTitle(SCORE_OFF_LABEL)
                            consoleEntrance.setIconRes(R.drawable.ktv_record_console_score_off_icon)
                        }
                    }
                    9 -> {
                        // Derived from lyricHidden, so this entry stays consistent with
                        // toggleLyric even when lyricLayout's visibility was changed elsewhere.
                        val label = if (lyricHidden) LYRIC_OFF_LABEL else LYRIC_ON_LABEL
                        consoleEntrance.setTitle(label)
                        val iconRes = if (lyricHidden) {
                            R.drawable.ktv_record_console_lyric_off_icon
                        } else {
                            R.drawable.ktv_record_console_lyric_on_icon
                        }
                        consoleEntrance.setIconRes(iconRes)
                    }
                    10 -> {
                        consoleEntrance.setTitle(MIC_LABEL)
                        consoleEntrance.setIconRes(R.drawable.ktv_record_console_mic_on_icon)
                    }
                }
            } else {
                consoleEntrance.setTitle(entrance.getTitle())
                if (entrance.getIconRes() != -1) consoleEntrance.setIconRes(entrance.getIconRes())
                index = i
                break
            }
        }
        dialog?.setSelectedEntrance(index)
    }
    /**
     * Used by both the full refresh and refreshPlayPause, so both derive the label from isPlaying:
     * the pause label while playing, the play label otherwise.
     */
    private fun updatePlayPauseEntrance(consoleEntrance: ConsoleEntrance) {
        if (UltimateKtvPlayer.getInstance().isPlaying) {
            consoleEntrance.setTitle(PAUSE_LABEL)
            consoleEntrance.setIconRes(R.drawable.ktv_record_console_pause_icon)
        } else {
            consoleEntrance.setTitle(PLAY_LABEL)
            consoleEntrance.setIconRes(R.drawable.ktv_record_console_play_icon)
        }
    }

    /**
     * Builds a type-2 entrance from the current player state and pushes it, so the play button can
     * be synced after playback changes made outside the console.
     */
    fun refreshPlayPause() {
        val newEntrance = ConsoleEntrance(2)
        updatePlayPauseEntrance(newEntrance)
        updateEntrances(newEntrance)
    }
    /**
     * Flips lyricHidden and the lyric layout's visibility together. The tip shows the label of the
     * new state, and the console entrance is refreshed last.
     */
    fun toggleLyric() {
        AutoTraceUtils.trace("K歌模式")
        val newEntrance = ConsoleEntrance(9)
        when {
            lyricHidden -> {
                showTip(LYRIC_ON_LABEL)
                lyricHidden = false
                newEntrance.setTitle(LYRIC_ON_LABEL)
                newEntrance.setIconRes(R.drawable.ktv_record_console_lyric_on_icon)
                binding?.lyricLayout?.visibility = View.VISIBLE
            }
            else -> {
                lyricHidden = true
                newEntrance.setTitle(LYRIC_OFF_LABEL)
                newEntrance.setIconRes(R.drawable.ktv_record_console_lyric_off_icon)
                binding?.lyricLayout?.visibility = View.GONE
                showTip(LYRIC_OFF_LABEL)
            }
        }
        updateEntrances(newEntrance)
    }
    /**
     * Asks a Ktv2Fragment host to handle the score view with true; hideScoreView below passes
     * false, and other hosts ignore both.
     */
    override fun onDismiss() {
        val ktv2Fragment = fragment
        if (ktv2Fragment is Ktv2Fragment) {
            ktv2Fragment.handleScoreView(true)
        }
    }
    override fun hideScoreView() {
        val ktv2Fragment = fragment
        if (ktv2Fragment is Ktv2Fragment) {
            ktv2Fragment.handleScoreView(false)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * Lets the binding be supplied after construction. Until then the score and lyric actions and
     * the score entrance treat it as absent through null-safe calls.
     */
    fun attachBinding(binding: RecordBinding) {
        this.binding = binding
    }
}
