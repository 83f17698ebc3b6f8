/*
 * Bridges a web page to the native song player: handleCode turns numeric codes with JSON arguments
 * into player commands or remote queries, and posts query results as a SongListClickEvent on
 * EventBus for its subscribers. A SongPlayStateListener registered at construction sends play and
 * pause changes back through callback as JSON, along with the current song and its playlist or
 * album id. Code 128 chains two local database queries, favorites and then recent history, and
 * answers through callback with code 128. Remote and database work runs on KGSchedulers.io, and
 * its results are handled on the Android main thread. release must be called to detach the
 * listener from the shared player.
 */
package com.zaltatro.android.auto.ui.fragment.web.jsinterface

import android.text.TextUtils
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.db.KugouAutoDatabase
import com.zaltatro.ultimatetv.data.entity.SongEntity
import com.zaltatro.android.auto.entity.SongListInfo
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController
import com.zaltatro.android.common.GsonHelper
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.common.utils.KGLog
import com.zaltatro.event.SongListClickEvent
import com.zaltatro.ultimatetv.SongPlayStateListener
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.data.HistoryAppDatabase
import com.zaltatro.ultimatetv.data.entity.RecentSong
import com.zaltatro.ultimatetv.error.ErrorCode
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import de.greenrobot.event.EventBus
import app.evmedor.PlaySourceTracker2
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

class PlayJsInterface : BaseJsInterface() {

    /**
     * Held so that release can remove exactly the instance that was added. Null means no listener
     * is attached, which registerSongListener checks before adding one.
     */
    private var songPlayListener: SongPlayStateListener? = null

    init {
        // Runs during construction, so the page is told the current play or pause state right
        // away, but only if callback is already non-null at this point.
        registerSongListener()
    }

    /**
     * Sends nothing when no song is current. Otherwise it builds a flat string map with the song
     * id, name and status, plus at most one of playlist_id or album_id from the current playback
     * resource, and serializes it with GsonHelper.
     */
    private fun notifyPlayState(status: String) {
        val data = mutableMapOf<String, String>()
        UltimateSongPlayer.getInstance().curPlaySong?.let { song ->
            data["song_id"] = song.songId
            data["song_name"] = song.songName
            data["play_status"] = status
            // 有资源
            PlaybackResourceController.getInstance().curPlayResource?.let {
                // Resource types "3" and "4" are the values handleCode writes when starting a
                // playlist and an album. A single-song start from code 205 also uses "3", but with
                // an empty resourceId, so its status carries no playlist_id.
                if (it.resourceType == "3" && !TextUtils.isEmpty(it.resourceId)) {
                    data["playlist_id"] = it.resourceId
                } else if (it.resourceType == "4" && !TextUtils.isEmpty(it.resourceId)) {
                    data["album_id"] = it.resourceId
                }
            }
            callback?.sendPlayStatus(GsonHelper.objectToJson(data))
        }
    }

    private fun acquireAudioFocus() {
        if (!AppPrefs.hasAudioFocus()) {
            PlayerManager.getInstance().requestAudioFocus(
                true,
                TAG
            )
        }
    }

    /**
     * Removes the listener from the player singleton, which would otherwise keep this object
     * reachable and keep sending status after release. Clearing the field lets
     * registerSongListener attach a fresh listener later.
     */
    override fun release() {
        super.release()
        songPlayListener?.let {
            UltimateSongPlayer.getInstance().removeSongPlayStateListener(it)
            songPlayListener = null
        }
    }

    /**
     * The null check stops a repeated call from adding a second listener. The final
     * notifyPlayState runs even when a listener already exists, so each call reports the player's
     * current state once.
     */
    private fun registerSongListener() {
        if (songPlayListener == null) {
            songPlayListener = object : SongPlayStateListener {
                // Of the state callbacks, only onPlay and onPause call notifyPlayState.
                override fun onPlay() {
                    KGLog.d(TAG, "onPlay")
                    notifyPlayState("play")
                }

                override fun onPause() {
                    KGLog.d(TAG, "onPause")
                    notifyPlayState("pause")
                }

                override fun onBufferingStart() {
                }

                override fun onBufferingUpdate(percent: Int) {
                }

                override fun onBufferingEnd() {
                }

                override fun onSeekComplete() {
                }

                override fun onCompletion() {
                }

                override fun onError(e: ErrorCode?) {
                    TODO("Not yet implemented")
                }

                override fun onPrepared() {
                }

                override fun onTrialPlayEnd(code: Int) {
                }

                override fun onStop() {
                }

                override fun onError(what: Int, errorMsg: String?) {
                }

                override fun onError(what: Int, extra: Int, errorMsg: String?) {
                }

                override fun onWarning(what: Int, msg: String?, extra: Any?) {
                }

                override fun onAutoNextOnError(errorCode: Int, what: Int) {
                }
            }
            UltimateSongPlayer.getInstance().addSongPlayStateListener(songPlayListener)
        }
        notifyPlayState(if (UltimateSongPlayer.getInstance().isPlaying) "play" else "pause")
    }

