/*
 * Adds analytics tracing to favorites ("collect") network streams without changing what they emit.
 * Each public method takes an RxJava Observable of a Response, attaches doOnNext and doOnError
 * side effects, and returns the resulting Observable. List fetches (songs, MVs, albums, playlists,
 * ACC entries) flatten the items into strings and go through traceGetCollectBi. Collect and cancel
 * actions go through traceCollectOrUnCollectBi. Both helpers build an AbsFunctionTask with the
 * same StatFunction id and origin, and hand it to SDKHound.trace. Nothing is traced until the
 * returned Observable is subscribed.
 */
package com.zaltatro.ultimatetv.datacollect.bi.statictis

import com.google.gson.Gson
import com.zaltatro.ultimatetv.ContextProvider
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.datacollect.SDKHound
import com.zaltatro.ultimatetv.datacollect.bi.task.AbsFunctionTask
import com.zaltatro.ultimatetv.datacollect.bi.task.StatFunction
import com.zaltatro.ultimatetv.entity.FavAccResponses
import com.zaltatro.ultimatetv.entity.FavAlbumResponses
import com.zaltatro.ultimatetv.entity.FavMvList
import com.zaltatro.ultimatetv.entity.FavPlaylistResponses
import com.zaltatro.ultimatetv.entity.FavSongResponses
import com.zaltatro.ultimatetv.entity.FavoriteAccList
import com.zaltatro.ultimatetv.entity.AlbumList
import com.zaltatro.ultimatetv.entity.PlaylistList
import com.zaltatro.ultimatetv.entity.SongList
import io.reactivex.Observable

object CollectBusinessUtils {

    /**
     * Each constant's name is sent as stringVar1 through type.name, so renaming a constant changes
     * the value recorded in every event of that kind.
     */
    enum class Type {
        SONG,
        ALBUM,
        PLAYLIST,
        MV,
        ACC
    }

    /**
     * Traces a fetch of favorite ACC entries. It always reports an empty id and isCache false,
     * because this overload has no id or cache parameter.
     */
    fun traceGetCollectAccBi(
        observable: Observable<Response<FavoriteAccList>>,
        page: Int,
        pageSize: Int,
    ): Observable<Response<FavoriteAccList>> {
        // doOnNext runs once per emission, so a source that emits several responses produces one
        // event per response. A null response is passed downstream but never traced.
        return observable.doOnNext { response ->
            if (response != null) {
                val data = response.data
                // A call counts as a success only if isSuccess is true and data is non-null. A
                // response with isSuccess true but no data takes the failure branch with
                // response.msg.
                if (response.isSuccess && data != null) {
                    val accList = mutableListOf<String>()
                    data.list.forEach {
                        // Each entry joins three fields with hyphens, e.g. accId "a1", song "S",
                        // singer "P" gives "a1-S-P". A null field is rendered as the text "null"
                        // by the string template.
                        accList.add("${it.accId}-${it.songName}-${it.singerName}")
                    }
                    traceGetCollectBi(
                        Type.ACC,
                        "",
                        true,
                        "",
                        accList,
                        false,
                        page,
                        pageSize
                    )
                } else {
                    // Failure events carry a null list, so the helper reports a count of "0".
                    traceGetCollectBi(
                        Type.ACC,
                        "",
                        false,
                        response.msg,
                        null,
                        false,
                        page,
                        pageSize
                    )
                }
            }
        }.doOnError {
            // doOnError only observes the error. The error still reaches downstream subscribers
            // after this event is sent. A throwable with no message is reported with an empty
            // string.
            traceGetCollectBi(
                Type.ACC,
                "",
                false,
                it?.message ?: "",
                null,
                false,
                page,
                pageSize
            )
        }
    }

