/*
 * Implements a bottom playback bar view that inflates its own layout and wires together a seek bar
 * counted in whole seconds, a control view, a pager-backed info controller and a login view. User
 * actions flow out through the single Callback set by setHomeBottomLayoutCallback. Player state
 * flows in from three sources: local broadcasts, EventBus SongProgressEvent posts and skin
 * changes. The drag state (isTracking, currentSeconds) is shared between the seek listener and the
 * progress events, so bus updates do not move the bar under the user's finger. initView registers
 * every observer. onDestroy, driven by the host activity's lifecycle, removes the receiver and the
 * bus subscription.
 */
package com.zaltatro.common.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.event.SongProgressEvent
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.teenager.TeenagerMode
import com.zaltatro.android.common.FlagHolder
import com.zaltatro.common.R
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.ClickGuard
import com.zaltatro.common.utils.DateUtils
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.event.HomeBottomLayoutUpdateEvent
import com.zaltatro.skincore.SkinManager
import com.zaltatro.skincore.SkinObserver
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.entity.SongInfo
import com.zaltatro.ultimatetv.framework.entity.KGMusic
import de.greenrobot.event.EventBus
import skin.SkinResourceManager

/**
 * Implementing SkinChangeListener routes skin switches to onSkinUpdate, and implementing
 * LifecycleObserver lets the host activity's ON_DESTROY reach onDestroy.
 */
