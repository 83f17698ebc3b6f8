/*
 * Binds one queue row (title, singer, cover, playing highlight) and handles taps on it. A tap
 * always pauses the player first. Tapping the song that is already playing leaves it paused, while
 * tapping the current song while paused resumes it once playback is allowed. Tapping any other
 * song queries its info on a new thread and, on the main thread, copies the playable code, records
 * a trace and asks the adapter to play that position. Each holder keeps one query subscription,
 * handed to RxUtil.d before a new query is stored.
 */
package com.zaltatro.android.auto.ui.dialog.playlist

import android.text.TextUtils
import android.view.View
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.common.PlayerManager
import com.zaltatro.android.widget.SkinAwareViewHolder
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.widget.block.LeftImageRightTextWidget
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.entity.Song
import com.zaltatro.ultimatetv.util.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.evmedor.PlaySourceTracker

class SongItemViewHolder(itemView: View, widgetId: Int): SkinAwareViewHolder(itemView){

    /**
     * Looked up by the id generated in onCreateViewHolder on first access, then reused for every
     * later bind.
     */
    private val widgetLazy = lazy { itemView.findViewById(widgetId) as LeftImageRightTextWidget }
    private var disposable: Disposable? = null

    fun bind(adapter:PlayQueueAdapter,position:Int,song: Song) {
        widget.setTitle(song.songName)

        widget.setSubTitle(song.singerName)
        widget.loadImage(song.albumImg, R.drawable.byd_def_list_cover)
        // 点击当前暂停的歌曲则继续播放，否则重新查询歌曲信息后播放
        widget.setOnClickListener {
            val isPlay = UltimateSongPlayer.getInstance().isPlaying
            val currentSong = UltimateSongPlayer.getInstance().curPlaySong
            // Both song id and queue position must match, so a duplicate of the playing song
            // elsewhere in the queue is not treated as current.
            val isCurrentPlayer = (currentSong != null && song.songId == currentSong.songId
                    && position == UltimateSongPlayer.getInstance().currentIndex)
            // Pausing before the checks means a tap on another song stays paused until its query
            // returns, and a tap on the playing current song only pauses it.
            UltimateSongPlayer.getInstance().pause()
            if (!isPlay || !isCurrentPlayer) {
                // Only a result of 1 lets the tap continue; any other result leaves the player
                // paused.
                if (1 == PlayerManager.getInstance().checkPlayAllowed(true, "playlist")) {
                    if (isCurrentPlayer) {
                        UltimateSongPlayer.getInstance().play()
                    } else {
                        requestSongInfo(song,position,adapter,isPlay)
                    }
                }
            }
        }
        val curPlaySong = UltimateSongPlayer.getInstance().curPlaySong
        val playingIndex = UltimateSongPlayer.getInstance().currentIndex
        // Same id-plus-position rule as the tap handler, so only one row of duplicates is
        // highlighted.
        val isPlaying = playingIndex == position && curPlaySong != null && curPlaySong.songId == song.songId
        widget?.updatePlayState(isPlaying, R.color.player_guide_tx_color)
    }

    override fun refreshSkin() {
    }

    /**
     * Trace path: e.g. extraInfo "A" gives "A/播放列表"; null or empty extraInfo falls back to
     * PlaySourceTracker's path.
     */
    private fun buildSubtitle(song: Song): String {
        val dataSource: String? = song.extraInfo

        if (!TextUtils.isEmpty(dataSource)) {
            return dataSource + "/播放列表"
        }
        return PlaySourceTracker.getPlayFromPath()
    }
    private fun requestSongInfo(song: Song?,position:Int,adapter:PlayQueueAdapter,wasPlaying:Boolean) {
        if (song != null) {
            RxUtil.d(this.disposable)

            val api = UltimateSongApi.getBatchQuerySongInfoList(arrayOf(song.songId))
            // The query runs on a new thread and results are delivered on the main thread, where
            // the adapter and player are called.
            this.disposable = api.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe({ songList ->
                    if (songList?.data != null && songList.data!!.getListSize() > 0) {
                        val firstSong = (songList.data!!.getList() as List<Song?>)[0]
                        song.playableCode = firstSong!!.playableCode
                        AutoTraceUtils.traceSongPlay(song?.songId,
                            song?.songName+" - "+song?.singerName,
                            song?.albumId,
                            song?.singerId,
                            song?.singerName,
                            song?.playableCode.toString(),
                            "音频",
                            song?.freeToken,
                            song?.dataSource,
                            buildSubtitle(song))
                        adapter.onPlaySong(position, song);
                    }
                },
                { throwable ->
                    KGLog.d("error", "error=" + throwable?.message)
                    // Only playback that the tap paused is resumed.
                    if (wasPlaying) {
                        UltimateSongPlayer.getInstance().play()
                    }
                })
        }
    }


    /**
     * Must stay declared below widgetLazy, which is initialised first in declaration order.
     */
    private val widget: LeftImageRightTextWidget by widgetLazy
}