    /**
     * Traces a fetch of favorite MVs. Unlike the ACC, album and playlist variants, it forwards the
     * caller's isCache flag into the event.
     */
    fun traceGetCollectMvBi(
        observable: Observable<Response<FavMvList>>,
        isCache: Boolean,
        page: Int,
        pageSize: Int,
    ): Observable<Response<FavMvList>> {
        return observable.doOnNext { response ->
            if (response != null) {
                val data = response.data
                if (response.isSuccess && data != null) {
                    val songList = mutableListOf<String>()
                    data.mvs.forEach {
                        // MV items are read from data.mvs, not data.list, and are formatted as
                        // mvId-mvName-singerName.
                        songList.add("${it.mvId}-${it.mvName}-${it.singerName}")
                    }
                    traceGetCollectBi(
                        Type.MV,
                        "",
                        true,
                        "",
                        songList,
                        isCache,
                        page,
                        pageSize
                    )
                } else {
                    traceGetCollectBi(
                        Type.MV,
                        "",
                        false,
                        response.msg,
                        null,
                        isCache,
                        page,
                        pageSize
                    )
                }
            }
        }.doOnError {
            traceGetCollectBi(
                Type.MV,
                "",
                false,
                it?.message ?: "",
                null,
                isCache,
                page,
                pageSize
            )
        }
    }

    /**
     * Traces a fetch of favorite songs. The caller's id is recorded as stringVar2 on success,
     * failure and error alike.
     */
    fun traceGetCollectSongBi(
        id: String,
        observable: Observable<Response<SongList>>,
        isCache: Boolean,
        page: Int,
        pageSize: Int,
    ): Observable<Response<SongList>> {
        return observable.doOnNext { response ->
            if (response != null) {
                val data = response.data
                if (response.isSuccess && data != null) {
                    val songList = mutableListOf<String>()
                    data.list.forEach {
                        // Song entries contain only name and singer, with no song id. Two songs
                        // with the same name and singer therefore produce identical strings in the
                        // list.
                        songList.add("${it.songName}-${it.singerName}")
                    }
                    traceGetCollectBi(
                        Type.SONG,
                        id,
                        true,
                        "",
                        songList,
                        isCache,
                        page,
                        pageSize
                    )
                } else {
                    traceGetCollectBi(
                        Type.SONG,
                        id,
                        false,
                        response.msg,
                        null,
                        isCache,
                        page,
                        pageSize
                    )
                }
            }
        }.doOnError {
            traceGetCollectBi(
                Type.SONG,
                id,
                false,
                it?.message ?: "",
                null,
                isCache,
                page,
                pageSize
            )
        }
    }

    /**
     * Traces adding or removing an ACC favorite. The collectOrUnCollect flag chooses which action
     * label the helper records.
     */
    fun traceCollectOrCancelAccBi(
        collectOrUnCollect: Boolean,
        accId: String,
        observable: Observable<Response<FavAccResponses>>,
    ): Observable<Response<FavAccResponses>> {
        return observable.doOnNext { response ->
            if (response != null) {
                // The id returned by the server takes precedence. The caller's accId is used only
                // when data or its accId is null.
                val finAccId = response.data?.accId ?: accId
                // Same success rule as the fetch methods: the response must be successful and
                // carry data.
                val isSuccess = response.isSuccess && response.data != null
                traceCollectOrUnCollectBi(
                    collectOrUnCollect, Type.ACC, finAccId,
                    isSuccess, response.msg
                )
            }
        }.doOnError {
            // On a stream error, no response is available, so the id always comes from the
            // caller's argument.
            traceCollectOrUnCollectBi(
                collectOrUnCollect, Type.ACC, accId,
                false, it?.message ?: ""
            )
        }
    }

    fun traceCollectOrCancelSongBi(
        collectOrUnCollect: Boolean,
        playlistId: String,
        songId: String,
        observable: Observable<Response<FavSongResponses>>,
    ): Observable<Response<FavSongResponses>> {
        return observable.doOnNext { response ->
            if (response != null) {
                val finSongId = response.data?.songId ?: songId
                // The recorded id combines both ids, e.g. playlist "p1" and song "s9" give
                // "p1-s9". The song part comes from the server when it is present.
                val id = "${playlistId}-${finSongId}"
                val isSuccess = response.isSuccess && response.data != null
                traceCollectOrUnCollectBi(
                    collectOrUnCollect, Type.SONG, id,
                    isSuccess, response.msg
                )
            }
        }.doOnError {
            // The error path cannot read a server song id, so it always combines the caller's
            // playlistId and songId.
            val id = "${playlistId}-${songId}"
            traceCollectOrUnCollectBi(
                collectOrUnCollect, Type.SONG, id,
                false, it?.message ?: ""
            )
        }
    }

