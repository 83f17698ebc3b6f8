/*
 * Shows the mixed search results list, binding Playlist, Album, Singer and LongAudio items into
 * one shared row layout and turning clicks into page navigation or playback requests. The host
 * DelegateFragment starts detail pages and login, and it supplies the Context for image loading
 * and toasts. Row clicks, the play button and row binding each choose their action by checking the
 * item's runtime type. Every click path goes through one lazily created PlaySourceTracker2, which
 * mostly has the clicked item's name appended before it is handed on. How many rows show depends
 * on the expanded flag, which showMore turns on.
 */
package com.zaltatro.android.auto.ui.fragment.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.zaltatro.android.app.LoginNavigator
import com.zaltatro.android.auto.entity.SongListInfo
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment
import com.zaltatro.android.auto.ui.fragment.singer.SingerDetailFragment
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.auto.proxy.gac.MediaTransformUtil
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.FavUtils
import com.zaltatro.common.utils.LongAudioConverter
import com.zaltatro.common.utils.StringUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.event.SongListClickEvent
import com.zaltatro.glide.utils.ImageLoader
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.entity.Album
import com.zaltatro.ultimatetv.entity.LongAudio
import com.zaltatro.ultimatetv.entity.Playlist
import com.zaltatro.ultimatetv.entity.Singer
import com.zaltatro.ultimatetv.entity.Song
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import app.ui.binding.ItemSearchResultBinding
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import app.evmedor.PlaySourceTracker2
import skin.SkinResourceManager

/**
 * 综合搜索结果列表适配器：展示歌单、专辑、歌手与听书条目，
 * 并处理条目点击、MV、收藏与播放按钮的点击。
 */
open class ConcreteBizAdapter(val fragment: DelegateFragment) : BaseQuickAdapter<Any, ConcreteBizAdapter.ViewHolder>(), DefaultLifecycleObserver {

    /**
     * getItemCount uses these caps: at most five rows while collapsed and ten once expanded. Items
     * past the cap stay in the list but are never shown.
     */
    companion object {
        const val SHOW_COUNT_NORMAL = 5
        const val SHOW_COUNT_EXPANDED = 10
    }