class HomeBottomLayout : ConstraintLayout, SkinObserver.SkinChangeListener,
    LifecycleObserver {

    companion object {
        private const val TAG = "HomeBottomLayout"
    }

    /**
     * Stays null until setHomeBottomLayoutCallback runs, and every forward uses a safe call, so
     * user actions and song-info changes before then are silently dropped.
     */
    private var homeBottomLayoutCallback: Callback? = null
    lateinit var playKGSeekBar: KGSeekBar
    lateinit var playControlView: HomePlayControlView
    lateinit var playInfoController: HomePlayInfoController
    lateinit var playLoginView: HomePlayLoginView
    /**
     * Last position in seconds, either chosen by a user drag or taken from a try-listen start; it
     * is what onSongInfoChanged receives.
     */
    private var currentSeconds = 0
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; while set, type-1 progress
     * events still update max but leave progress alone.
     */
    private var isTracking = false
    /**
     * Built once in createThumbPopup and reused for every drag; it shows the dragged time and the
     * total.
     */
    private var thumbPopup: PopupWindow? = null
    var soundEffectOpenStatus = false
    private var isEnableVisible = true

    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs, defStyleAttr)
    }

    /**
     * Max is assigned before progress because a ProgressBar clamps progress to its current max:
     * with a 240 s song at 150 s, setting progress first against the default max of 100 would
     * store 100. Observers and receivers are registered last, so every view already exists when
     * the first broadcast or event arrives.
     */
    private fun initView(attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_bottom, this, true)
        playKGSeekBar = findViewById(R.id.home_play_bar_seeker)
        playControlView = findViewById(R.id.layout_player_control)
        playLoginView = findViewById(R.id.home_play_login)
        val viewPager: SlideLimitedViewPager = findViewById(R.id.layout_player_info_viewpager)
        playInfoController = HomePlayInfoController(viewPager)
        // Integer division truncates, so 95_400 ms becomes 95 s.
        val currentPosition =
            (UltimateSongPlayer.getInstance().playPositionMs / 1000).toInt()
        val duration =
            (UltimateSongPlayer.getInstance().playDurationMs / 1000).toInt()
        playKGSeekBar.apply {
            max = duration
            setOnSeekBarChangeListener(seekBarListener)
            progress = currentPosition
            progressDrawable = SkinResourceManager.getInstance().getDrawable(R.drawable.home_bottom_seekbar_progress)
        }
        applySoundEffectStatus(AppPrefs.isLastSoundEffectOpen())
        bindListeners()
        createThumbPopup()
        adjustInfoLayoutForScreen()
        SkinManager.getInstance().addObserver(this)
        updateAndNotify()
        registerActionReceiver()
        (context as? ComponentActivity)?.lifecycle?.addObserver(this)
        // The isRegistered check keeps a second registration from happening if initView runs again
        // on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * The height change applies only in portrait on screens that is1to1Screen reports as 1:1. It
     * is posted so it runs after the current initialization has finished. Any exception is printed
     * and the layout keeps its inflated height.
     */
    private fun adjustInfoLayoutForScreen() {
        try {
            if (SystemUtil.isLandScape() || !SystemUtils.is1to1Screen(false)) return
            val clInfo = findViewById<FrameLayout>(R.id.cl_info)
            clInfo.post { adjustInfoHeight(clInfo) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun adjustInfoHeight(clInfo: FrameLayout) {
        val params = clInfo.layoutParams
        params.height = SystemUtils.dip2px(70f)
        clInfo.layoutParams = params
    }

    private fun bindListeners() {
        setOnClickListener { onBarClick(it) }
        playControlView.setOnViewClickListener(playControlListener)
        playInfoController.setListener(playInfoListener)
        playLoginView.setPlayLoginViewClickListener(playLoginListener)
    }

    /**
     * The popup is neither focusable nor outside-touchable, so touches keep reaching the seek bar
     * while it is on screen.
     */
    private fun createThumbPopup() {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_thumb_progress, null)
        thumbPopup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = false
            isFocusable = false
        }
    }

    /**
     * Pairs with unregisterActionReceiver, which only onDestroy calls.
     */
    private fun registerActionReceiver() {
        val filter = IntentFilter().apply {
            addAction("ACTION_LIKE_STATE_UPDATE")
            addAction("ACTION_GOT_MY_FAV_SONG")
            addAction("com.zaltatro.ultimatetv.action.play_song_modified")
            addAction("com.zaltatro.ultimatetv.action.play_queue_modified")
            addAction("com.zaltatro.ultimatetv.action.play_song_info_modified")
            addAction("com.zaltatro.android.auto.user_logout")
            addAction("com.zaltatro.android.auto.user_login_success")
        }
        BroadcastUtil.registerReceiver(actionReceiver, filter)
    }

    /**
     * Every control button passes through ClickGuard.canClick() first, so repeated taps that the
     * guard rejects never reach the callback; the info and login listeners have no such guard.
     */
    private val playControlListener: HomePlayControlView.OnPlayControlListener =
        object : HomePlayControlView.OnPlayControlListener {
            override fun onPrevClick() {
                if (ClickGuard.canClick()) {
                    homeBottomLayoutCallback?.onPrevClick()
                }
            }

            override fun onNextClick() {
                if (ClickGuard.canClick()) {
                    homeBottomLayoutCallback?.onNextClick()
                }
            }

            override fun onPlayClick() {
                if (ClickGuard.canClick()) {
                    homeBottomLayoutCallback?.onPlayClick()
                }
            }

            override fun onLikeClick() {
                if (ClickGuard.canClick()) {
                    homeBottomLayoutCallback?.onLikeClick()
                }
            }

            override fun onPlayListClick() {
                if (ClickGuard.canClick()) {
                    homeBottomLayoutCallback?.onPlayListClick()
                }
            }
        }

    private val playInfoListener = object : HomePlayInfoController.Listener {
        override fun onItemClick(v: View) {
            homeBottomLayoutCallback?.onItemClick()
        }

        override fun onPlayStateChanged(play: Boolean) {
            homeBottomLayoutCallback?.onPlayStateChanged(play)
        }

        override fun onPageReset() {
            // While the parental pattern is active, page resets are swallowed here and the host
            // never hears about them.
            if (TeenagerMode.isParentalPatternActive()) return
            homeBottomLayoutCallback?.onPageReset()
        }

        override fun onListEmpty() {
            homeBottomLayoutCallback?.onListEmpty()
        }
    }

    /**
     * Both the scan button and the rest of the login view lead to the same onLoginClick.
     */
    private val playLoginListener = object : HomePlayLoginView.OnLoginViewListener {
        override fun onScanLoginClick() {
            homeBottomLayoutCallback?.onLoginClick()
        }

        override fun onRootClick() {
            homeBottomLayoutCallback?.onLoginClick()
        }
    }

    private val seekBarListener =
        object : SeekBar.OnSeekBarChangeListener {
            // Holds the song duration in seconds captured at touch start; every later move reuses
            // it as the popup's total text instead of re-reading the player.
            private var trackStartSeconds = 0L

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic setProgress calls from initView and the progress events arrive with
                // fromUser false and stop here, so they never echo back into the callback.
                if (!fromUser) return
                KGLog.d(TAG, "onProgressChanged progress: $currentSeconds")
                currentSeconds = progress
                // The callback sees each intermediate second during the drag, while the player
                // itself seeks only once, in onStopTrackingTouch.
                homeBottomLayoutCallback?.onSongInfoChanged(
                    currentSeconds,
                    UltimateSongPlayer.getInstance().songInfo
                )
                showThumbProgress(trackStartSeconds, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                AutoTraceUtils.traceClick("拖动进度", "底部播控")
                isTracking = true
                // A 215_800 ms duration becomes 215 s after truncating division.
                val durationSeconds = (UltimateSongPlayer.getInstance().playDurationMs / 1000).toLong()
                trackStartSeconds = durationSeconds
                showThumbProgress(durationSeconds, seekBar.progress)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // progress is in seconds and the player expects ms, so 95 becomes 95_000.
                // The value is the bar's current progress.
                UltimateSongPlayer.getInstance().seekTo(seekBar.progress * 1000)
                isTracking = false
                dismissThumbPopup()
            }
        }

    /**
     * The first call of a drag shows the popup with showAsDropDown, which anchors it below the
     * bar; the negative y offset lifts it above the bar instead. Later calls only move it via
     * updateThumbPosition. Both texts are formatted from seconds.
     */
    private fun showThumbProgress(durationSeconds: Long, progress: Int) {
        val progressText = thumbPopup?.contentView?.findViewById<TextView>(R.id.tv_dialog_progress)
        progressText?.text = DateUtils.formatSeconds(progress.toLong())
        thumbPopup?.contentView?.findViewById<TextView>(R.id.tv_dialog_total)?.text =
            DateUtils.formatSeconds(durationSeconds)
        if (thumbPopup?.isShowing == false) {
            thumbPopup?.showAsDropDown(playKGSeekBar, progressToX(progress), -playKGSeekBar.height - 60)
        } else {
            updateThumbPosition(progress)
        }
    }

    private fun traceLoginExposure() {
        if (!UltimateTv.getInstance().isLogin) {
            AutoTraceUtils.traceExposure("/播控栏/登录")
        }
    }

    /**
     * The three colors are spread top to bottom over the whole layout background.
     */
    private fun setGradientBackground(colorStart: Int, colorMid: Int, colorEnd: Int) {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.colors = intArrayOf(colorStart, colorMid, colorEnd)
        gradientDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        background = gradientDrawable
    }

    /**
     * Only the true branch changes the view: it becomes visible, the try-listen range is cleared
     * and progress restarts at 0. False only updates the queue state and leaves visibility
     * unchanged.
     */
    fun setLayoutVisible(showCurrentPlaying: Boolean) {
        playInfoController.updateQueueState(showCurrentPlaying)
        if (showCurrentPlaying) {
            visibility = VISIBLE
            resetSeekBarRange()
            playKGSeekBar.progress = 0
        }
    }

    fun refreshPlayInfo(from: String?) {
        playInfoController.refresh()
    }

    /**
     * Removes the control view listener and the bus subscription; the broadcast receiver stays
     * registered until onDestroy.
     */
    fun release() {
        playControlView.unregisterListener()
        EventBus.getDefault().unregister(this)
    }

    fun setControlEnabled(enabled: Boolean) {
        playControlView.updatePlayListIcon(enabled)
    }

    fun setControlState(play: Boolean) {
        playControlView.updatePlayPauseIcon(play)
    }

    /**
     * Runs from initView and on every login or logout broadcast; the posted
     * HomeBottomLayoutUpdateEvent lets other subscribers react to the new state.
     */
    fun updateAndNotify() {
        updateLoginState()
        EventBus.getDefault().post(HomeBottomLayoutUpdateEvent())
    }

    /**
     * Logged in shows the seek bar, controls and info and hides the login view; logged out does
     * the reverse and repaints the login background from the current skin. traceLoginExposure then
     * records an exposure on every call made while logged out.
     */
    fun updateLoginState() {
        if (UltimateTv.getInstance().isLogin) {
            playLoginView.visibility = GONE
            playKGSeekBar.visibility = VISIBLE
            playControlView.visibility = VISIBLE
            playInfoController.setVisibility(VISIBLE)
        } else {
            playLoginView.visibility = VISIBLE
            playLoginView.setBackgroundColor(
                SkinResourceManager.getInstance().getColor(R.color.home_bottom_layout_background_color)
            )
            playKGSeekBar.visibility = GONE
            playControlView.visibility = GONE
            playInfoController.setVisibility(GONE)
        }
        traceLoginExposure()
    }

    /**
     * Landscape keeps whatever background is already set. In night mode all three stops are 0,
     * which is fully transparent. Otherwise the given color fades to white.
     */
    fun updateBackground(color: Int) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return
        }
        if (SkinManager.getInstance().isNightMode) {
            setGradientBackground(0, 0, 0)
        } else {
            setGradientBackground(color, Color.WHITE, Color.WHITE)
        }
    }

    /**
     * A null songInfo or a non-try-listen song clears the range. Otherwise the positions become
     * fractions of duration: begin 30000, end 90000 and duration 180000 give 0.1667 and 0.5.
     */
    fun bindSong(song: KGMusic?, songInfo: SongInfo?) {
        playInfoController.refresh()
        playControlView.updateSong(song)
        if (songInfo?.isTryListen != true) {
            playKGSeekBar.setTryListenRange(0f, 0f, false)
            return
        }
        playKGSeekBar.setTryListenRange(
            songInfo.tryBeginPos * 1.0f / songInfo.duration,
            songInfo.tryEndPos * 1.0f / songInfo.duration,
            true
        )
        playKGSeekBar.setStartAndEndPointColor(
            SkinResourceManager.getInstance().getColor(R.color.home_bottom_layout_player_seek_start_end_point_color)
        )
    }

    private fun onBarClick(view: View?) {}

    private fun unregisterActionReceiver() {
        BroadcastUtil.unregisterReceiver(actionReceiver)
    }

    private fun resetSeekBarRange() {
        playKGSeekBar ?: return
        playKGSeekBar.setTryListenRange(0f, 0f, false)
    }

    // Horizontal popup offset that keeps the thumb popup above the seek thumb
    private fun progressToX(progress: Int): Int {
        val max: Int = playKGSeekBar.getMax()
        if (max != 0) {
            val thumbOffset: Int = playKGSeekBar.getThumbOffset()
            // The arithmetic is integer and multiplies before dividing. For width 600, thumbOffset
            // 20, progress 60 and max 240: 560*60/240 = 140, plus 20 gives 160, minus
            // dip2px(46.5). A max of 0 returns 0, so there is no division by zero.
            return ((playKGSeekBar.getWidth() - thumbOffset * 2) * progress / max + thumbOffset) - SystemUtil.dip2px(
                context,
                46.5f
            )
        }
        return 0
    }

    /**
     * Moves the popup only while it is showing; -1 for width and height keeps its current size,
     * and the y offset is computed from dp values.
     */
    private fun updateThumbPosition(progress: Int) {
        if (thumbPopup?.isShowing == true) {
            thumbPopup!!.update(
                playKGSeekBar,
                progressToX(progress),
                -playKGSeekBar.height - SystemUtil.dip2px(context, 50f) - SystemUtil.dip2px(context, 16.5f),
                -1,
                -1
            )
        }
    }

    /**
     * Invoked on the host activity's ON_DESTROY; it removes both the bus subscription and the
     * broadcast receiver.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        KGLog.d(TAG, "HomeBottomLayout onDestroy unregister")
        EventBus.getDefault().unregister(this)
        unregisterActionReceiver()
    }

    override fun onSkinUpdate(o: Any?) {
        KGLog.d(TAG, "HomeBottomLayout  onSkinUpdate")
        playControlView.updateIconTint()
        playLoginView.refreshColors()
        playInfoController.refresh()
        playKGSeekBar.progressDrawable = SkinResourceManager.getInstance().getDrawable(R.drawable.home_bottom_seekbar_progress)
        // The freshly assigned drawable is re-centred as a 3 dp strip. With an old height of 30 px
        // and newHeight 9 px, (30-9)/2 = 10 gives top 10 and bottom 20, a 10 px strip after
        // integer rounding.
        val progressDrawableHeight: Int = playKGSeekBar.getProgressDrawable().getBounds().height()
        val newHeight: Int = SystemUtil.dip2px(context, 3f)
        playKGSeekBar.getProgressDrawable().setBounds(
            0,
            (progressDrawableHeight - newHeight) / 2,
            playKGSeekBar.getWidth(),
            progressDrawableHeight - (progressDrawableHeight - newHeight) / 2
        )
        playKGSeekBar.setStartAndEndPointColor(
            SkinResourceManager.getInstance().getColor(R.color.home_bottom_layout_player_seek_start_end_point_color)
        )
        // Reapplies the stored sound-effect status so it is not lost when the skin switches.
        applySoundEffectStatus(soundEffectOpenStatus)
        if (playLoginView.visibility == VISIBLE) {
            playLoginView.setBackgroundColor(
                SkinResourceManager.getInstance().getColor(R.color.home_bottom_layout_background_color)
            )
        }
    }

    fun applySoundEffectStatus(bOpen: Boolean) {}

    private fun dismissThumbPopup() {
        thumbPopup?.dismiss()
    }

    /**
     * Dispatches the local broadcasts registered in registerActionReceiver; intents without an
     * action are ignored.
     */
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "BroadcastReceiver action = $action")
            }
            when (action) {
                "ACTION_LIKE_STATE_UPDATE" -> playControlView.refreshLikeState()
                "ACTION_GOT_MY_FAV_SONG" -> playControlView.refreshLikeState()
                "com.zaltatro.ultimatetv.action.play_song_modified" -> {
                    val kgMusic =
                        intent.getParcelableExtra<KGMusic?>("kgmusic")
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "ACTION_PLAY_SONG_MODIFIED, kgMusic:$kgMusic")
                    }
                    playControlView.updateSong(kgMusic)
                    // A new song starts with no try-listen range until bindSong sets one again.
                    resetSeekBarRange()
                }
                "com.zaltatro.ultimatetv.action.play_song_info_modified" -> {
                    val songInfo =
                        intent.getSerializableExtra("songInfo") as SongInfo?
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "ACTION_PLAY_SONG_INFO_MODIFIED, songInfo:$songInfo")
                    }
                    // A missing songInfo extra ends handling here; otherwise tryBeginPos 45000
                    // becomes 45 s, and that value is forwarded as the new position.
                    songInfo ?: return
                    currentSeconds = songInfo.tryBeginPos / 1000
                    homeBottomLayoutCallback?.onSongInfoChanged(currentSeconds, songInfo)
                }
                "com.zaltatro.ultimatetv.action.play_queue_modified" -> {
                    val kgMusic =
                        intent.getParcelableExtra<KGMusic?>("kgmusic")
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "ACTION_PLAY_QUEUE_MODIFIED, kgMusic:$kgMusic")
                    }
                    // The queue size is read from the player rather than the intent.
                    val queueSize = UltimateSongPlayer.getInstance().queueSize
                    playControlView.updateSong(kgMusic)
                    playInfoController.updateQueueSize(queueSize)
                }
                "com.zaltatro.android.auto.user_login_success", "com.zaltatro.android.auto.user_logout" -> updateAndNotify()
            }
        }
    }

    /**
     * EventBus delivers to methods named onEventMainThread on the main thread. Type 1 refreshes
     * max and, unless a drag is in progress, the position. Type 2 resets progress to 0. Any other
     * type is ignored.
     */
    fun onEventMainThread(songProgressEvent: SongProgressEvent?) {
        if (songProgressEvent == null) return
        when (songProgressEvent.type) {
            1 -> {
                val currentPosition = UltimateSongPlayer.getInstance().playPositionMs.toInt() / 1000
                val duration = UltimateSongPlayer.getInstance().playDurationMs.toInt() / 1000
                playKGSeekBar.setMax(duration)
                if (!isTracking) {
                    playKGSeekBar.setProgress(currentPosition)
                }
            }

            2 -> {
                // A set flag suppresses this one progress reset
                if (FlagHolder.getInstance().pending) {
                    // Clearing the flag means only the next single reset is skipped; later type-2
                    // events reset normally.
                    FlagHolder.getInstance().pending = false
                    return
                }
                playKGSeekBar.setProgress(0)
                val curPlaySong = UltimateSongPlayer.getInstance().curPlaySong
                val durationSeconds = (curPlaySong?.duration ?: 0) / 1000
                if (durationSeconds > 0) {
                    DateUtils.formatSeconds(durationSeconds.toLong())
                }
            }
        }
    }

    fun setHomeBottomLayoutCallback(homeBottomLayoutCallback: Callback) {
        this.homeBottomLayoutCallback = homeBottomLayoutCallback
    }

    fun showTip(text: String, showIcon: Boolean) {
        playInfoController.updateContent(text, showIcon)
    }

    /**
     * GONE removes the bar from layout entirely, not just from sight.
     */
    fun setEnableVisible(enableVisible: Boolean) {
        isEnableVisible = enableVisible
        visibility = if (enableVisible) VISIBLE else GONE
    }

    /**
     * Implemented by the host. The seconds passed to onSongInfoChanged come either from a user
     * drag or from a try-listen start position.
     */
    interface Callback {
        fun onPrevClick()

        fun onNextClick()

        fun onPlayStateChanged(play: Boolean)

        fun onPlayClick()

        fun onLikeClick()

        fun onPlayListClick()

        fun onListEmpty()

        fun onPageReset()

        fun onSongInfoChanged(seconds: Int, songInfo: SongInfo?)

        fun onItemClick()

        fun onLoginClick()
    }
}
