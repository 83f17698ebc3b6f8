/*
 * Shows each rank group as a card with a title, a tag icon, a play button and a nested list of
 * that rank's top songs. onBindViewHolder prepares the nested RankSongAdapter first, setting the
 * play tracker, the numbering mode, the layout manager and spanCount, and only then calls
 * bindRankInfo. That order matters because bindRankInfo fetches songs with spanCount as the page
 * size. A tap on a song posts a ResourceItemClickEvent on EventBus. A tap on the title opens
 * RankFragment with the rank serialized as JSON, and the play button forwards its click to the
 * status icon.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaltatro.android.auto.ui.fragment.rank.RankFragment
import com.zaltatro.android.common.GsonHelper
import com.zaltatro.common.base.FragmentLauncher
import com.zaltatro.common.utils.KGLog
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.entity.Song
import com.zaltatro.ultimatetv.entity.TopListGroup
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import app.ui.binding.RankRecycleItemBinding
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter
import skin.SkinResourceManager

/**
 * 排行榜分组列表 Adapter。
 */
class RankListAdapter(var gridMode: Boolean = false) : BaseResourceAdapter<ResourceInfo, RankListAdapter.RankGroupViewHolder>() {
    /**
     * Holds the most recently created view holder and is reassigned on every onCreateViewHolder.
     */
    lateinit var holder: RankGroupViewHolder

    init {
        // Swaps the play and pause icon fields inherited from BaseResourceAdapter for the
        // rank-specific drawables.
        this.pauseIconRes = R.drawable.rank_title_pause
        this.playIconRes = R.drawable.rank_title_play
    }

    override fun onBindViewHolder(holder: RankGroupViewHolder, resourceInfo: ResourceInfo) {
        super.onBindViewHolder(holder, resourceInfo)
        // Clears any item-level click listener, so the card reacts only through the play button,
        // the rank name and the song rows.
        holder.itemView.setOnClickListener(null)
        // The play button simulates a click on playStatusIcon, so the listener attached to that
        // icon handles both.
        holder.binding.playButton.setOnClickListener { v -> performCoverClick(holder, v) }
        // Extends the tracker with this group's name, so song taps report which rank they came
        // from.
        holder.songCardAdapter.setPlaySourceTracker(playSourceTracker.append(resourceInfo.resourceName))
        holder.songCardAdapter.isRankNumbered = gridMode
        // In landscape grid mode, 10 songs are requested and laid out in 5 columns, giving two
        // rows of five. Otherwise a vertical list of 5 songs in landscape or 3 in portrait is
        // used.
        if (gridMode && holder.isLandscape) {
            holder.spanCount = 10
            holder.binding.recyclerView.layoutManager =
                GridLayoutManager(holder.context, 5)
        } else {
            holder.spanCount = if (holder.isLandscape) 5 else 3
            holder.binding.recyclerView.layoutManager =
                LinearLayoutManager(holder.context)
        }
        holder.binding.recyclerView.invalidate()
        // Must run after spanCount is set, because loadTopSongs uses it as the page size.
        holder.bindRankInfo(resourceInfo, getPosition(holder))
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): RankGroupViewHolder {
        val binding = RankRecycleItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        this.holder = RankGroupViewHolder(binding)
        return this.holder
    }