    /**
     * Traces a fetch of favorite albums, always with an empty id and isCache false.
     */
    fun traceGetCollectAlbumBi(
        observable: Observable<Response<AlbumList>>,
        page: Int,
        pageSize: Int,
    ): Observable<Response<AlbumList>> {
        return observable.doOnNext { response ->
            if (response != null) {
                val data = response.data
                if (response.isSuccess && data != null) {
                    val albumList = mutableListOf<String>()
                    data.list.forEach {
                        // Album entries are formatted as albumId-albumName-singerName.
                        albumList.add("${it.albumId}-${it.albumName}-${it.singerName}")
                    }
                    traceGetCollectBi(
                        Type.ALBUM,
                        "",
                        true,
                        "",
                        albumList,
                        false,
                        page,
                        pageSize
                    )
                } else {
                    traceGetCollectBi(
                        Type.ALBUM,
                        "",
                        false,
                        response.msg,
                        null,
                        false,
                        page,
                        pageSize
                    )
                }
            }
        }.doOnError {
            // Same error handling as the other fetch methods: the error is recorded as a failure
            // and then continues downstream.
            traceGetCollectBi(
                Type.ALBUM,
                "",
                false,
                it?.message ?: "",
                null,
                false,
                page,
                pageSize
            )
        }
    }

    /**
     * Traces adding or removing an album favorite. The server's albumId takes precedence over the
     * argument on the response path.
     */
    fun traceCollectOrCancelAlbumBi(
        collectOrUnCollect: Boolean,
        albumId: String,
        observable: Observable<Response<FavAlbumResponses>>,
    ): Observable<Response<FavAlbumResponses>> {
        return observable.doOnNext { response ->
            if (response != null) {
                val finAlbumId = response.data?.albumId ?: albumId
                val isSuccess = response.isSuccess && response.data != null
                traceCollectOrUnCollectBi(
                    collectOrUnCollect, Type.ALBUM, finAlbumId,
                    isSuccess, response.msg
                )
            }
        }.doOnError {
            traceCollectOrUnCollectBi(
                collectOrUnCollect, Type.ALBUM, albumId,
                false, it?.message ?: ""
            )
        }
    }

    /**
     * Traces a fetch of favorite playlists, always with an empty id and isCache false.
     */
    fun traceGetCollectPlaylistBi(
        observable: Observable<Response<PlaylistList>>,
        page: Int,
        pageSize: Int,
    ): Observable<Response<PlaylistList>> {
        return observable.doOnNext { response ->
            if (response != null) {
                val data = response.data
                if (response.isSuccess && data != null) {
                    val playlist = mutableListOf<String>()
                    data.list.forEach {
                        // Playlist entries use the author name in the third field, where the other
                        // types use the singer name.
                        playlist.add("${it.playlistId}-${it.playlistName}-${it.authorName}")
                    }
                    traceGetCollectBi(
                        Type.PLAYLIST,
                        "",
                        true,
                        "",
                        playlist,
                        false,
                        page,
                        pageSize
                    )
                } else {
                    traceGetCollectBi(
                        Type.PLAYLIST,
                        "",
                        false,
                        response.msg,
                        null,
                        false,
                        page,
                        pageSize
                    )
                }
            }
        }.doOnError {
            traceGetCollectBi(
                Type.PLAYLIST,
                "",
                false,
                it?.message ?: "",
                null,
                false,
                page,
                pageSize
            )
        }
    }

    /**
     * The MV action stream is typed Response<Any>. No id is read back from the server, so the
     * caller's mvId is always reported.
     */
    fun traceCollectOrCancelMVBi(
        collectOrUnCollect: Boolean,
        mvId: String,
        observable: Observable<Response<Any>>,
    ): Observable<Response<Any>> {
        return observable.doOnNext { response ->
            if (response != null) {
                // Unlike the other action methods, success here depends on isSuccess alone. A
                // successful MV response with null data is still reported as a success.
                val isSuccess = response.isSuccess
                traceCollectOrUnCollectBi(
                    collectOrUnCollect, Type.MV, mvId,
                    isSuccess, response.msg
                )
            }
        }.doOnError {
            traceCollectOrUnCollectBi(
                collectOrUnCollect, Type.MV, mvId,
                false, it?.message ?: ""
            )
        }
    }