    /**
     * By default each holder inflates its own ItemSearchResultBinding without attaching it,
     * because RecyclerView adds the view itself. All row kinds share this layout and differ only
     * in which child views the bind methods show.
     */
    class ViewHolder(parent: ViewGroup, val binding: ItemSearchResultBinding = ItemSearchResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)) : RecyclerView.ViewHolder(binding.root)

    /**
     * Every row click passes this as the last argument to AutoTraceUtils.onSearchResultClick, and
     * it stays empty until the caller sets it.
     */
    var searchKeyword: String = ""
    /**
     * getPlaySourceTracker fills this in lazily, so setting it to null makes the next read build a
     * fresh default tracker.
     */
    private var playSourceTracker: PlaySourceTracker2? = null
    private var pendingRefresh: Boolean = false
    /**
     * getItemCount reads this flag and only showMore sets it, always to true; nothing in this
     * class clears it.
     */
    private var expanded: Boolean = false

    // 当前播放歌曲 ID，用于高亮正在播放的歌曲
    private var playingSongId: String = ""

    /**
     * registerReceivers registers this receiver for the same action, and it refreshes the
     * playing-song highlight only when the intent carries that action.
     */
    private val playSongModifiedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.zaltatro.ultimatetv.action.play_song_modified" == intent.action) {
                refreshPlayingSongId()
            }
        }
    }

    /**
     * Each listener reads the item at the clicked adapter position when the click happens, not
     * when the row was bound.
     */
    init {
        // 条目点击：跳转到对应详情页并上报埋点
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
            // Each branch assigns this val exactly once, so the closing else is required for
            // Kotlin's definite-assignment check.
            val resultType: String
            if (item is Playlist) {
                val bundle = Bundle()
                // The Album and LongAudio branches put the same from-code, so all three open
                // SongListFragment2 with an identical value.
                bundle.putInt("KEY_SONG_LIST_FROM", 8)
                bundle.putSerializable("KEY_SONG_LIST", item)
                // The next page receives the tracker returned by append with the playlist name
                // added.
                bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTracker().append(item.playlistName))
                fragment.startFragment(SongListFragment2::class.java, bundle)
                resultType = "歌单"
            } else if (item is Singer) {
                val bundle = Bundle()
                bundle.putSerializable("KEY_SINGER_ENTITY", item)
                bundle.putSerializable("FROM_SEARCH", true)
                // 无歌曲时依次选择专辑、作词、作曲页作为首个展示页
                val page = if (item.songCount > 0) {
                    0
                } else if (StringUtils.parseIntOrDefault(item.albumCount, 0) > 0) {
                    1
                } else if (item.lyricsCount > 0) {
                    2
                } else if (item.compositionsCount > 0) {
                    3
                } else {
                    0
                }
                bundle.putSerializable("FIRST_LOAD_PAGE", page)
                bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTracker().append(item.singerName))
                fragment.startFragment(SingerDetailFragment::class.java, bundle)
                resultType = "歌手"
            } else if (item is Album) {
                val bundle = Bundle()
                bundle.putSerializable("KEY_ALBUM", item)
                bundle.putString("KEY_ALBUM_PAGE_FROM", "综合搜索")
                bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTracker().append(item.getAlbumName()))
                bundle.putInt("KEY_SONG_LIST_FROM", 8)
                fragment.startFragment(SongListFragment2::class.java, bundle)
                resultType = "专辑"
            } else if (item is LongAudio) {
                val bundle = Bundle()
                // The program is wrapped in a new Album (programId to albumId, image, name) and
                // flagged with KEY_LONG_AUDIO_ALBUM, so the same song-list page can open it as an
                // album.
                val album = Album()
                album.albumId = item.programId
                album.albumImgSmall = item.programImg
                album.albumName = item.programName
                bundle.putBoolean("KEY_LONG_AUDIO_ALBUM", true)
                bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTracker().append(item.programName))
                bundle.putSerializable("KEY_ALBUM", album)
                bundle.putInt("KEY_SONG_LIST_FROM", 8)
                fragment.startFragment(SongListFragment2::class.java, bundle)
                resultType = "听书"
            } else {
                resultType = ""
            }
            // This runs after every branch, including unmatched items, which report an empty
            // result type. The position is sent as a string.
            AutoTraceUtils.onSearchResultClick(
                "综合",
                resultType,
                position.toString(),
                getPlaySourceTracker().pagePath(),
                getPlaySourceTracker().pageName(),
                "列表项",
                null,
                searchKeyword
            )
        }

        // MV 点击
        addOnItemChildClickListener(R.id.iv_song_mv) { adapter, _, position ->
            val item = getItem(position)
            // Only Song items respond. MvFragment receives every adapter item mapped to Song,
            // together with the clicked song's mvId.
            if (item is Song) {
                val songs = adapter.items.map { it as Song }
                MvFragment.startMvBySongList(fragment, songs, item.mvId, null, getPlaySourceTracker())
            }
        }

        // 收藏点击：未登录时跳转登录
        addOnItemChildClickListener(R.id.iv_song_like) { _, view, position ->
            val item = getItem(position)
            if (item is Song) {
                // If the user is not logged in, login opens with the "/收藏" path and no favorite is
                // stored.
                if (!UltimateTv.getInstance().isLogin) {
                    LoginNavigator.startLogin(fragment, "/收藏")
                } else {
                    // The order is: notify the media layer, store the favorite, and then
                    // updateLikeIcon reads isMyFav again to pick the icon. A clicked view that is
                    // not an ImageView becomes null, and the icon is left unchanged.
                    MediaTransformUtil.getInstance().onFavorStateChange()
                    FavUtils.getInstance().addToMyFavNoSource(3, item, true)
                    updateLikeIcon(view as? ImageView, item)
                }
            }
        }

        // 播放按钮点击
        addOnItemChildClickListener(R.id.iv_song_play) { _, _, position ->
            val item = getItem(position)
            // Playlist and LongAudio post a ResourceItemClickEvent right away, while Album first
            // fetches its songs. Other types, such as Singer, do nothing here.
            if (item is Playlist) {
                val info = LongAudioConverter.toResourceInfo(item)
                val event = ResourceItemClickEvent(info, true)
                event.setPlaySourceTrackerEvent(getPlaySourceTracker().append(info.getResourceName()))
                EventBus.getDefault().post(event)
            } else if (item is Album) {
                loadAlbumSongs(item)
            } else if (item is LongAudio) {
                val info = LongAudioConverter.toResourceInfo(item)
                val event = ResourceItemClickEvent(info, true, true)
                // Unlike the Playlist branch, the tracker is passed without the program name
                // appended, and the three-argument event constructor is used.
                event.setPlaySourceTrackerEvent(getPlaySourceTracker())
                EventBus.getDefault().post(event)
            }
        }
    }

    /**
     * The first call creates a tracker rooted at "/搜索/综合搜索", and later calls return that same
     * instance unless setPlaySourceTracker replaces it.
     */
    open fun getPlaySourceTracker(): PlaySourceTracker2 {
        if (playSourceTracker == null) {
            playSourceTracker = PlaySourceTracker2("/搜索/综合搜索")
        }
        return playSourceTracker!!
    }

    open fun setPlaySourceTracker(tracker: PlaySourceTracker2?) {
        playSourceTracker = tracker
    }

    // 未展开时最多显示 5 条，展开后最多显示 10 条
    override fun getItemCount(items: List<Any>): Int {
        // The count is the list size clipped to the current cap. For example, 7 items show 5
        // collapsed and 7 expanded, 15 items show 10 expanded, and an empty list shows 0.
        if (!expanded) {
            return if (items.size <= SHOW_COUNT_NORMAL) items.size else SHOW_COUNT_NORMAL
        }
        return if (items.size <= SHOW_COUNT_EXPANDED) items.size else SHOW_COUNT_EXPANDED
    }

    fun showMore() {
        // The count must be read before the flag flips so the difference is the number of newly
        // visible rows. With 12 items, 5 rows are inserted at position 5. With 4 items, or on a
        // second call, the range is empty.
        val oldCount = itemCount
        expanded = true
        notifyItemRangeInserted(oldCount, itemCount - oldCount)
    }

    /**
     * Types other than the four handled here leave the recycled holder's views as they were.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: Any?) {
        if (item is Playlist) {
            bindPlaylist(holder, position, item)
        } else if (item is Album) {
            bindAlbum(holder, position, item)
        } else if (item is Singer) {
            bindSinger(holder, position, item)
        } else if (item is LongAudio) {
            bindLongAudio(holder, position, item)
        }
    }

    /**
     * There is only one view type, so viewType is ignored.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun submitList(list: List<Any>?) {
        super.submitList(list)
    }

    private fun bindAlbum(holder: ViewHolder, position: Int, album: Album) {
        // Each bind method sets the visibility of the toggled views explicitly because holders are
        // recycled across item kinds. Any view left unset would keep the state from the previous
        // kind.
        ImageLoader.load(album.albumImg, R.drawable.ic_ktv_default, holder.binding.ivCover, fragment.context, true, R.drawable.ic_ktv_default)
        holder.binding.tvTitle.setText(album.albumName.toString())
        holder.binding.tvSubtitle.text = album.singerName.toString()
        holder.binding.tvIndex.visibility = View.GONE
        holder.binding.layoutTags.visibility = View.GONE
        holder.binding.ivSongPlay.visibility = View.VISIBLE
        holder.binding.ivMore.visibility = View.GONE
        holder.binding.ivSongLike.visibility = View.GONE
        holder.binding.ivSongMv.visibility = View.GONE
        holder.binding.layoutOperation.visibility = View.VISIBLE
        holder.binding.ivInsertPlay.visibility = View.GONE
    }

    private fun bindSinger(holder: ViewHolder, position: Int, singer: Singer) {
        // Singer covers get a 30dp corner radius, converted to pixels.
        holder.binding.ivCover.setCornerRadius(SystemUtils.dip2px(30f).toFloat())
        ImageLoader.load(singer.singerImg, R.drawable.ic_ktv_default, holder.binding.ivCover, fragment.context, true, R.drawable.ic_ktv_default)
        holder.binding.tvTitle.setText(singer.singerName.toString())
        // Only non-zero counts are listed, and each is followed by two spaces except the
        // compositions count. For example, songCount 12, albumCount "0", lyricsCount 3 and
        // compositionsCount 0 give "歌曲 : 12  作词 : 3  ".
        val subTitle = StringBuilder()
        if (singer.songCount > 0) {
            subTitle.append("歌曲 : ").append(singer.songCount).append("  ")
        }
        if (StringUtils.parseIntOrDefault(singer.albumCount, 0) > 0) {
            subTitle.append("专辑 : ").append(singer.albumCount).append("  ")
        }
        if (singer.lyricsCount > 0) {
            subTitle.append("作词 : ").append(singer.lyricsCount).append("  ")
        }
        if (singer.compositionsCount > 0) {
            subTitle.append("作曲 : ").append(singer.compositionsCount)
        }
        holder.binding.tvSubtitle.text = subTitle.toString()
        holder.binding.tvIndex.visibility = View.GONE
        holder.binding.layoutTags.visibility = View.GONE
        holder.binding.ivSongPlay.visibility = View.GONE
        holder.binding.ivMore.visibility = View.GONE
        holder.binding.ivSongLike.visibility = View.GONE
        holder.binding.ivSongMv.visibility = View.GONE
        holder.binding.layoutOperation.visibility = View.VISIBLE
        holder.binding.ivInsertPlay.visibility = View.GONE
        // itemCount here is the capped count, so the divider hides on the last visible row. With 8
        // items collapsed, that is position 4.
        holder.binding.viewLine.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    private fun bindSong(holder: ViewHolder, position: Int, song: Song) {
        ImageLoader.load(song.albumImgMedium, R.drawable.ic_ktv_default, holder.binding.ivCover, fragment.context, true, R.drawable.ic_ktv_default)
        holder.binding.tvTitle.setText(song.songName.toString())
        holder.binding.tvSubtitle.setText(song.singerName.toString())
        holder.binding.tvIndex.visibility = View.GONE

        // 正在播放的歌曲使用高亮文字颜色
        if (playingSongId == song.songId) {
            holder.binding.tvTitle.setTextColor(holder.itemView.context.resources.getColor(R.color.song_list_playing_color))
        } else {
            holder.binding.tvTitle.setTextColor(SkinResourceManager.getInstance().getColor(R.color.card_text_color))
        }

        if (song.isVipSong == 1) {
            holder.binding.layoutTags.visibility = View.VISIBLE
            holder.binding.ivVipTag.visibility = View.VISIBLE
        } else {
            holder.binding.layoutTags.visibility = View.GONE
        }
        holder.binding.ivSongPlay.visibility = View.VISIBLE
        holder.binding.ivMore.visibility = View.GONE

        updateLikeIcon(holder.binding.ivSongLike, song)
        holder.binding.ivSongLike.visibility = View.VISIBLE

        holder.binding.ivInsertPlay.visibility = View.VISIBLE
        holder.binding.ivInsertPlay.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_list_insert_play))
        holder.binding.ivSongMv.visibility = View.GONE
        holder.binding.layoutOperation.visibility = View.VISIBLE
    }

    private fun bindLongAudio(holder: ViewHolder, position: Int, longAudio: LongAudio) {
        ImageLoader.load(longAudio.programImg, R.drawable.ic_ktv_default, holder.binding.ivCover, fragment.context, true, R.drawable.ic_ktv_default)
        holder.binding.tvTitle.setText(longAudio.programName.toString())

        // 第二行展示听书集数
        holder.binding.tvSubtitle.setText("${longAudio.total}集")

        holder.binding.tvIndex.visibility = View.GONE

        // The tag row shows only when specialTag parses to an odd integer. The extra tag is hidden
        // only in this branch.
        if (isOddSpecialTag(longAudio.specialTag)) {
            holder.binding.layoutTags.visibility = View.VISIBLE
            holder.binding.ivVipTag.visibility = View.VISIBLE
            holder.binding.ivExtraTag.visibility = View.GONE
        } else {
            holder.binding.layoutTags.visibility = View.GONE
        }

        holder.binding.ivSongPlay.visibility = View.VISIBLE
        holder.binding.ivMore.visibility = View.GONE
        holder.binding.ivSongLike.visibility = View.GONE
        holder.binding.ivSongMv.visibility = View.GONE
        holder.binding.layoutOperation.visibility = View.VISIBLE
        holder.binding.ivInsertPlay.visibility = View.GONE
    }

    private fun bindPlaylist(holder: ViewHolder, position: Int, playlist: Playlist) {
        ImageLoader.load(playlist.picImg, R.drawable.ic_ktv_default, holder.binding.ivCover, fragment.context, true, R.drawable.ic_ktv_default)
        holder.binding.tvTitle.setText(playlist.playlistName.toString())

        // 第二行展示歌单中的歌曲总数
        holder.binding.tvSubtitle.setText("${playlist.total}首")

        holder.binding.tvIndex.visibility = View.GONE
        holder.binding.layoutTags.visibility = View.GONE
        holder.binding.ivSongPlay.visibility = View.VISIBLE
        holder.binding.ivMore.visibility = View.GONE
        holder.binding.ivSongLike.visibility = View.GONE
        holder.binding.ivSongMv.visibility = View.GONE
        holder.binding.layoutOperation.visibility = View.VISIBLE
        holder.binding.ivInsertPlay.visibility = View.GONE
    }

    // specialTag 为数字字符串，最低位为 1 时展示标签
    private fun isOddSpecialTag(tag: String?): Boolean {
        // "3" gives true and "4" gives false. Null or blank tags give false. Text that toInt
        // rejects, such as "abc" or " 5", throws, and the catch turns that into false.
        return try {
            !tag.isNullOrBlank() && (tag.toInt() and 1) != 0
        } catch (e: Throwable) {
            false
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    private fun refreshPlayingSongId() {
        // When nothing is playing, the previous id is kept. Every row is redrawn either way.
        val curPlaySong = UltimateSongPlayer.getInstance().getCurPlaySong()
        if (curPlaySong != null) {
            playingSongId = curPlaySong.songId
        }
        notifyDataSetChanged() // 刷新列表
    }

    // 根据收藏状态更新喜欢图标
    private fun updateLikeIcon(iconView: ImageView?, song: Song) {
        // A null view does nothing. Otherwise the skin manager supplies the liked or unliked
        // drawable, depending on FavUtils.isMyFav for the song id.
        iconView?.let {
            val isLiked = FavUtils.getInstance().isMyFav(song.songId)
            if (isLiked) {
                it.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_song_like))
            } else {
                it.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.byd_list_un_fav))
            }
        }
    }

    // 拉取专辑歌曲列表后通过 SongListClickEvent 开始播放
    private fun loadAlbumSongs(album: Album) {
        // This requests the first page of 20 album songs on the KG io scheduler and delivers the
        // result on the Android main thread, so the EventBus post and the toast run there.
        val observable = UltimateSongApi.getAlbumInfoList(album.albumId, 1, 20)
            .subscribeOn(KGSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe(
            { response ->
                if (response != null && response.data != null && response.data.list != null) {
                    val songs = response.data.list
                    // page and pageSize repeat the request arguments, 1 and 20. total comes from
                    // the response, not from the size of the returned list.
                    val songListInfo = SongListInfo().apply {
                        resourceType = "4" // 专辑类型
                        resourceId = album.albumId
                        resourcePic = album.albumImg
                        resourceName = album.albumName
                        page = 1
                        pageSize = 20
                        total = response.data.total
                    }
                    // Index 0 starts playback at the album's first returned song.
                    EventBus.getDefault().post(
                        SongListClickEvent(songListInfo, songs, 0, getPlaySourceTracker())
                    )
                }
            },
            { _ ->
                fragment.context?.let {
                    Toast.makeText(it, "专辑歌曲加载失败", Toast.LENGTH_SHORT).show()
                }
            },
        )
    }

    private fun registerReceivers() {
        // viewLifecycleOwner is only available while the fragment's view exists, so this must be
        // called between the fragment's onCreateView and onDestroyView. The broadcast filter
        // matches the action checked in playSongModifiedReceiver.
        fragment.viewLifecycleOwner.lifecycle.addObserver(this)
        val filter = IntentFilter()
        filter.addAction("com.zaltatro.ultimatetv.action.play_song_modified")
        BroadcastUtil.registerMultiReceiver(playSongModifiedReceiver, filter)
    }
}
