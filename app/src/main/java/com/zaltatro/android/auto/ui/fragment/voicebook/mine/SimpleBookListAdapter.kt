/*
 * Adapter that lists book resources as text rows. Clicking a row opens SongListFragment2 with the
 * book packed as an Album, and clears the row's update count when the book is an UpdatableBook.
 * Each row's subtitles depend on its type: RecentAudioInfo shows play progress and the playing
 * indicator, AlbumGroup shows episode count and size, and UpdatableBook shows the last played
 * title and update count. Construction registers a skin listener, an observer on the fragment's
 * view lifecycle and a broadcast receiver. All three are removed in onDestroy, and skin or
 * play-state changes rebind every row.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.zaltatro.android.auto.db.KugouAutoDatabase
import com.zaltatro.android.auto.entity.UpdatableBook
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.fragment.recent.RecentAudioInfo
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.KGLog
import com.zaltatro.playerHD.R
import com.zaltatro.skincore.SkinManager
import com.zaltatro.skincore.SkinObserver
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.UltimateTv
import com.zaltatro.ultimatetv.data.entity.User
import com.zaltatro.ultimatetv.entity.Album
import com.zaltatro.ultimatetv.entity.BookResource
import model.AlbumGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import skin.SkinResourceManager
import app.ui.binding.AutoVoiceBookTextItemBinding
import app.evmedor.PlaySourceTracker2

/**
 * The init block reads fragment.viewLifecycleOwner, which on Android throws if the fragment has no
 * view yet. The adapter must therefore be built once the fragment's view exists.
 */
