/*
 * Binds one ranking group into a card with a bold title, a play button with a text label, and a
 * short list of top songs fetched from the song API for the group's first resource. Each bound
 * holder is kept twice. A strong set decides when the play-state broadcast receiver is registered
 * or unregistered. A position-keyed map of weak references lets the exposure callbacks and that
 * receiver reach the live holder for a given rank. Play clicks and song clicks post resource click
 * events on the event bus, and a title click opens the rank detail fragment.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.entity.CategoryItem
import com.zaltatro.android.auto.entity.ResourceTypeMapper
import com.zaltatro.android.auto.ui.fragment.rank.RankFragment
import com.zaltatro.android.common.GsonHelper
import com.zaltatro.android.common.widget.CardItem
import com.zaltatro.android.common.widget.Exposable
import com.zaltatro.android.widget.SkinAwareViewHolder
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.CollectionUtils
import com.zaltatro.common.utils.KGLog
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.widget.ViewTouchHelper
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.entity.Song
import com.zaltatro.ultimatetv.entity.SongList
import com.zaltatro.ultimatetv.entity.TopListGroup
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import com.tencent.mmkv.MMKV
import app.ui.binding.ItemSingleRankBinding
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import skin.SkinResourceManager
import me.drakeet.multitype.MultiTypeAdapter
import java.lang.ref.WeakReference

class SingleRankViewRecBinder : TrackedBinder<ResourceGroup, SingleRankViewRecBinder.ViewHolder>(), Exposable {
    /**
     * Keyed by the adapter position from getPosition. Entries are weak, so every reader must
     * handle a cleared reference. A later bind at the same position replaces the entry.
     */
    private val holderRefs = SparseArray<WeakReference<ViewHolder>>(1)

    protected override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemSingleRankBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Only boundHolders is updated here; the holder's weak entry in holderRefs stays until another
     * bind at that position replaces it or the holder is collected.
     */
    protected override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        boundHolders.remove(holder)
        if (boundHolders.isEmpty()) {
            BroadcastUtil.unregisterReceiver(playStateReceiver)
        }
    }

    /**
     * A set, so binding the same holder again does not add it twice; only its emptiness drives
     * receiver registration.
     */
    private val boundHolders = mutableSetOf<ViewHolder>()

    /**
     * Waits for the first layout, when the root width is known, and then sets the song adapter's
     * offset to the width minus two 13dp margins. For example, a width of 600px with 13dp at 26px
     * gives 548. The listener removes itself before rebinding, so the layout pass caused by bind
     * does not run it again.
     */
    fun addLayoutListener(holder: ViewHolder, item: ResourceGroup) {
        val view = holder.binding.getRoot()
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val size = view.getWidth()
                holder.rankSongAdapter.rankOffset = size - SystemUtils.dip2px(13f) * 2
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                holder.bind(item, this@SingleRankViewRecBinder.getPosition(holder))
                holder.binding.songList.invalidate()
            }
        })
    }

    protected override fun onBindViewHolder(holder: ViewHolder, item: ResourceGroup) {
        holderRefs.put(this.getPosition(holder), WeakReference<ViewHolder>(holder))
        // Registered when the first holder is bound, pairing with the unregister in onViewRecycled
        // when the last one goes.
        if (boundHolders.isEmpty()) {
            BroadcastUtil.registerReceiver(playStateReceiver, IntentFilter("com.zaltatro.android.auto.music.playstatechanged"))
        }
        boundHolders.add(holder)
        // Taps on the card body do nothing; only the play text, the play button and the title
        // respond.
        holder.itemView.setOnClickListener(null)
        // The text forwards to the play button, so both taps run the same listener.
        holder.binding.playText.setOnClickListener(View.OnClickListener { v: View? -> triggerPlayClick(holder, v) })
        // Only the group's first resource drives the play button and title. The group must hold at
        // least one entry, because get(0) on an empty list throws.
        val resourceInfo = item.list.get(0)
        if (resourceInfo != null) {
            holder.binding.playButton.setOnClickListener(View.OnClickListener { v: View? ->
                postResourceClick(
                    resourceInfo,
                    this,
                    item,
                    v
                )
            })
            holder.refreshPlayState()
        }

        //设置歌曲列表的播放来源统计
        holder.rankSongAdapter.setPlaySourceTracker(
            this.getPlaySourceTracker().append(item.name)
        )
        // Landscape lays the songs out in two columns, portrait in one. Either way the holder is
        // bound after its layout manager is set.
        holder.rankSongAdapter.isRankNumbered = true
        if (SystemUtil.isLandScape()) {
            holder.binding.songList.setLayoutManager(GridLayoutManager(holder.context, 2))
            holder.bind(item, this.getPosition(holder))
            holder.binding.songList.invalidate()
        } else {
            holder.binding.songList.setLayoutManager(LinearLayoutManager(holder.context))
            holder.bind(item, this.getPosition(holder))
            holder.binding.songList.invalidate()
        }
    }

    /**
     * Returns how many songs the holder at rankIndex has loaded. It returns 0 when the object is
     * not a group, no holder was bound there, or the reference was cleared.
     */
    override fun getSpanCount(obj: Any?, rankIndex: Int): Int {
        if (obj is ResourceGroup && holderRefs[rankIndex] != null) {
            val holder: ViewHolder? = holderRefs[rankIndex]!!.get()
            if (holder != null) return holder.songCount
        }
        return 0
    }

    /**
     * Returns "" for null and for unsupported types. A group gives its own data source, and a
     * category item gives its first real group's data source. A resource info gives its dataSource
     * field.
     */
    override fun getDataSource(obj: Any?): String? {
        if (obj == null) return ""
        var result: String? = ""
        if (obj is ResourceGroup) {
            result = obj.getDataSource()
        } else {
            if (obj is CategoryItem) {
                val item = obj
                if (!item.getRealResourceGroup().isEmpty()) {
                    return (item.getRealResourceGroup().get(0) as ResourceGroup).getDataSource()
                }
            }
            if (obj is ResourceInfo) {
                result = obj.dataSource
            }
        }
        return result
    }

    override fun getModuleId(obj: Any?): String? {
        return if (obj is ResourceGroup) obj.moduleId else null
    }

    /**
     * Builds one exposure card per visible song, numbered from 1 by rank. The start is the index
     * of the first visible song in the loaded list. For example, if songs at indices 2 to 4 are
     * visible, the start is 2 and the positions are 3, 4 and 5. A missing holder or song falls
     * back to a start of 0.
     */
    override fun buildChildItems(obj: Any?, rankIndex: Int): MutableList<CardItem?>? {
        if (obj is ResourceGroup && holderRefs[rankIndex] != null) {
            val songs: MutableList<Song>? = holderRefs[rankIndex]!!.get()?.visibleSongs
            if (songs == null || songs.isEmpty()) {
                return null
            }
            val result: MutableList<CardItem?> = ArrayList<CardItem?>(songs.size)
            val visibleStartPosition = holderRefs[rankIndex]!!.get()?.indexOfSong(songs.get(0)) ?: 0
            for (i in songs.indices) {
                val song = songs.get(i)
                val cardItem = CardItem(
                    this.getModuleId(obj), obj.name,
                    ResourceTypeMapper.getTypeReportString("2"), song.songId, visibleStartPosition + i + 1,
                    song.songName, "", this.getDataSource(obj)
                )
                result.add(cardItem)
            }
            return result
        }
        return null
    }

    /**
     * The header card has an empty id and position 0. Its type comes from the first entry's
     * resourceType, and a null or empty list passes null to the mapper.
     */
    override fun buildHeaderItem(value: Any?, rankIndex: Int): CardItem? {
        if (value is ResourceGroup) {
            val list = value.getInfoList()
            var result: CardItem? = null
            result = CardItem(
                this.getModuleId(value), value.name,
                ResourceTypeMapper.getTypeReportString(list?.firstOrNull()?.resourceType),
                "", 0, "", "", this.getDataSource(value)
            )
            return result
        }
        return null
    }

    /**
     * Holds one rank card: its binding, the rank currently bound, the loaded songs and the inner
     * song list adapter.
     */
    class ViewHolder(binding: ItemSingleRankBinding) : SkinAwareViewHolder(binding.getRoot()) {
        var binding: ItemSingleRankBinding
        /**
         * Set by refreshPlayState; true when this rank matches what is playing.
         */
        var highlighted: Boolean = false
        var resourceInfo: ResourceInfo?
        var context: Context
        /**
         * When true, highlighting compares the rank id with the current song id; otherwise it
         * compares with the stored playing-list id.
         */
        private var useCurrentSongMode = false
        /**
         * The same list instance backs songAdapter, so changes to songs show only after a notify
         * call.
         */
        var songs: MutableList<Song> = ArrayList<Song>()
        private val songAdapter = MultiTypeAdapter(songs)
        var rankSongAdapter: RankSongAdapter
        /**
         * Page size requested from the API: 10 songs in landscape, 3 in portrait.
         */
        var spanCount: Int = if (SystemUtil.isLandScape()) 10 else 3
        /**
         * playIconRes is shown while this rank is highlighted and the player is playing;
         * pauseIconRes is shown otherwise.
         */
        var playIconRes: Int = R.drawable.rank_title_pause
        var pauseIconRes: Int = R.drawable.rank_title_play
        /**
         * Reused by visibleSongs for each visibility check, so that loop does not allocate a Rect
         * per child.
         */
        val tmpRect: Rect = Rect()

        init {
            this.binding = binding
            this.resourceInfo = null
            this.context = this.binding.getRoot().getContext()
            binding.titleText.setTypeface(Typeface.DEFAULT_BOLD)
            rankSongAdapter = RankSongAdapter(this.context)
            songAdapter.register<Song>(Song::class.java, rankSongAdapter)
            binding.songList.setHasFixedSize(true)
            // Nested scrolling is turned off, so the inner song list does not take scroll gestures
            // from the outer feed.
            binding.songList.setNestedScrollingEnabled(false)
            binding.songList.setAdapter(songAdapter)
        }

        val songCount: Int
            get() = songs.size

        // 当前在列表中可见的歌曲
        val visibleSongs: MutableList<Song>?
            get() {
                // Maps child view i of the song list to songs[i]. It returns null when the adapter
                // is empty, and an empty list when nothing is visible.
                val songCount = songAdapter.getItemCount()
                if (songCount > 0) {
                    val result: MutableList<Song> = ArrayList<Song>(songCount)
                    for (i in 0..<songCount) {
                        val v = binding.songList.getChildAt(i)
                        if (ViewTouchHelper.isViewVisible(v, tmpRect)) {
                            result.add(songs[i])
                        }
                    }
                    return result
                }
                return null
            }

        @SuppressLint("CheckResult")
        fun loadTopSongs(resourceInfo: ResourceInfo) {
            // Requests page 1 of the top list for this rank. The work runs on the IO scheduler and
            // the result is handled on the main thread, so songs and the adapter are only touched
            // there.
            val single = UltimateSongApi.getTopSongList(1, spanCount, resourceInfo.resourceId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            single.subscribe({ response: Response<SongList> ->
                songs.clear()
                if (response.data != null && response.data.list != null) {
                    val sourceSongs: MutableList<Song> = response.data.list ?: return@subscribe

                    // 硬编码处理：只在size=10时进行重新排序
                    if (sourceSongs.size == 10) {
                        for (i in sourceSongs.indices) {
                            // 使用排序映射工具进行重新排序
                            val mappedIndex = SortOrderMapper.mapSortOrder(i)
                            songs.add(sourceSongs[mappedIndex])
                        }
                    } else {
                        // 其他情况直接添加
                        songs.addAll(sourceSongs)
                    }

                }
                songAdapter.notifyDataSetChanged()
            }
                ) { _: Throwable? -> KGLog.d("get cover error") }
        }

        fun bind(group: ResourceGroup?, position: Int) {
            // group must be non-null because of the !!, and its first entry is the rank shown.
            val resourceInfo = group!!.list.get(0)
            if (null != resourceInfo) {
                // The previous rank is kept so the check below can tell a new rank from a rebind
                // of the same one.
                val previousInfo = this.resourceInfo
                this.resourceInfo = resourceInfo
                binding.titleText.setText(resourceInfo.resourceName)
                // Songs are fetched while this holder's list is empty or the rank has changed; a
                // rebind to the same rank keeps the songs already loaded.
                if (CollectionUtils.isEmpty(songs) || previousInfo?.resourceId != resourceInfo.resourceId) {
                    songs.clear()
                    songAdapter.notifyDataSetChanged()
                    this.loadTopSongs(resourceInfo)
                }

                binding.titleText.setTextColor(
                    SkinResourceManager.getInstance().getColor(
                        R.color.color_viper_title
                    )
                )
                //点击榜单进入详情页面
                binding.titleText.setOnClickListener(View.OnClickListener { v: View? ->
                    this.openRankDetail(
                        resourceInfo,
                        v
                    )
                })

                // A new listener is made on each bind, so song clicks always carry the rank bound
                // last.
                rankSongAdapter.setOnSongClickListener(RankSongClickListener(resourceInfo, this))
            }

            this.refreshSkin()
        }

        /**
         * Sets the same horizontal margin on both sides of each item, with no vertical margin in
         * landscape.
         */
        fun createItemDecoration(): RecyclerView.ItemDecoration {
            val itemMargin = if (SystemUtil.isLandScape()) 0 else context
                .getResources()
                .getDimensionPixelSize(R.dimen.home_rec_item_margin_hor)
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.set(
                        context
                            .getResources()
                            .getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), itemMargin, context
                            .getResources()
                            .getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), itemMargin
                    )
                }
            }
        }

        /**
         * Matches by identity, not equality. A song that is not found returns 0, which cannot be
         * told apart from the first song.
         */
        fun indexOfSong(song: Song): Int {
            val count = songs.size
            for (i in 0..<count) {
                if (songs.get(i) === song) {
                    return i
                }
            }
            return 0
        }

        // 根据当前播放的榜单刷新播放按钮状态
        fun refreshPlayState() {
            if (null != resourceInfo) {
                if (useCurrentSongMode) {
                    val curSong = UltimateSongPlayer.getInstance().curPlaySong
                    if (curSong != null) {
                        highlighted = (resourceInfo!!.resourceId == curSong.songId)
                    }
                } else {
                    // The stored id defaults to "", so with no saved list nothing is highlighted
                    // unless a resource id is itself empty.
                    highlighted = (resourceInfo!!.resourceId == MMKV.defaultMMKV()
                        .decodeString("cur_playing_list_id", ""))
                }
                // The icon and the label both need this rank to be highlighted and the player to
                // be playing; either one alone shows the idle state.
                binding.playButton.setImageDrawable(
                    SkinResourceManager.getInstance().getDrawable(
                        if (highlighted && UltimateSongPlayer.getInstance().isPlaying)
                            playIconRes
                        else
                            pauseIconRes
                    )
                )
                binding.playText.text =
                    if (highlighted && UltimateSongPlayer.getInstance().isPlaying) "暂停" else "播放"
            }
        }

        /**
         * Re-reads the title colour and vip icon from the skin manager, so calling it after a skin
         * change applies the new skin.
         */
        protected override fun refreshSkin() {
            binding.titleText.setTypeface(Typeface.DEFAULT_BOLD)
            binding.titleText.setTextColor(
                SkinResourceManager.getInstance().getColor(
                    R.color.color_viper_title
                )
            )
            binding.vipIcon.setImageDrawable(
                SkinResourceManager.getInstance().getDrawable(R.drawable.rank_viper_gold)
            )
        }

        /**
         * Builds a top-list entry from the resource, stores it as a JSON string under
         * "KEY_RANK_ENTITY", and launches RankFragment with it.
         */
        private fun openRankDetail(resource: ResourceInfo, view: View?) {
            val tops = TopListGroup.Tops()
            tops.topId = resource.resourceId
            tops.topName = resource.resourceName
            tops.headerUrl = resource.resourcePic
            val bundle = Bundle()
            bundle.putSerializable("KEY_RANK_ENTITY", GsonHelper.toJson2(tops))
            FragmentLauncher.startFragment(RankFragment::class.java, bundle)
        }

        private class RankSongClickListener(
            private val resource: ResourceInfo,
            private val viewHolder: ViewHolder
        ) : RankSongAdapter.OnSongClickListener {
            /**
             * songIndex becomes the event's rank start position, and the play source tracker is
             * extended with the rank's name.
             */
            override fun onSongClick(song: Song, songIndex: Int) {
                val resourceItemClickEvent = ResourceItemClickEvent(resource, true, true)
                resourceItemClickEvent.setRankStartPosition(songIndex)
                resourceItemClickEvent.setPlaySourceTrackerEvent(
                    viewHolder.rankSongAdapter.getPlaySourceTracker()
                        .append(resource.resourceName)
                )
                EventBus.getDefault().post(resourceItemClickEvent)
            }
        }
    }

    // 播放状态变化时刷新所有已绑定条目的播放按钮
    var playStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Refreshes every holder still reachable through holderRefs, skipping collected ones,
        // whatever the intent's action is.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getAction()
            val arr: SparseArray<WeakReference<ViewHolder>> = holderRefs
            for (i in 0..<arr.size()) {
                val key = arr.keyAt(i)
                val holder = arr.valueAt(i).get()
                if (holder != null) {
                    holder.refreshPlayState()
                }
            }
        }
    }

    companion object {
        private fun postResourceClick(
            resource: ResourceInfo,
            binder: SingleRankViewRecBinder,
            group: ResourceGroup,
            view: View?
        ) {
            // The third flag is true only for resources of type "11", and the tracker path is the
            // group name and the resource name joined by "/".
            val resourceItemClickEvent =
                ResourceItemClickEvent(resource, true, resource.resourceType == "11")
            resourceItemClickEvent.setPlaySourceTrackerEvent(
                binder.getPlaySourceTracker().append(group.name + "/" + resource.resourceName)
            )
            EventBus.getDefault().post(resourceItemClickEvent)
        }

        private fun triggerPlayClick(
            holder: ViewHolder,
            view: View?
        ) {
            // Runs the play button's own click listener, so a tap on the text acts exactly like a
            // tap on the button.
            holder.binding.playButton.callOnClick()
        }
    }
}
