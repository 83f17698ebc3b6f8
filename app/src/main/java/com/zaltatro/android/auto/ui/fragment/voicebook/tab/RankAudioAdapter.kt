/*
 * Binds a fixed list of rank audio items into RecyclerView rows that show a rounded cover, a name,
 * a rank badge for the first four rows and, in portrait only, a play button. Clicks don't start
 * playback here. Both the row and the play button wrap the item in a ResourceInfo and post a
 * ResourceItemClickEvent on the default EventBus, differing only in the play flag. The play icon
 * comes from comparing the item's programId with the id stored in MMKV under cur_playing_list_id,
 * together with the player's playing state.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemRankAudioBinding
import com.zaltatro.android.appwidget.WidgetEnvironment
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.entity.RankLongAudio
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.glide.utils.ImageLoader
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus
import skin.SkinResourceManager

class RankAudioAdapter(val rankItems: List<RankLongAudio>) :
    RecyclerView.Adapter<RankAudioAdapter.RankAudioViewHolder>() {

    override fun onBindViewHolder(holder: RankAudioViewHolder, position: Int) {
        holder.bind(rankItems[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankAudioViewHolder {
        val binding =
            ItemRankAudioBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RankAudioViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return rankItems.size
    }

    inner class RankAudioViewHolder(private val binding: ItemRankAudioBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RankLongAudio, position: Int) {
            // Landscape drops the row background, padding and play button. Portrait gets a skinned
            // background, 7dp padding on every side and a visible play icon. Both branches set
            // each of these properties, so a recycled holder never keeps the other orientation's
            // look.
            val isHL = SystemUtil.isLandScape()
            binding.root.setBackgroundDrawable(
                if (isHL) null else SkinResourceManager.getInstance().getDrawable(R.drawable.auto_home_bg_song_item)
            )
            // Listeners are set again on every bind, so a recycled holder's click reports the item
            // it currently shows, not the one it was first bound to.
            binding.root.setOnClickListener {
                onItemClick(item, this, it)
            }
            binding.playIv.setOnClickListener {
                onItemActionClick(item, this, it)
            }
            if (isHL) {
                binding.root.setPadding(0, 0, 0,0)
                binding.playIv.visibility = View.GONE
            } else {
                SystemUtils.dip2px(7f).let {
                    binding.root.setPadding(it, it, it, it)
                }
                binding.playIv.visibility = View.VISIBLE
                updatePlayingIcon(binding.playIv, item.programId)
            }
            ImageLoader.loadRoundedImage(
                item.programImg, R.drawable.byd_def_list_cover, binding.cover,
                WidgetEnvironment.context, true, SystemUtils.dip2px(25f)
            )
            // Badges exist only for positions 0 to 3. Later rows clear the image, so a holder
            // recycled from position 1 to position 7 drops its top-2 badge instead of showing a
            // stale one.
            when (position) {
                0 -> binding.indexIv.setImageResource(R.drawable.ic_long_audio_top_1)
                1 -> binding.indexIv.setImageResource(R.drawable.ic_long_audio_top_2)
                2 -> binding.indexIv.setImageResource(R.drawable.ic_long_audio_top_3)
                3 -> binding.indexIv.setImageResource(R.drawable.ic_long_audio_top_4)
                else -> binding.indexIv.setImageDrawable(null)
            }
            binding.audioName.text = item.programName
        }

        private fun onItemClick(item: RankLongAudio, holder: RankAudioViewHolder, v: View) {
            val resourceInfo =
                ResourceInfo().apply {
                    resourceType = "11"
                    resourceId = item.programId
                    resourceName = item.programName
                    resourcePic = item.programImg
                    playCount = item.playCount
                }
            // false marks a plain row tap, while the play-button path posts the same ResourceInfo
            // with true.
            holder.postClickEvent(resourceInfo, false)
        }

        private fun onItemActionClick(item: RankLongAudio, holder: RankAudioViewHolder, v: View) {
            val resourceInfo =
                ResourceInfo().apply {
                    resourceType = "11"
                    resourceId = item.programId
                    resourceName = item.programName
                    resourcePic = item.programImg
                    playCount = item.playCount
                }
            holder.postClickEvent(resourceInfo, true)
        }

        private fun postClickEvent(info: ResourceInfo, isPlay: Boolean) {
            val event =
                ResourceItemClickEvent(info, isPlay, true)
            EventBus.getDefault().post(event)
        }

        /**
         * A null view returns without change. The pause icon appears only when this item's id
         * equals the stored current-list id and the player reports it is playing. A matching id
         * while paused, or any id mismatch, shows the play icon.
         */
        fun updatePlayingIcon(imageView: ImageView?, curResourceInfoId: String) {
            if (imageView == null) {
                return
            }

            val curPlayResourceInfoId =
                MMKV.defaultMMKV().decodeString("cur_playing_list_id", "")
            val flag = curResourceInfoId == curPlayResourceInfoId
            imageView.setImageDrawable(
                SkinResourceManager.getInstance().getDrawable(
                    if (flag && UltimateSongPlayer.getInstance().isPlaying) R.drawable.ic_home_singer_pause else R.drawable.ic_home_singer_play
                )
            )
        }
    }
}