    /**
     * Walks at most 20 favorites in order, keeps only songs whose isVipSong is 1, and stops once
     * three are kept. Example: flags 1,0,1,1,1 keep the first, third and fourth songs and break
     * before the fifth. Three kept songs are sent as JSON with status 0; if fewer are found, they
     * are dropped and the recent-history query decides the answer.
     */
    private fun sendFavoriteSongs(result: MutableSet<SongEntity>) {
        KugouAutoDatabase.getInstance().getSongDao().getLimitFavoriteSongs(20)
            .subscribeOn(KGSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ songs ->
                songs?.let {
                    for (song in it) {
                        if (song?.isVipSong == 1) {
                            if (KGLog.isDebug()) {
                                KGLog.d(TAG, "recent add songid =${song?.songId},songName=${song?.songName}")
                            }
                            result.add(song)
                        }
                        // The check runs after every song, not only after an add, but it can only
                        // become true right after the third add. A song equal to one already in
                        // the set is not added again and does not count.
                        if (result.size > 2) {
                            break
                        }
                    }
                }
                if (result.size > 2) {
                    callback?.sendCallback(128, GsonHelper.objectToJson(result), 0)
                } else {
                    // queryRecentSongs builds its own set of RecentSong, so the partial favorites
                    // result is not carried over.
                    result.clear()
                    queryRecentSongs()
                }
            }, { throwable ->
                KGLog.d(TAG, "CODE_205 fav songs e =$throwable")
                // A database error answers with an empty object and status 1, without trying
                // recent history.
                callback?.sendCallback(128, "{}", 1)
            })
    }

    /**
     * Applies the same selection as sendFavoriteSongs to the 20 most recently played songs. As the
     * last step of the code-128 chain it always answers: fewer than three VIP songs gives an empty
     * object with status 0, which differs from the status 1 sent on error.
     */
    private fun queryRecentSongs() {
        val result = mutableSetOf<RecentSong>()
        HistoryAppDatabase.getInstance().songDao()
            .getLimitRecentSongsByPlayedTime(20)
            .subscribeOn(KGSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ recentSongs ->
                recentSongs?.let {
                    for (song in it) {
                        if (song?.isVipSong == 1) {
                            if (KGLog.isDebug()) {
                                KGLog.d(TAG, "recent add songid =${song?.songId},songName=${song?.songName}")
                            }
                            result.add(song)
                        }
                        if (result.size > 2) {
                            break
                        }
                    }
                }
                if (result.size > 2) {
                    callback?.sendCallback(128, GsonHelper.objectToJson(result), 0)
                } else {
                    callback?.sendCallback(128, "{}", 0)
                }
            }, { throwable ->
                KGLog.d(TAG, "CODE_205 recent songs e =$throwable")
                callback?.sendCallback(128, "{}", 1)
            })
    }

    /**
     * key carries the JSON arguments for codes 205, 206 and 208; the data parameter is not read,
     * and codes not listed are ignored. The try blocks only catch failures while parsing and
     * subscribing. Errors from the async requests reach each subscribe's error handler, which only
     * logs, and none of these three branches replies to the page.
     */
    fun handleCode(code: Int, key: String? = null, data: String? = null) {
        when (code) {
            205 -> {
                try {
                    // A missing or malformed key makes JSONObject throw, which the catch below
                    // logs. A missing song_id array throws too, while a missing position defaults
                    // to 0.
                    val json = JSONObject(key)
                    val songIdArray = json.getJSONArray("song_id")
                    val track = json.optInt("position")
                    val songIds = Array<String>(songIdArray.length()) { i ->
                        songIdArray.getString(i)
                    }
                    UltimateSongApi.getBatchQuerySongInfoList(songIds)
                        .subscribeOn(KGSchedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            val data = response?.data
                            if (data?.list != null) {
                                val realInfo = data.list
                                // total is the number of songs returned, because they come from an
                                // explicit id list rather than a paged source, so no page fields
                                // are set.
                                val songInfo = SongListInfo().apply {
                                    resourceType = "3"
                                    resourceId = ""
                                    resourcePic = json.optString("url")
                                    resourceName = json.optString("name")
                                    total = realInfo.size
                                }
                                // The start index is the requested position when it is below the
                                // list size, and 0 otherwise. Example: position 5 with three
                                // returned songs starts at index 0.
                                EventBus.getDefault().post(
                                    SongListClickEvent(
                                        songInfo,
                                        realInfo,
                                        if (track < realInfo.size) track else 0,
                                        PlaySourceTracker2().setSourcePath("h5/单曲播放")
                                    )
                                )
                            }
                        }, { throwable ->
                            KGLog.d(TAG, "CODE_205 batch query e =$throwable")
                        })
                } catch (e: Exception) {
                    KGLog.d(TAG, "CODE_205 e =$e")
                }
            }

            206 -> {
                try {
                    val json = JSONObject(key)
                    val playlistId = json.optString("playlist_id")
                    // Requests page 1 with 50 songs per page. The same page and pageSize are
                    // stored in SongListInfo, so consumers know which slice realList.list holds,
                    // and total comes from the response rather than the list length.
                    UltimateSongApi.getSongList(playlistId, 1, 50)
                        .subscribeOn(KGSchedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            val realList = response?.data
                            if (realList?.list != null) {
                                val songInfo = SongListInfo().apply {
                                    resourceType = "3"
                                    resourceId = playlistId
                                    resourcePic = json.optString("url")
                                    resourceName = json.optString("name")
                                    page = 1
                                    pageSize = 50
                                    total = realList.total
                                }
                                // Playback of a playlist starts at the first song of the page.
                                EventBus.getDefault().post(
                                    SongListClickEvent(
                                        songInfo,
                                        realList.list,
                                        0,
                                        PlaySourceTracker2().setSourcePath("h5/歌单播放")
                                    )
                                )
                            }
                        }, { throwable ->
                            KGLog.d(TAG, "CODE_206 song list e =$throwable")
                        })
                } catch (e: Exception) {
                    KGLog.d(TAG, "CODE_206 e =$e")
                }
            }

            207 -> {
                // Pauses only while playing, so a repeated pause request does nothing.
                if (UltimateSongPlayer.getInstance().isPlaying) {
                    UltimateSongPlayer.getInstance().pause()
                }
            }

            208 -> {
                try {
                    val json = JSONObject(key)
                    val albumId = json.optString("album_id")
                    // Works like code 206 but for an album, with 20 songs per page and resource
                    // type "4".
                    UltimateSongApi.getAlbumInfoList(albumId, 1, 20)
                        .subscribeOn(KGSchedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            val realList = response?.data
                            if (realList?.list != null) {
                                val songInfo = SongListInfo().apply {
                                    resourceType = "4"
                                    resourceId = albumId
                                    resourcePic = json.optString("url")
                                    resourceName = json.optString("name")
                                    page = 1
                                    pageSize = 20
                                    total = realList.total
                                }
                                EventBus.getDefault().post(
                                    SongListClickEvent(
                                        songInfo,
                                        realList.list,
                                        0,
                                        PlaySourceTracker2().setSourcePath("h5/专辑播放")
                                    )
                                )
                            }
                        }, { throwable ->
                            KGLog.d(TAG, "CODE_208 album e =$throwable")
                        })
                } catch (e: Exception) {
                    KGLog.d(TAG, "CODE_208 e =$e")
                }
            }

            209 -> {
                // Starts playback only when the player is not already playing, so a repeated play
                // request does nothing.
                if (!UltimateSongPlayer.getInstance().isPlaying) {
                    UltimateSongPlayer.getInstance().play()
                }
            }

            // The try only covers starting the chain; database errors are answered inside
            // sendFavoriteSongs and queryRecentSongs.
            128 -> {
                try {
                    val result = mutableSetOf<SongEntity>()
                    // 最近添加上限取3首，不够取最近播放
                    sendFavoriteSongs(result)
                } catch (e: Exception) {
                    KGLog.d(TAG, "CODE_205 e =$e")
                }
            }
        }
    }

    companion object {
        private const val TAG = "PlayJsInterface"
        /**
         * Holds the same six codes that handleCode branches on, so a caller can check a code
         * before passing it in. The two lists must be kept in step when a code is added.
         */
        private val supportedCodes = intArrayOf(128, 205, 206, 207, 208, 209)

        @JvmStatic
        fun isSupportedCode(code: Int): Boolean {
            return supportedCodes.contains(code)
        }
    }
}
