/*
 * Shows combined search results as one row per group, where each item is a list of results whose
 * first element picks the row's title and child adapter. Child adapters and expand states sit in
 * maps keyed by the group list itself, so a rebound row reuses its child adapter and keeps its
 * expanded state until clearCaches empties both maps. The expand button tells the group's child
 * adapter to show more, the show-all button passes a type string to typeSelectedListener, and the
 * song group's play-all button posts a SongListClickEvent with the whole group. Every click is
 * traced with the current keyword and the tracker returned by getTraceParams.
 */
package com.zaltatro.android.auto.ui.fragment.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.zaltatro.AppPrefs
import com.zaltatro.android.auto.entity.SongListInfo
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListAdapter
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.utils.LongAudioConverter
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.event.SongListClickEvent
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.Album
import com.zaltatro.ultimatetv.entity.LongAudio
import com.zaltatro.ultimatetv.entity.Playlist
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.entity.Singer
import com.zaltatro.ultimatetv.entity.Song

import app.evmedor.PlaySourceTracker2
import app.ui.binding.SearchResultItemBinding
import de.greenrobot.event.EventBus
import skin.SkinResourceManager

/**
 * 综合search result adapter
 */
class OverallSearchResultAdapter(private val fragment: DelegateFragment) :
    BaseQuickAdapter<List<Any>, OverallSearchResultAdapter.OverallViewHolder>() {

    /**
     * Keys are the group lists, so lookups use List equality: a group with equal contents finds
     * the same adapter, while different contents build a new one.
     */
    private val childAdapters = mutableMapOf<List<Any>, RecyclerView.Adapter<*>>()

    /**
     * Lets a rebound row keep its expand button hidden once its group has been expanded.
     */
    private val expandStates = mutableMapOf<List<Any>, State>()

    /**
     * Receives the type chosen by show-all, for example "album" for a group whose first element is
     * an Album.
     */
    var typeSelectedListener: ((String) -> Unit)? = null
    var keyword: String = ""

    init {

        addOnItemChildClickListener(
            R.id.btn_expand,
        ) { adapter, view, position ->
            val item = getItem(position) ?: return@addOnItemChildClickListener

            // 分组不应为空
            item.firstOrNull()!!
            // The first expand creates the state and later ones set the existing flag. Either way,
            // shouldShowExpandButton returns false for this group from then on.
            val info = expandStates[item]
            if (info == null) {
                expandStates[item] = State(expanded = true)
            } else {
                info.expanded = true
            }
            val adapter = childAdapters[item]
            if (adapter != null) {
                // Only these two child adapter kinds grow their lists. The button is still hidden
                // for any cached adapter, whatever its kind.
                when (adapter) {
                    is ConcreteBizAdapter -> {
                        adapter.showMore()
                    }
                    is LimitedSongAdapter -> {
                        adapter.expandLimit()
                    }
                }
                view.visibility = View.GONE
            }
            AutoTraceUtils.traceClickEvent("综合", "展开更多", "", getTraceParams().getPrimarySource(), getTraceParams().getSecondarySource(),null,"展开更多",keyword)
        }

        addOnItemChildClickListener(
            R.id.btn_show_all,
        ) { adapter, view, position ->
            val item = getItem(position) ?: return@addOnItemChildClickListener

            val bizType = item.firstOrNull()
            // The group's first element decides the type, so an empty group or an unlisted class
            // reports "all".
            val type = when (bizType) {
                is Song -> "song"
                is Playlist -> "song_list"
                is Album -> "album"
                is Singer -> "singer"
                is LongAudio -> "long_audio"
                else -> "all"
            }
            typeSelectedListener?.invoke(type)
            AutoTraceUtils.traceClickEvent("综合", "查看全部", "", getTraceParams().getPrimarySource(), getTraceParams().getSecondarySource(),null,"查看全部",keyword)
        }
    }

    private var reportListener: BaseSongListAdapter.ClickReportListener? = null

    /**
     * Returns the cached adapter when one exists. Otherwise it builds a LimitedSongAdapter for
     * song groups and a ConcreteBizAdapter for everything else, then caches it. The keyword,
     * tracker and report listener are copied in only at creation, so later changes do not reach an
     * adapter that is already cached.
     */
    private fun getOrCreateAdapter(
        key: String,
        list: List<Any>,
        bizType: Any,
        traceParams: PlaySourceTracker2?
    ): RecyclerView.Adapter<*> {
        var adapter = childAdapters[list]
        if (adapter != null) return adapter

        adapter = if (bizType is Song) {
            LimitedSongAdapter(fragment).apply {
                // Casts every element to Song, so a song group holding any other type throws
                // ClassCastException here.
                setSongs(true, list.map { it as Song })
                // The search keyword serves as both the id and the name of this song list.
                val resourceInfo = ResourceInfo().apply {
                    resourceId = keyword
                    resourceType = "TYPE_SEARCH_SONG"
                    resourceName = keyword
                }
                val songListInfo = SongListInfo(resourceInfo).apply {
                    type = 1
                    source = 30
                    count = list.size
                }
                setResourceInfo(songListInfo)
                setPlaySourceTracker(traceParams)
                setClickReportListener(reportListener)
            }
        } else {
            ConcreteBizAdapter(fragment).apply {
                setPlaySourceTracker(traceParams)
                searchKeyword = keyword
                submitList(list)
            }
        }

        childAdapters[list] = adapter
        return adapter
    }

    /**
     * A group of 8 not yet expanded shows the button, and a group of 5 never does. After the first
     * expand, a group of 8 no longer shows it either.
     */
    private fun shouldShowExpandButton(key: String, list: List<Any>): Boolean {
        // 已展开过就不再显示展开按钮
        val expanded = expandStates[list]?.expanded == true
        if (expanded) return false
        return list.size > 5 // 首次达到阈值时显示展开按钮
    }

    override fun onBindViewHolder(
        holder: OverallViewHolder,
        position: Int,
        item: List<Any>?
    ) {
        // Null or empty groups return before any view is touched.
        if (item == null || item.isEmpty()) return

        val bizType = item.first()
        val key = bizType.javaClass.name
        // These three visibilities are reset on every bind because holders are recycled. For
        // example, a holder that hid its title for a single singer must show it again for another
        // group.
        holder.binding.title.visibility = View.VISIBLE
        holder.binding.buttonContainer.visibility = View.VISIBLE
        holder.binding.llPlayAll.visibility = View.GONE

        when (bizType) {
            is Song -> {
                holder.binding.title.text = "单曲"
                holder.binding.llPlayAll.visibility = View.VISIBLE
                // The play-all background, icon and text color come from SkinResourceManager
                // rather than the layout.
                holder.binding.llPlayAll.background =SkinResourceManager.getInstance().getDrawable(R.drawable.bg_play_all)
                holder.binding.ivPlayAll.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_play_all))
                holder.binding.tvPlayAll.setTextColor(SkinResourceManager.getInstance().getColor(R.color.search_play_all_text_color))
                // 设置点击事件
                holder.binding.llPlayAll.setOnClickListener { view ->
                    onPlayAllClick(item, bizType,view)
                }
            }

            is Playlist -> {
                holder.binding.title.text = "歌单"
            }

            is Album -> {
                holder.binding.title.text = "专辑"
            }

            is Singer -> {
                holder.binding.title.text = "歌手"
                // A singer group with exactly one entry hides both its title and its button row.
                if (item.size == 1) {
                    holder.binding.title.visibility = View.GONE
                    //如果只有一个歌手，则隐藏按钮
                    holder.binding.buttonContainer.visibility = View.GONE
                }
            }

            is LongAudio -> {
                holder.binding.title.text = "听书"
            }
        }
        val recyclerView = holder.binding.recyclerView
        // Each bind attaches the cached child adapter for this group, so a recycled holder shows
        // this group's list and not the last one it held.
        recyclerView.adapter = getOrCreateAdapter(key, item, bizType,traceParams)

        val shouldShowExpand = shouldShowExpandButton(key, item)
        holder.binding.btnExpand.visibility =
            if (shouldShowExpand) View.VISIBLE else View.GONE

        // Only singer groups get 20dp of bottom padding, converted to pixels. All other groups
        // reset the padding to 0.
        val bizPadding = if (bizType is Singer) SystemUtils.dip2px(20.0f) else 0
        holder.binding.recyclerView.setPadding(0, 0, 0, bizPadding)
    }

    /**
     * After this, the next bind of every group builds a new child adapter, and the expand button
     * shows again for groups of more than five.
     */
    fun clearCaches() {
        childAdapters.clear()
        expandStates.clear()
    }

    class OverallViewHolder(parent: ViewGroup,  val binding: SearchResultItemBinding= SearchResultItemBinding
        .inflate(LayoutInflater.from(parent.context),parent,false)) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): OverallViewHolder {
        return OverallViewHolder(parent)
    }

    fun setReportListener(listener: BaseSongListAdapter.ClickReportListener) {
        reportListener = listener
    }

    private var traceParams: PlaySourceTracker2? = null

    /**
     * Creates a tracker from an empty string on first use if none was set, so trace calls always
     * get a non-null tracker.
     */
    fun getTraceParams(): PlaySourceTracker2 {
        if(traceParams == null){
            traceParams = PlaySourceTracker2("")
        }
        return traceParams!!
    }
    /**
     * Passing null makes the next getTraceParams call create a fresh tracker. Child adapters
     * already cached keep the tracker they were built with.
     */
    fun setTraceParams(traceParams: PlaySourceTracker2?) {
        this.traceParams = traceParams

    }



    private fun onPlayAllClick(item: List<Any>, bizType: Any,view:View) {
        AutoTraceUtils.traceClickEvent("综合", "播放全部", "", getTraceParams().getPrimarySource(), getTraceParams().getSecondarySource(),null,"播放全部",keyword)
        // Builds a list description with the same type 1 and source 30 that getOrCreateAdapter
        // gives its song child adapter. Here the resource info comes from LongAudioConverter
        // instead.
        val songListInfo = SongListInfo(
            LongAudioConverter.createResourceInfo(keyword)
        ).apply {
            type = 1
            source = 30
            count = item.size
        }
        // Posts the whole group as songs, starting at index 0. Any element that is not a Song
        // would throw on the cast.
        EventBus.getDefault().post(
                SongListClickEvent(
                    songListInfo,
                    item.map { it as Song },
                    0,
                    getTraceParams()
                )
            )
        // bizType is the group's first element, so the first song's id is the one saved.
        AppPrefs.saveRecommendSongId((bizType as Song).songId)
    }

    fun getFragment() = fragment

    private data class State(
        var expanded: Boolean = false
    )

}
