/*
 * Implements shared voice-command handling on top of the song, MV, KTV and scene players. Most
 * commands first check the privacy policy, then branch on the scene reported by PlayerManager.
 * Radio scenes are driven by posting RadioSceneControlEvent codes, and MV scenes call the MV
 * player directly. Otherwise KTV and MV playback is paused and audio focus requested before the
 * song player acts. Commands return integer status codes. Voice search runs asynchronously while
 * the caller blocks on a per-search latch, with results passed through two concurrent maps.
 * initVoiceControl registers the broadcast receiver that exitVoiceControl removes.
 */
package com.zaltatro.android.auto.channel.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import com.zaltatro.android.auto.channel.strategy.ChannelVoiceControl
import com.zaltatro.android.auto.utils.GuessLikeUtil
import com.zaltatro.android.common.RadioHelper
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.android.common.ResponseHelper
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.privacy.PrivacyUtil
import com.zaltatro.common.utils.AlbumArtLoader
import com.zaltatro.common.utils.FavUtils
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.LongAudioConverter
import com.zaltatro.common.utils.MainThreadHandler
import com.zaltatro.android.common.helper.TaskExecutor
import com.zaltatro.event.RadioSceneControlEvent
import com.zaltatro.ultimatetv.UltimateKtvPlayer
import com.zaltatro.ultimatetv.UltimateMvPlayer
import com.zaltatro.ultimatetv.UltimateScenePlayer
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.Slot
import com.zaltatro.ultimatetv.entity.SongList
import com.zaltatro.ultimatetv.framework.entity.KGMusic
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

abstract class BaseVoiceControl : ChannelVoiceControl {
    val tag = "BaseVoiceControl"
    /**
     * Forwards the two actions registered in registerReceiver to onPlaySongModified and
     * onPlayStateChange; any other action is only logged.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            KGLog.d(tag, "mBroadcastReceiver action = $action")
            when (action) {
                "com.zaltatro.ultimatetv.action.play_song_modified" -> onPlaySongModified()
                "com.zaltatro.android.auto.music.playstatechanged" -> onPlayStateChange()
            }
        }
    }

    /**
     * Returns false when nothing is current or the current song has no id, so onFavorite treats
     * such a song as not in favorites.
     */
    private fun isCurrentSongFavorite(): Boolean {
        val curPlaySong =
            UltimateSongPlayer.getInstance().curPlaySong ?: return false
        val songId = curPlaySong.songId ?: return false
        return FavUtils.getInstance().isMyFav(songId)
    }

    /**
     * Pauses only players that report playing; song-player paths call this before acting so KTV or
     * MV playback is stopped first.
     */
    private fun pauseKtvAndMv() {
        if (UltimateKtvPlayer.getInstance().isPlaying) {
            UltimateKtvPlayer.getInstance().pause()
        }
        if (UltimateMvPlayer.getInstance().isPlaying) {
            UltimateMvPlayer.getInstance().pause()
        }
    }

    override fun exitVoiceControl() {
        BroadcastUtil.unregisterMultiReceiver(broadcastReceiver)
    }

    /**
     * Context and channelId are ignored; the only work is registering the receiver that
     * exitVoiceControl unregisters.
     */
    override fun initVoiceControl(context: Context?, channelId: Int) {
        registerReceiver()
    }

    override fun getMediaInfo(): KGMusic? {
        if (isPrivacyNotAgreed()) return null
        return UltimateSongPlayer.getInstance().curPlaySong
    }

    /**
     * Returns -1 before policy consent, otherwise the song player's mode unchanged.
     */
    override fun getPlayMode(): Int {
        KGLog.d(tag, "getPlayMode")
        if (isPrivacyNotAgreed()) return -1
        return UltimateSongPlayer.getInstance().playMode
    }

    /**
     * While this is false, the 5 returns in onFavorite, onPause and onPlay are unreachable unless
     * a subclass overrides it.
     */
    override fun shouldCheckSamePlayState(): Boolean {
        return false
    }

    /**
     * Has no privacy check; with no current song it returns without calling the renderer.
     */
    open fun loadAlbumArt(renderer: AlbumArtLoader.ProgressBitmapRenderer?) {
        val cur: KGMusic = UltimateSongPlayer.getInstance().curPlaySong ?: return
        val albumImg = cur.albumImg
        KGLog.d("getAlbumArtBitmap", "获取播放封面")
        AlbumArtLoader.getInstance().loadBitmap(albumImg, renderer)
    }

