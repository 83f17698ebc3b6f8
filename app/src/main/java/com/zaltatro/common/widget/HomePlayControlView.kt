/*
 * Shows a bottom playback bar with previous, play/pause, next, like and playlist buttons. All five
 * buttons share one click listener that reports taps to an external OnPlayControlListener, and the
 * like button also changes the favorite itself. While a device connection is in use, favorite
 * state travels as JSON song actions through UltimateDeviceConnectManager, and replies come back
 * through connectStateListener. Otherwise the view writes and reads local favorites through
 * FavUtils. The fields currentSong, isLiked and favoriteStatus join the two paths, and the connect
 * listener stays registered until the host activity's ON_DESTROY or unregisterListener runs.
 */
package com.zaltatro.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zaltatro.android.app.LoginNavigator
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.common.ResourceIds
import com.zaltatro.common.utils.FavUtils
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.LongAudioConverter
import com.zaltatro.common.utils.MainThreadHandler
import com.zaltatro.ultimatetv.IUltimateDeviceConnectManager
import com.zaltatro.ultimatetv.UltimateDeviceConnectManager
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth
import com.zaltatro.ultimatetv.framework.entity.KGMusic
import app.evmedor.PlaySourceTracker
import skin.SkinResourceManager
import org.json.JSONObject

class HomePlayControlView : ConstraintLayout, LifecycleObserver {

    companion object {
        const val TAG = "HomePlayControlView"
    }

    /**
     * Song whose favorite state the heart shows; it may be null, and a like click then falls back
     * to the player's current song.
     */
    private var currentSong: KGMusic? = null
    /**
     * Mirrors the heart icon, and updateIconTint reads it to decide whether the heart is tinted.
     */
    private var isLiked = false
    /**
     * Last favorite flag the connected device reported for the current song, where 1 means liked;
     * only connectStateListener writes it.
     */
    private var favoriteStatus = 0

    // Views
    lateinit var prevSongView: ImageView
    lateinit var playSongView: ImageView
    lateinit var nextSongView: ImageView
    lateinit var likeView: ImageView
    lateinit var playListBtn: ImageView

    /**
     * Assigned in registerListeners and dispatches on view id, so a new button also needs a branch
     * in its when block.
     */
    lateinit var clickListener: OnClickListener
    private var controlListener: OnPlayControlListener? = null

    /**
     * Each constructor runs initView after super, so the child views exist before any public
     * update method is called.
     */
    constructor(context: Context) : super(context) { initView(null, 0) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView(attrs, 0) }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { initView(attrs, defStyle) }

    /**
     * Only stores the song; unlike updateSong, it does not refresh the heart.
     */
    fun setMKGMusic(kgMusic: KGMusic?) {
        this.currentSong = kgMusic
    }

    fun getMKGMusic(): KGMusic? = currentSong

    /**
     * Writes the same field as setOnViewClickListener.
     */
    fun setHomePlayControlViewClickListener(listener: OnPlayControlListener?) {
        this.controlListener = listener
    }

    fun getHomePlayControlViewClickListener(): OnPlayControlListener? = controlListener

