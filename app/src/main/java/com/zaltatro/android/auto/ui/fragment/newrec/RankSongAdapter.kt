/*
 * Binds Song items to numbered rows that show a rank number, the song name, the artist and a
 * rounded cover. The number comes from the adapter position. In landscape with isRankNumbered set,
 * that position is first mapped through SortOrderMapper, so the number shown and the number
 * reported on a tap are the same value. A tap passes the song and that value to the listener set
 * through setOnSongClickListener.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.Song
import app.ui.binding.RankSongItemBinding
import skin.SkinResourceManager

/**
 * 排行榜单曲列表 Adapter。
 */
class RankSongAdapter(
    context: Context,
    var isRankNumbered: Boolean = false,
    var rankOffset: Int = 0
) : TrackedBinder<Song, RankSongAdapter.RankSongViewHolder>() {

    interface OnSongClickListener {
        fun onSongClick(song: Song, position: Int)
    }

    private var onSongClickListener: OnSongClickListener? = null
    /**
     * Holds the most recently created view holder and is reassigned on every onCreateViewHolder.
     */
    lateinit var holder: RankSongViewHolder

    fun setOnSongClickListener(listener: OnSongClickListener?) {
        onSongClickListener = listener
    }

    override fun onBindViewHolder(holder: RankSongViewHolder, song: Song) {
        val position = getPosition(holder)
        // For example, position 0 in portrait gives rankNum 0, which bind shows as "1".
        var rankNum = position
        if (SystemUtil.isLandScape() && isRankNumbered) {
            // 横屏编号模式：映射排行序号
            rankNum = SortOrderMapper.mapSortOrder(position)
        }
        holder.bind(song, rankNum)
        holder.itemView.setOnClickListener {
            // The listener gets rankNum, which is one less than the displayed number.
            onSongClickListener?.onSongClick(song, rankNum)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RankSongViewHolder {
        val binding = RankSongItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        this.holder = RankSongViewHolder(binding)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged")
        return this.holder
    }

    class RankSongViewHolder(
        var binding: RankSongItemBinding,
        var rankHighlight: Boolean = false
    ) : RecyclerView.ViewHolder(binding.root) {

        var context: Context

        init {
            this.context = binding.root.context
        }

        fun bind(song: Song?, position: Int) {
            // A null song leaves the row's previous content untouched.
            song ?: return
            // The stored value is zero-based and is shown one-based.
            binding.rankNumber.text = (position + 1).toString()
            binding.rankNumber.setTextColor(
                if (position < 3) {
                    Color.parseColor("#FF907258")
                } else {
                    SkinResourceManager.getInstance().getColor(R.color.color_bg_dobi_tab_text_color)
                }
            )
            binding.artist.text = song.singerName
            binding.songName.text = song.songName
            // Center-crops first and then rounds 8dp corners, so the corners are cut from the
            // cropped image.
            Glide.with(itemView.context).load(song.albumImg)
                .transform(
                    CenterCrop(),
                    RoundedCorners(SystemUtils.dip2px(8f))
                )
                .into(binding.coverImage)
        }
    }
}