    override fun isPlaying(): Boolean {
        if (isPrivacyNotAgreed()) return false
        return UltimateSongPlayer.getInstance().isPlaying
    }

    /**
     * A request matching the current state returns early: 0 by default, or 5 when
     * shouldCheckSamePlayState is true. For example, favorite=true on a song already in favorites
     * returns 0. Otherwise both adding and removing go through the same addToMyFav call with the
     * current song, and its result is returned.
     */
    override fun onFavorite(favorite: Boolean): Int {
        if (isPrivacyNotAgreed()) return -1
        if (favorite) {
            if (isCurrentSongFavorite()) {
                return if (shouldCheckSamePlayState()) {
                    5
                } else 0
            }
        } else {
            if (!isCurrentSongFavorite()) {
                return if (shouldCheckSamePlayState()) {
                    5
                } else 0
            }
        }
        val cur =
            UltimateSongPlayer.getInstance().curPlaySong
        return FavUtils.getInstance()
            .addToMyFav(
                3,
                LongAudioConverter.toSong(cur), true,
                "/渠道语音"
            )
    }

    /**
     * The empty-queue check comes before the scene checks, so an empty queue returns 2 even in
     * radio or MV scenes. In the song path, a denied focus request skips next() but still returns
     * 0. When the first request returned 0, the delayed retry in requestAudioFocus calls play()
     * rather than next().
     */
    override fun onNext(): Int {
        KGLog.d(tag, "onNext")
        if (isPrivacyNotAgreed()) return -1
        if (UltimateSongPlayer.getInstance().queue == null || UltimateSongPlayer.getInstance().queue.isEmpty()) {
            return 2
        }
        if (PlayerManager.getInstance().isRadioScene) {
            EventBus.getDefault().post(RadioSceneControlEvent(4))
            return 0
        }
        if (PlayerManager.getInstance().isMvScene) {
            UltimateMvPlayer.getInstance().next()
        } else {
            pauseKtvAndMv()
            if (1 == requestAudioFocus()) {
                UltimateSongPlayer.getInstance().next()
            }
        }
        return 0
    }

    /**
     * The radio and MV branches return 5 when already paused only if shouldCheckSamePlayState is
     * true. The song branch clears PlayerManager's play state before pausing the song player.
     */
    override fun onPause(): Int {
        KGLog.d(tag, "onPause")
        if (isPrivacyNotAgreed()) return -1
        if (PlayerManager.getInstance().isRadioScene) {
            if (shouldCheckSamePlayState() && !UltimateScenePlayer.getInstance().isPlaying) {
                return 5
            }
            EventBus.getDefault().post(RadioSceneControlEvent(1))
            return 0
        }
        if (PlayerManager.getInstance().isMvScene) {
            if (shouldCheckSamePlayState() && !UltimateMvPlayer.getInstance().isPlaying) {
                return 5
            }
            UltimateMvPlayer.getInstance().pause()
        } else {
            pauseKtvAndMv()
            PlayerManager.getInstance().clearPlayState()
            UltimateSongPlayer.getInstance().pause()
        }
        return 0
    }

    /**
     * Returns 3 when the song player has no current song. Otherwise the song path plays only on
     * focus result 1, yet returns 0 either way.
     */
    override fun onPlay(): Int {
        KGLog.d(tag, "onPlay")
        if (isPrivacyNotAgreed()) return -1
        if (PlayerManager.getInstance().isRadioScene) {
            if (shouldCheckSamePlayState() && UltimateScenePlayer.getInstance().isPlaying) {
                return 5
            }
            EventBus.getDefault().post(RadioSceneControlEvent(2))
            return 0
        }
        if (PlayerManager.getInstance().isMvScene) {
            if (shouldCheckSamePlayState() && UltimateMvPlayer.getInstance().isPlaying) {
                return 5
            }
            UltimateMvPlayer.getInstance().resume()
        } else {
            if (UltimateSongPlayer.getInstance().curPlaySong != null) {
                pauseKtvAndMv()
                if (1 == requestAudioFocus()) {
                    UltimateSongPlayer.getInstance().play()
                }
            } else {
                return 3
            }
        }
        return 0
    }