open class SimpleBookListAdapter<T : BookResource>(
    val fragment: DelegateFragment,
) : BaseQuickAdapter<T, SimpleBookListAdapter.BookViewHolder>(),
    SkinObserver.SkinChangeListener,
    DefaultLifecycleObserver {
    companion object {
        private const val TAG = "SimpleBookListAdapter"
    }


    /**
     * Page name passed to the click trace.
     */
    var pageName = ""
    /**
     * Reading this never yields null: when nothing is set, each read builds a new
     * PlaySourceTracker2.
     */
    open var playSourceTracker: PlaySourceTracker2? = null
        get() = field ?: PlaySourceTracker2()
    /**
     * When true, the click bundle also carries KEY_SONG_LIST_FROM.
     */
    var fromSongList = false
    /**
     * When true, the click bundle also marks the album page as opened from downloads.
     */
    var fromDownload = false
    /**
     * Both play-song and play-state broadcasts rebind every row, so the playing indicator follows
     * the player.
     */
    private val playStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            KGLog.d(TAG, "mBroadcastReceiver action = $action")
            when (action) {
                "com.zaltatro.ultimatetv.action.play_song_modified" -> {
                    notifyDataSetChanged()
                }

                "com.zaltatro.android.auto.music.playstatechanged" -> {
                    notifyDataSetChanged()
                }
            }
        }
    }

    init {
        setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener<T> {
            override fun onClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
                // A null item at the clicked position ends the click without tracing or
                // navigating.
                val item = getItem(position) ?: return
                // The trace uses a 1-based position, so position 0 is sent as "1".
                AutoTraceUtils.traceItemClick(pageName, item.resourceName, item.resourceId.toString(), "${position + 1}")
                val bundle = Bundle()
                val album = Album().apply {
                    // The album id comes from item.id, while the trace above uses resourceId.
                    this.albumId = item.id.toString()
                    this.albumImgSmall = item.resourcePic
                    this.albumName = item.resourceName
                }
                bundle.putBoolean("KEY_LONG_AUDIO_ALBUM", true)
                // Reading through the getter means a tracker always exists here, so append is
                // always called.
                val tracker = playSourceTracker
                bundle.putSerializable("PlaySourceTrackerEvent", tracker?.append(item.name))
                bundle.putSerializable("KEY_ALBUM", album)
                if (fromSongList) {
                    bundle.putInt("KEY_SONG_LIST_FROM", 8)
                }
                if (fromDownload) {
                    bundle.putString("KEY_ALBUM_PAGE_FROM", "download_long_audio")
                }
                fragment.startFragment(SongListFragment2::class.java, bundle)
                // The count is reset after navigation starts. The position is the one at click
                // time.
                if (item is UpdatableBook) {
                    resetUpdateCount(item, position)
                }
            }
        })
        // Runs during construction, so listeners are live as soon as the adapter exists.
        registerListeners()
    }

    /**
     * Returns true only when a song is playing, the item is non-null, and both song ids are equal
     * and non-null.
     */
    private fun isCurrentPlaying(item: RecentAudioInfo?): Boolean {
        val curPlaySong = UltimateSongPlayer.getInstance().getCurPlaySong()
        if (curPlaySong == null || item == null) {
            return false
        }
        return if (curPlaySong.songId != null && curPlaySong.songId == item.songId) {
            true
        } else {
            false
        }
    }

    /**
     * Switches a row between its playing look and its normal look.
     */
    private fun updateItemSelection(holder: BookViewHolder, selected: Boolean) {
        holder.itemView.setSelected(selected)
        holder.binding.playingMask.setBackgroundResource(
            if (selected) {
                R.drawable.richan_song_item_selector
            } else {
                0
            }
        )
        if (selected) {
            holder.binding.lottiePlayState.setVisibility(View.VISIBLE)
            // INVISIBLE rather than GONE keeps the number's space, so the row layout does not
            // shift when the animation takes its place.
            holder.binding.tvNum.setVisibility(View.INVISIBLE)
            // The animation is running only while the player is playing. A paused player leaves
            // the icon shown but still.
            if (UltimateSongPlayer.getInstance().isPlaying()) {
                holder.binding.lottiePlayState.playAnimation()
            } else {
                holder.binding.lottiePlayState.pauseAnimation()
            }
            holder.binding.tvTitle.setTextColor(Color.parseColor("#00a9ff"))
        } else {
            holder.binding.lottiePlayState.cancelAnimation()
            holder.binding.lottiePlayState.setVisibility(View.INVISIBLE)
            holder.binding.tvNum.setVisibility(View.VISIBLE)
            // The unselected title color comes from the skin resources, so it changes after a skin
            // update rebinds the rows.
            holder.binding.tvTitle.setTextColor(SkinResourceManager.getInstance().getColor(R.color.song_item_song_name_color))
        }
    }

    private fun registerListeners() {
        SkinManager.getInstance().addListener(this)
        fragment.viewLifecycleOwner.lifecycle.addObserver(this)
        val filter = IntentFilter().apply {
            addAction("com.zaltatro.ultimatetv.action.play_song_modified")
            addAction("com.zaltatro.android.auto.music.playstatechanged")
        }
        BroadcastUtil.registerMultiReceiver(playStateReceiver, filter)
    }

    /**
     * Works only when the count is above 0 and a user is logged in. Otherwise nothing happens and
     * the item is left as it is.
     */
    private fun resetUpdateCount(item: UpdatableBook?, adapterPosition: Int) {
        if (item != null && item.updateCount > 0) {
            val programId = item.id.toString()
            val loginUser: User? = UltimateTv.getInstance().getLoginUser()
            val userId: String? = loginUser?.userId
            if (userId != null) {
                // The database write runs on a new thread. The item and its row are updated on the
                // main thread only after the write succeeds.
                Observable.fromCallable {
                    clearUpdateFlag(userId, programId)
                }.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        item.updateCount = 0
                        // Rebinds only the clicked row. With updateCount now 0, the UpdatableBook
                        // branch hides its update text.
                        notifyItemChanged(adapterPosition)
                        KGLog.i(
                            TAG, "resetUpdateCountIfNeeded," +
                                    " userId:" + userId +
                                    " programId:" + programId +
                                    ", updateCount:" + item.updateCount
                        )
                    }, { e ->
                        KGLog.e(TAG, "resetUpdateCountIfNeeded err: " + e.stackTraceToString())
                    })
            }
        }
    }

    private fun clearUpdateFlag(userId: String, programId: String) {
        KugouAutoDatabase.getInstance().longAudioDao().clearUpdateCount(userId, programId)
    }

    /**
     * When needAdd is true the list replaces the adapter's contents. When it is false the items
     * are appended to the current ones.
     */
    fun submitBooks(needAdd: Boolean, result: List<T>) {
        if (needAdd) {
            submitList(result)
        } else {
            addAll(result)
        }
    }

    override fun onBindViewHolder(holder: BookViewHolder, position: Int, item: T?) {
        // A null item returns early and leaves the recycled row showing its previous content.
        item ?: return
        holder.binding.tvNum.setText("${position + 1}")
        holder.binding.tvTitle.setText(item.name)
        // Rows are recycled, so subTitle3 is hidden first. Only AlbumGroup shows it, and the
        // UpdatableBook branch relies on this default.
        holder.binding.subTitle3.setVisibility(View.GONE)
        if (item is RecentAudioInfo) {
            holder.binding.subTitle1.setText(item.songName)
            holder.binding.subTitle2.setVisibility(View.VISIBLE)
            holder.binding.subTitle3.setVisibility(View.GONE)
            // Example: position 30000 and duration 120000 give 0.25 × 100, so the row shows
            // "已播25%".
            val progress = (item.position.toFloat() / item.duration.toFloat() * 100).toInt()
            holder.binding.subTitle2.setText("已播${progress}%")
            // Only RecentAudioInfo rows call updateItemSelection.
            val curPlaying: Boolean = isCurrentPlaying(item)
            updateItemSelection(holder, curPlaying)
        } else if (item is AlbumGroup) {
            holder.binding.subTitle1.setText("${item.count}集")
            holder.binding.subTitle2.setVisibility(View.GONE)
            holder.binding.subTitle3.setVisibility(View.VISIBLE)
            // totalSize is divided by 1024 twice. Example: 5242880 becomes 5.00, shown as "5.00
            // M".
            val sizeMb = item.totalSize.toFloat() / 1024F / 1024F
            holder.binding.subTitle3.setText(String.format("%.2f M", sizeMb))
        } else if (item is UpdatableBook) {
            val lastPlayedTitle = item.lastPlayedTitle
            // Falls back to fixed text when the book has no last played title.
            holder.binding.subTitle1.setText(lastPlayedTitle ?: "未播过")
            // Example: updateCount 3 shows "3更新". At 0 the line is hidden.
            if (item.updateCount > 0) {
                holder.binding.subTitle2.setText(item.updateCount.toString() + "更新")
                holder.binding.subTitle2.setVisibility(View.VISIBLE)
            } else {
                holder.binding.subTitle2.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Removes the skin listener, this observer and the broadcast receiver once the fragment's view
     * is destroyed, so none of them outlive the view.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        KGLog.d(TAG, "onDestroy owner: $owner")
        SkinManager.getInstance().removeListener(this)
        fragment.viewLifecycleOwner.lifecycle.removeObserver(this)
        BroadcastUtil.unregisterMultiReceiver(playStateReceiver)
    }

    /**
     * Every row uses the same holder type, so context and viewType are not used.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): BookViewHolder {
        return BookViewHolder(parent)
    }

    /**
     * A skin change rebinds every row so colors taken from skin resources are read again.
     */
    override fun onSkinUpdate(obj: Any?) {
        notifyDataSetChanged()
    }


    /**
     * The binding is inflated with the parent's context and not attached, because RecyclerView
     * attaches the row itself.
     */
    class BookViewHolder(
        parent: ViewGroup,
        val binding: AutoVoiceBookTextItemBinding = AutoVoiceBookTextItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The animation asset is set once per holder, not on every bind.
            binding.lottiePlayState.setAnimation("lottie/playing_anim.json")
        }
    }
}
