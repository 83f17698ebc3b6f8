/*
 * Routes a tapped resource by its resourceType string. Some types post a ResourceItemClickEvent on
 * EventBus, and others open a fragment through FragmentLauncher with Bundle arguments. Types "3"
 * and "11" first fetch details through UltimateSongApi. The Response then goes to
 * PlaylistResponseHandler or LongAudioResponseHandler, which build the arguments and open
 * SongListFragment2. The error handlers only log, so a failed fetch opens nothing. The handlers
 * are function objects passed straight to subscribe.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.os.Bundle
import app.evmedor.PlaySourceTracker2
import com.zaltatro.android.auto.ui.fragment.category.CategoryFragment
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment
import com.zaltatro.android.auto.ui.fragment.newcategory.NewCategoryFragment
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2
import com.zaltatro.android.common.utils.EncryptedIdUtils
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.utils.KGLog
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.Album
import com.zaltatro.ultimatetv.entity.LongAudioInfoList
import com.zaltatro.ultimatetv.entity.Playlist
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import de.greenrobot.event.EventBus

/**
 * @Description 处理 Item 点击事件
 */
object ItemClickHandler {

    /**
     * moduleId is read only by types "5" and "8". group is read only by "7", and playSourceTracker
     * only by "7" and "36".
     */
    fun handleItemClick(
        resourceInfo: ResourceInfo,
        position: Int,
        moduleId: String = "",
        group: ResourceGroup? = null,
        playSourceTracker: PlaySourceTracker2? = null
    ) {
        // Type "5" posts an event holding a one-element id array with start index 0. Its Dolby
        // limit flag is set only when moduleId is exactly "5003". Unmatched types fall through to
        // else.
        when (resourceInfo.resourceType) {
            "5" -> EventBus.getDefault().post(
                ResourceItemClickEvent(resourceInfo, false, listOf(resourceInfo.resourceId).toTypedArray(), 0)
                    .apply { setDolbyLimitSong("5003" == moduleId) }
            )
            "3" -> {
                // Both subscribeOn and observeOn use the io scheduler, so PlaylistResponseHandler
                // runs on an io thread, not the main thread.
                UltimateSongApi.getPlaylistInfo(resourceInfo.resourceId)
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(KGSchedulers.io())
                    .subscribe(
                        PlaylistResponseHandler(resourceInfo), PlaylistErrorHandler
                    )
            }

            "7" -> FragmentLauncher.startFragment(CategoryFragment::class.java, Bundle().apply {
                putSerializable("resourceGroup", group)
                putInt("position", position)
                // A missing tracker is replaced by a new PlaySourceTracker2 here. Type "36" below
                // puts the value through unchanged, even when it is null.
                putSerializable("PlaySourceTrackerEvent", playSourceTracker ?: PlaySourceTracker2())
            })

            "8" -> MvFragment.startMvByResourceInfo(
                null, listOf(resourceInfo), 0,
                PlaySourceTracker2("$moduleId/banner")
            )

            "9",
            "4" ->
                EventBus.getDefault().post(ResourceItemClickEvent(resourceInfo, false, false))

            "36" -> FragmentLauncher.startFragment(NewCategoryFragment::class.java, Bundle().apply {
                // Unlike type "7", this bundle carries no resourceGroup.
                putInt("position", position)
                putSerializable("PlaySourceTrackerEvent", playSourceTracker)
            })

            "11" -> {
                // Program info is requested for a one-element id array, and the response is read
                // by LongAudioResponseHandler.
                UltimateSongApi.getProgramInfos(arrayOf(resourceInfo.resourceId))
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(KGSchedulers.io())
                    .subscribe(
                        LongAudioResponseHandler(resourceInfo), LongAudioErrorHandler
                    )
            }

            else -> {
                // After the event, a bare Unit is posted. It carries no data, so only Unit
                // subscribers react to it.
                EventBus.getDefault().post(ResourceItemClickEvent(resourceInfo, false, resourceInfo.resourceType == "11"))
                EventBus.getDefault().post(Unit)
            }
        }

    }

    /**
     * 歌单响应处理器
     */
    class PlaylistResponseHandler(private val resourceInfo: ResourceInfo) : (Any?) -> Unit {
        /**
         * subscribe delivers an untyped value, which is cast here before handling.
         */
        override fun invoke(res: Any?) = handlePlaylistResponse(res as Response<Playlist>?)

        fun handlePlaylistResponse(res: Response<Playlist>?) {
            // A null response or null data does nothing, and no fragment opens.
            res?.data?.let { data ->
                resourceInfo.apply {
                    val playlist = data
                    val decryptId = playlist.playlistId
                    Bundle().apply {
                        // Only an encrypted resource id is mapped to the fetched playlistId and
                        // forwarded under ENCRYPT_ID. Plain ids skip both steps.
                        if (EncryptedIdUtils.isEncryptedId(resourceId)) {
                            EncryptedIdUtils.saveDecryptedId(resourceId, decryptId)
                            putString("ENCRYPT_ID", resourceId)
                        }
                        // This writes the cover onto the caller's ResourceInfo instance itself.
                        resourcePic = data.picImg
                        putInt("KEY_SONG_LIST_FROM", 3)
                        putSerializable("KEY_SONG_LIST", data)
                        FragmentLauncher.startFragment(SongListFragment2::class.java, this)
                    }
                }
            }
        }
    }

    /**
     * 长音频响应处理器
     */
    class LongAudioResponseHandler(private val resourceInfo: ResourceInfo) : (Any?) -> Unit {
        /**
         * The untyped subscribe value is cast the same way as in PlaylistResponseHandler.
         */
        override fun invoke(res: Any?) = handleLongAudioResponse(res as Response<LongAudioInfoList>?)

        fun handleLongAudioResponse(res: Response<LongAudioInfoList>?) {
            res?.data?.let {
                // The first program's image becomes the cover. This must happen before the Album
                // is built, because albumImg copies resourcePic.
                resourceInfo.resourcePic = it.list[0].programImg
                Bundle().apply {
                    putBoolean("KEY_LONG_AUDIO_ALBUM", true)
                    putSerializable("KEY_ALBUM", Album().apply {
                        albumId = resourceInfo.resourceId
                        albumName = resourceInfo.resourceName
                        albumImg = resourceInfo.resourcePic
                    })
                    // The page source is always "banner", whoever called handleItemClick.
                    putString("KEY_ALBUM_PAGE_FROM", "banner")
                    FragmentLauncher.startFragment(SongListFragment2::class.java, this)
                }
            }
        }
    }

    /**
     * 歌单错误处理器
     */
    object PlaylistErrorHandler : (Any?) -> Unit {
        /**
         * The error value is ignored and only a fixed message is logged.
         */
        override fun invoke(p1: Any?) {
            KGLog.d("get cover error")
        }
    }

    /**
     * 长音频错误处理器
     */
    object LongAudioErrorHandler : (Any?) -> Unit {
        /**
         * As with playlists, the error value is dropped and nothing is shown to the user.
         */
        override fun invoke(p1: Any?) {
            KGLog.d("get cover error")
        }
    }
}