    private fun performCoverClick(holder: RankGroupViewHolder, v: View) {
        holder.binding.playStatusIcon.callOnClick()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    class RankGroupViewHolder(binding: RankRecycleItemBinding) : BindingViewHolder<RankRecycleItemBinding>(binding) {

        var context: Context = binding.root.context
        var songs: MutableList<Song> = ArrayList()
        private var multiAdapter: MultiTypeAdapter
        var songCardAdapter: RankSongAdapter
        /**
         * This is only an initial value, since onBindViewHolder overwrites it before each load.
         */
        var spanCount = if (this.isLandscape) 5 else 3
        var icon: Drawable?

        @SuppressLint("CheckResult")
        fun loadTopSongs(resourceInfo: ResourceInfo) {
            // Requests page 1 holding spanCount songs for this rank id on the io scheduler and
            // handles the result on the main thread. Because the list is cleared first, a recycled
            // holder never mixes in the previous rank's songs.
            UltimateSongApi.getTopSongList(1, spanCount, resourceInfo.resourceId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ songList ->
                    songs.clear()
                    // notifyDataSetChanged runs whether or not data is present.
                    songList.data?.let {
                        // If the response has no data, the list stays empty.
                        songs.addAll(it.list)
                    }
                    multiAdapter.notifyDataSetChanged()
                }, {
                    KGLog.d("get cover error")
                    // On error the list is emptied as well, so a recycled holder shows no stale
                    // songs from another rank.
                    songs.clear()
                    multiAdapter.notifyDataSetChanged()
                })
        }

        fun bindRankInfo(resourceInfo: ResourceInfo?, position: Int) {
            // A null resourceInfo skips the text, the song load and both listeners, but the tag
            // icon below is still set.
            resourceInfo?.let {
                binding.rankNameText.text = it.resourceName
                loadTopSongs(it)
                binding.rankNameText.setOnClickListener { v ->
                    openRankDetail(it, v)
                }
                songCardAdapter.setOnSongClickListener(RankSongClickListener(it, this))
            }
            // The first group gets a skinned special icon, while every other group shares the
            // tinted icon built in init.
            if (position == 0) {
                binding.titleTagIcon.setImageDrawable(
                    SkinResourceManager.getInstance().getDrawable(R.drawable.rank_viper_icon)
                )
            } else {
                binding.titleTagIcon.setImageDrawable(icon)
            }
        }

        private fun openRankDetail(resourceInfo: ResourceInfo, v: View) {
            // Copies the rank's id, name and picture into a Tops object and passes it as a JSON
            // string under KEY_RANK_ENTITY for RankFragment to read.
            val tops = TopListGroup.Tops().apply {
                topId = resourceInfo.resourceId
                topName = resourceInfo.resourceName
                headerUrl = resourceInfo.resourcePic
            }
            val bundle = Bundle().apply {
                putSerializable("KEY_RANK_ENTITY", GsonHelper.toJson2(tops))
            }
            FragmentLauncher.startFragment(RankFragment::class.java, bundle)
        }

        class RankSongClickListener(
            private val resourceInfo: ResourceInfo,
            private val holder: RankGroupViewHolder
        ) : RankSongAdapter.OnSongClickListener {
            /**
             * The position is the rankNum chosen by RankSongAdapter, so in landscape numbered mode
             * it is the mapped order rather than the raw row index. It becomes the playback start
             * position of the posted event.
             */
            override fun onSongClick(song: Song, position: Int) {
                val resourceItemClickEvent =
                    ResourceItemClickEvent(resourceInfo, true, true)
                resourceItemClickEvent.rankStartPosition = position
                resourceItemClickEvent.playSourceTrackerEvent =
                    holder.songCardAdapter.playSourceTracker
                EventBus.getDefault().post(resourceItemClickEvent)
            }
        }

        init {
            // The nested list shares the songs list with the MultiTypeAdapter, so loadTopSongs
            // only has to mutate it and call notify.
            multiAdapter = MultiTypeAdapter(songs)
            binding.recyclerView.setHasFixedSize(true)
            // Nested scrolling is disabled so that drags scroll the outer list instead.
            binding.recyclerView.isNestedScrollingEnabled = false
            binding.recyclerView.adapter = multiAdapter
            songCardAdapter = RankSongAdapter(context)
            multiAdapter.register(Song::class.java, songCardAdapter)
            // mutate() gives this holder its own drawable state, so the color filter does not tint
            // other users of the same resource.
            icon = context.resources.getDrawable(R.drawable.rank_dolby_icon).mutate()
            val colorFilter = PorterDuffColorFilter(
                SkinResourceManager.getInstance().getColor(R.color.rank_icon_color),
                PorterDuff.Mode.SRC_IN
            )
            icon?.colorFilter = colorFilter
        }
    }
}