    /**
     * Setting the mode already in use returns 0 without persisting or broadcasting. Otherwise the
     * mode is saved under play_mode_select, applied to the player, then announced by the
     * playmodechanged broadcast.
     */
    override fun onPlayMode(mode: Int): Int {
        KGLog.d(tag, "onPlayMode")
        if (isPrivacyNotAgreed()) return -1
        if (UltimateSongPlayer.getInstance().playMode == mode) {
            return 0
        }
        MMKV.defaultMMKV().encode("play_mode_select", mode)
        UltimateSongPlayer.getInstance().playMode = mode
        BroadcastUtil.sendBroadcast(Intent("com.zaltatro.android.auto.music.playmodechanged"))
        return 0
    }

    /**
     * Checks run in order: an empty queue returns 2, PlayerManager's previous-disabled flag
     * returns 4, then the radio, MV or song branch runs as in onNext.
     */
    override fun onPrevious(): Int {
        KGLog.d(tag, "onPrevious")
        if (isPrivacyNotAgreed()) return -1
        if (UltimateSongPlayer.getInstance().queue == null || UltimateSongPlayer.getInstance().queue.isEmpty()) {
            return 2
        }
        if (PlayerManager.getInstance().isPreviousDisabled) {
            return 4
        }
        if (PlayerManager.getInstance().isRadioScene) {
            EventBus.getDefault().post(RadioSceneControlEvent(3))
            return 0
        }
        if (PlayerManager.getInstance().isMvScene) {
            UltimateMvPlayer.getInstance().previous()
        } else {
            pauseKtvAndMv()
            if (1 == requestAudioFocus()) {
                UltimateSongPlayer.getInstance().previous()
            }
        }
        return 0
    }

    /**
     * Blocks the calling thread for up to 10 seconds. The latch is stored before the task is
     * queued, so a completion arriving before awaitSearchResult starts still finds it. Results are
     * 0 when songs were found, though they play only if focus is granted. An empty or missing list
     * gives 2, an error gives 1, and a timeout with no result also gives 0.
     */
    override fun onSearch(query: StringBuilder, slotArray: Array<Slot>): Int {
        KGLog.d(
            tag,
            "onSearch query = " + query + " , slotArray  = " + Arrays.toString(slotArray)
        )
        if (isPrivacyNotAgreed()) return -1
        val searchId = SystemClock.elapsedRealtime()
        pendingLatches[searchId] = CountDownLatch(1)
        TaskExecutor.getInstance().execute {
            val searchObservable =
                UltimateSongApi.voiceSearchV3(query.toString(), slotArray)
                    .flatMap { response ->
                        val songList = SongList()
                        // The response's song list is rewrapped as a successful SongList Response
                        // and passed through ResponseHelper.wrapResponse before reaching the
                        // subscriber.
                        songList.list = response.data.list
                        ResponseHelper.wrapResponse(
                            Response.success(songList),
                            -1, "voiceSearch", ""
                        )
                    }
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(KGSchedulers.io())
            searchObservable.subscribe({ response: Response<SongList> ->
                if (response.data != null && response.data.list != null && !response.data.list.isEmpty()) {
                    if (1 == requestAudioFocus()) {
                        UltimateSongPlayer.getInstance().play(response.data.list)
                    }
                    completeSearch(searchId, 0)
                } else {
                    completeSearch(searchId, 2)
                }
            }, { completeSearch(searchId, 1) })
        }
        return awaitSearchResult(searchId, 10, TimeUnit.SECONDS)
    }

    /**
     * Finished status per search id, written by completeSearch and removed by awaitSearchResult
     * once read.
     */
    private val pendingResults: ConcurrentHashMap<Long, Int> = ConcurrentHashMap()
    /**
     * Latches that awaitSearchResult waits on, keyed by search id; an entry is removed once its
     * search completes or its wait ends.
     */
    private val pendingLatches: ConcurrentHashMap<Long, CountDownLatch> = ConcurrentHashMap()