    /**
     * Traces adding or removing a playlist favorite. The server's playlistId takes precedence over
     * the argument.
     */
    fun traceCollectOrCancelPlaylistBi(
        collectOrUnCollect: Boolean,
        playlistId: String,
        observable: Observable<Response<FavPlaylistResponses>>,
    ): Observable<Response<FavPlaylistResponses>> {
        return observable.doOnNext { response ->
            if (response != null) {
                val finPlaylistId = response.data?.playlistId ?: playlistId
                val isSuccess = response.isSuccess && response.data != null
                traceCollectOrUnCollectBi(
                    collectOrUnCollect, Type.PLAYLIST, finPlaylistId,
                    isSuccess, response.msg
                )
            }
        }.doOnError {
            traceCollectOrUnCollectBi(
                collectOrUnCollect, Type.PLAYLIST, playlistId,
                false, it?.message ?: ""
            )
        }
    }


    // --------------- private ----------------

    // Reports a "get favorites" request: item count, cache flag, paging, outcome and the serialized items.
    private fun traceGetCollectBi(
        type: Type,
        id: String,
        result: Boolean,
        errorMsg: String,
        list: List<String>?,
        isCache: Boolean,
        page: Int,
        pageSize: Int,
    ) {
        // The try block keeps any exception thrown while building or sending the event inside this
        // helper. The doOnNext or doOnError that called it, and therefore the caller's stream, is
        // not failed by a tracing problem.
        try {
            // Field layout for fetch events: extraInfo1 holds the item count, extraInfo2 the cache
            // flag, and extraInfo4 the paging (page 2 with size 20 gives "2-20"). stringVar1 holds
            // the type, stringVar2 the id, and stringVar4 the result flag. extraInfo5 holds the
            // error text and extraInfo6 the JSON array of items. When list is null, Gson
            // serializes it as the text "null".
            SDKHound.trace(
                AbsFunctionTask(
                    ContextProvider.get().context, StatFunction(
                        21320004,
                        BiCacheFromApkUtils.rForCollect, "获取收藏", "收藏"
                    )
                )
                    .setFromOrigin(BiCacheFromApkUtils.foForCollect)
                    .setExtraInfo1(list?.size?.toString() ?: "0")
                    .setExtraInfo2(if (isCache) "1" else "0")
                    .setExtraInfo4("$page-$pageSize")
                    .setStringVar1(type.name)
                    .setStringVar2(id)
                    .setStringVar4(if (result) "1" else "0")
                    .setExtraInfo5(errorMsg)
                    .setExtraInfo6(Gson().toJson(list))
            )
        } catch (e: Exception) {
            // Failures are only printed, so a lost event leaves no other trace.
            e.printStackTrace()
        }
    }

    // Reports a collect / cancel-collect action and its outcome.
    private fun traceCollectOrUnCollectBi(
        collectOrUnCollect: Boolean,
        type: Type,
        id: String,
        result: Boolean,
        errorMsg: String,
    ) {
        // Exceptions are caught here for the same reason as in traceGetCollectBi: the stream that
        // triggered the event is not affected.
        try {
            // The field layout differs from fetch events. Here extraInfo1 holds the result flag
            // and stringVar4 holds the error text. Consumers must therefore read these fields
            // according to the action label, not by a single shared schema.
            SDKHound.trace(
                AbsFunctionTask(
                    ContextProvider.get().context, StatFunction(
                        21320004,
                        BiCacheFromApkUtils.rForCollect,
                        if (collectOrUnCollect) "收藏" else "取消收藏",
                        "收藏"
                    )
                )
                    .setFromOrigin(BiCacheFromApkUtils.foForCollect)
                    .setStringVar1(type.name)
                    .setStringVar2(id)
                    .setExtraInfo1(if (result) "1" else "0")
                    .setStringVar4(errorMsg)
            )
        } catch (e: Exception) {
            // As in the fetch helper, a failed trace is printed and dropped.
            e.printStackTrace()
        }
    }

}