    /**
     * On the device path the heart is not changed here; it changes only when the device answers
     * with a song update message.
     */
    private fun onLikeClicked() {
        AutoTraceUtils.traceClick("点击红心", "底部播控")

        if (currentSong == null) {
            currentSong = UltimateSongPlayer.getInstance().curPlaySong
        }

        if (currentSong == null) {
            return
        }

        // While a device is connected, the favorite state is toggled on that device
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            // Sends the opposite of the last reported flag: 1 sends 0 (unlike), and 0 or any other
            // value sends 1.
            val newStatus = if (favoriteStatus == 1) 0 else 1
            sendSongAction(currentSong!!.songId, "set", "", newStatus)
        } else {
            // When not logged in, the login screen opens and no favorite is changed.
            if (!UltimateTv.getInstance().isLogin) {
                LoginNavigator.startLogin(getContext(), "/播控栏/红心")
            } else {
                FavUtils.getInstance().addToMyFav(
                    3,
                    LongAudioConverter.toSong(currentSong),
                    true,
                    getExtraInfoOrDefault(currentSong) + "/播放bar"
                )
                // The heart is re-read from FavUtils 200 ms later on the main thread rather than
                // set at once.
                MainThreadHandler.getInstance().postDelayed({ refreshLikeState() }, 200)
            }
        }
    }

    /**
     * Returns the song's extraInfo, or the path from PlaySourceTracker when that is null or empty;
     * the caller appends a fixed suffix to make the favorite's source label.
     */
    private fun getExtraInfoOrDefault(music: KGMusic?): String {
        val extraInfo = music?.extraInfo
        return if (TextUtils.isEmpty(extraInfo)) {
            PlaySourceTracker.getPlayFromPath()
        } else {
            extraInfo!!
        }
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        // The layout is attached to this view, so the findViewById calls below can find the
        // buttons inside it.
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.layout_home_play_control_view, this, true)

        playListBtn = findViewById(ResourceIds.Id.player_play_list)
        prevSongView = findViewById(ResourceIds.Id.player_pre_lv)
        playSongView = findViewById(ResourceIds.Id.player_play_lv)
        nextSongView = findViewById(ResourceIds.Id.player_next_lv)
        likeView = findViewById(ResourceIds.Id.player_like_lv)

        // Must run after all five views are assigned, because both calls use the lateinit fields.
        registerListeners()
        updateIconTint()
    }

    private fun registerListeners() {
        clickListener = OnClickListener { view ->
            when (view.id) {
                ResourceIds.Id.player_play_list -> controlListener?.onPlayListClick()
                ResourceIds.Id.player_pre_lv -> controlListener?.onPrevClick()
                ResourceIds.Id.player_play_lv -> controlListener?.onPlayClick()
                ResourceIds.Id.player_next_lv -> controlListener?.onNextClick()
                // The external listener is notified first, then the view does its own favorite
                // handling anyway, so the listener cannot stop it.
                ResourceIds.Id.player_like_lv -> {
                    controlListener?.onLikeClick()
                    onLikeClicked()
                }
            }
        }

        playListBtn.setOnClickListener(clickListener)
        prevSongView.setOnClickListener(clickListener)
        playSongView.setOnClickListener(clickListener)
        nextSongView.setOnClickListener(clickListener)
        likeView.setOnClickListener(clickListener)

        // Each instance registers here; if the context is not a ComponentActivity, no lifecycle
        // observer is added, and only unregisterListener removes this listener.
        UltimateDeviceConnectManager.getInstance().addConnectStateListener(connectStateListener)

        val activity = getContext()
        if (activity is ComponentActivity) {
            activity.lifecycle.addObserver(this)
        }
    }

    /**
     * The flag is stored before tinting, because updateIconTint reads isLiked.
     */
    private fun updateLikeState(isLiked: Boolean) {
        this.isLiked = isLiked
        likeView.setImageResource(
            if (isLiked) ResourceIds.NotificationIcons.ic_player_fav
            else ResourceIds.NotificationIcons.ic_player_unfav
        )
        updateIconTint()
    }

    /**
     * Builds a JSON object with media_id, mode, hash and favorite and sends it as a song action;
     * the callback ignores the outcome, and a failed put is only logged before sending.
     */
    private fun sendSongAction(mediaId: String, mode: String, hash: String, favorite: Int) {
        val extra = JSONObject()
        try {
            extra.put("media_id", mediaId)
            extra.put("mode", mode)
            extra.put("hash", hash)
            extra.put("favorite", favorite)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        UltimateDeviceConnectManager.getInstance()
            .sendAction(2, "song", extra, SendActionCallback())
    }

    /**
     * Asks the connected device for the state, with the answer arriving later through
     * connectStateListener, or reads the local favorite at once; it does nothing when no song is
     * set.
     */
    fun refreshLikeState() {
        if (currentSong == null) return

        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            sendSongAction(currentSong!!.songId, "syncreq", "", 1)
        } else {
            updateLikeState(FavUtils.getInstance().isMyFav(currentSong!!.songId))
        }
    }

    /**
     * A null song is stored, and the heart then keeps its last state.
     */
    fun updateSong(song: KGMusic?) {
        currentSong = song
        refreshLikeState()
    }

    fun updatePlayListIcon(isShowing: Boolean) {
        if (isShowing) {
            playListBtn.setImageResource(ResourceIds.NotificationIcons.ic_play_list_show)
        } else {
            playListBtn.setImageResource(ResourceIds.NotificationIcons.byd_play_list_icon)
        }
    }

    /**
     * The content description changes with the icon, so accessibility announces the action the
     * button will perform.
     */
    fun updatePlayPauseIcon(isPlaying: Boolean) {
        if (isPlaying) {
            playSongView.setImageResource(ResourceIds.NotificationIcons.ic_player_pause)
            playSongView.contentDescription = getContext().getResources().getString(ResourceIds.StringRes.accessibility_pause)
        } else {
            playSongView.setImageResource(ResourceIds.NotificationIcons.ic_player_play)
            playSongView.contentDescription = getContext().getResources().getString(ResourceIds.StringRes.accessibility_play)
        }
    }

    /**
     * The color is fetched from the skin on each call, so calling it again applies a new skin; a
     * liked heart has its filter cleared and shows its own colors.
     */
    fun updateIconTint() {
        val tintColor = SkinResourceManager.getInstance().getColor(ResourceIds.ColorRes.home_bottom_layout_icon)

        playSongView.setColorFilter(tintColor)
        nextSongView.setColorFilter(tintColor)
        prevSongView.setColorFilter(tintColor)
        playListBtn.setColorFilter(tintColor)

        if (!isLiked) {
            likeView.setColorFilter(tintColor)
        } else {
            likeView.clearColorFilter()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
    }

    /**
     * Runs when the observed activity is destroyed and removes the same listener as
     * unregisterListener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        KGLog.d(TAG, "HomePlayControlView onDestroy")
        UltimateDeviceConnectManager.getInstance().removeConnectStateListener(connectStateListener)
    }

    fun unregisterListener() {
        UltimateDeviceConnectManager.getInstance().removeConnectStateListener(connectStateListener)
    }

    fun setOnViewClickListener(listener: OnPlayControlListener?) {
        this.controlListener = listener
    }

    private val connectStateListener = object : IUltimateDeviceConnectManager.ConnectStateListener {
        override fun onConnectSuccess() {}
        override fun onConnectFailed(code: Int, msg: String) {}
        override fun onReceiveError(code: Int, msg: String) {}

        // View.post moves the work onto the UI thread before any view is touched; only song
        // messages of type 4 whose media_id equals the current song's songId are applied. For
        // example, payload favorite 1 for the current song sets favoriteStatus to 1 and shows the
        // liked heart.
        override fun onReceiveUpdateMsg(type: Int, mediaType: String, payload: Any?) {
            if ("song" == mediaType) {
                post {
                    if (type == 4) {
                        val data = payload as JSONObject
                        val mediaId = data.optString("media_id")
                        if (getMKGMusic() != null && mediaId == getMKGMusic()?.songId) {
                            favoriteStatus = data.optInt("favorite")
                            updateLikeState(favoriteStatus == 1)
                        }
                    }
                }
            }
        }

        override fun onUsingStatusChange(status: Int, reason: String) {}
        override fun updateDeviceAuth(deviceAuth: DeviceAuth) {}
    }

    /**
     * Ignores completion and errors; state changes reach the view only through update messages.
     */
    private class SendActionCallback : IUltimateDeviceConnectManager.ActionCallback {
        override fun onComplete() {}
        override fun onError(code: Int, msg: String) {}
    }

    /**
     * Receives taps from the five buttons; onLikeClick fires before the view's own favorite
     * handling.
     */
    interface OnPlayControlListener {
        fun onPlayClick()
        fun onNextClick()
        fun onPrevClick()
        fun onLikeClick()
        fun onPlayListClick()
    }
}