    /**
     * If a result is already stored, the wait is skipped; getOrPut supplies a fresh latch when the
     * entry was removed by completeSearch. A missing result after the wait, or an interrupt,
     * yields 0. The finally removes the latch, so a late completion stores nothing. For example, a
     * search finishing at 12 s: the waiter returns 0 at 10 s, and completeSearch later finds no
     * latch and is ignored.
     */
    open fun awaitSearchResult(searchId: Long, timeout: Long, unit: TimeUnit?): Int {
        try {
            val latch = pendingLatches.getOrPut(searchId) { CountDownLatch(1) }

            if (!pendingResults.containsKey(searchId)) {
                latch.await(timeout, unit)
            }
            val result = pendingResults[searchId]
            if (result == null) {
                return 0
            } else {
                pendingResults.remove(searchId)
                return result
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
            return 0
        } finally {
            pendingLatches.remove(searchId)
        }
    }

    /**
     * The result is stored before counting down so the woken waiter can read it. Ids with no
     * latch, such as timed-out searches, are ignored.
     */
    open fun completeSearch(id: Long, result: Int) {
        val latch = pendingLatches[id]
        if (latch != null) {
            pendingResults[id] = result
            latch.countDown()
            pendingLatches.remove(id)
        }
    }

    /**
     * Seeks the song player whatever the current scene, without checking for a current song.
     */
    override fun onSeek(position: Int): Int {
        if (isPrivacyNotAgreed()) return -1
        UltimateSongPlayer.getInstance().seekTo(position)
        return 0
    }

    /**
     * The radio scene posts the same event code as onPause's radio branch. Other scenes toggle the
     * song player without requesting audio focus.
     */
    override fun onToggle(): Int {
        if (isPrivacyNotAgreed()) return -1
        if (PlayerManager.getInstance().isRadioScene) {
            EventBus.getDefault().post(RadioSceneControlEvent(1))
            return 0
        }
        pauseKtvAndMv()
        UltimateSongPlayer.getInstance().toggle()
        return 0
    }

    /**
     * Focus is requested first, and the method returns 1 unless it is granted; a 0 result still
     * schedules the delayed retry, which may start play(). When the guess-like radio is already
     * current, the command becomes onNext, which repeats the privacy and focus steps.
     */
    override fun playGuessLike(): Int {
        if (isPrivacyNotAgreed()) return -1
        if (1 != requestAudioFocus()) {
            return 1
        }
        val source = RadioHelper.getCurrentRadioId()
        if (source != null && source == RadioHelper.GUESS_LIKE_RADIO_ID) {
            onNext()
            return 0
        }
        GuessLikeUtil.playGuessLike(null, "语音控制")
        return 0
    }

    override fun replayCurrent(): Int {
        if (isPrivacyNotAgreed()) return -1
        UltimateSongPlayer.getInstance().rePlayCurr(0)
        return 0
    }

    private fun isPrivacyNotAgreed(): Boolean {
        return !PrivacyUtil.isPolicyAgreed()
    }

    /**
     * Registers exactly the two actions that broadcastReceiver handles; called from
     * initVoiceControl.
     */
    private fun registerReceiver() {
        KGLog.d(tag, "registerReceiver")
        val broadcastFilter = IntentFilter()
        broadcastFilter.addAction("com.zaltatro.ultimatetv.action.play_song_modified")
        broadcastFilter.addAction("com.zaltatro.android.auto.music.playstatechanged")
        BroadcastUtil.registerMultiReceiver(broadcastReceiver, broadcastFilter)
    }

    // On failure, retries once after a second and starts playback if focus is then granted.
    private fun requestAudioFocus(): Int {
        // Only a result of 0 schedules the retry; any other value is returned directly, and
        // callers proceed only on 1. The retry always calls play(), whichever command asked for
        // focus. The first result is returned without waiting for the retry.
        KGLog.d(tag, "delayRequestAudioFocus")
        val requestResult = PlayerManager.getInstance().requestAudioFocus(
            true, this.javaClass.getName()
        )
        if (requestResult == 0) {
            KGLog.d(tag, "delayRequestAudioFocus failed")
            MainThreadHandler.getInstance().postDelayed({
                KGLog.d(tag, "delayRequestAudioFocus again2")
                val requestResult2 = PlayerManager.getInstance().requestAudioFocus(
                    true, this.javaClass.getName()
                )
                if (1 == requestResult2) {
                    UltimateSongPlayer.getInstance().play()
                }
            }, 1000)
        }
        KGLog.d(tag, "requestAudioFocus requestResult = " + requestResult)
        return requestResult
    }
}
