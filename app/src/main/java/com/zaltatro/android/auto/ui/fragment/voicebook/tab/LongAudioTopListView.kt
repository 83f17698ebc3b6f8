/*
 * Shows a short ranked list of long-audio items, loads it once when the view is built, and
 * re-marks the playing item whenever a play-state broadcast arrives. initView sets up the view for
 * the screen orientation. Landscape gets full-size params, padding, a skinned background and a
 * one-column list. Portrait wraps its height and uses a two-column grid. loadLongAudioData trims
 * the fetched ranking to 3 or 4 entries, caches it and binds it to a RankAudioAdapter. The
 * receiver is registered on attach and removed on detach, so refreshes happen only while the view
 * is in a window.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.common.LongAudioCacheManager
import com.zaltatro.common.broadcast.BroadcastUtil
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateSongPlayer
import com.zaltatro.ultimatetv.entity.RankLongAudio
import com.tencent.mmkv.MMKV
import app.ui.binding.LongAudioTopListBinding
import kotlin.math.min
import app.evmedor.PlaySourceTracker2
import skin.SkinResourceManager

/**
 * 有声书-榜单
 */
class LongAudioTopListView : ConstraintLayout {

    /**
     * Assigned first thing in initView, which every constructor calls, so later code can use it
     * without a check.
     */
    private lateinit var layoutBinding: LongAudioTopListBinding

    /**
     * Stays null until the rank list arrives, and refreshPlayingState does nothing before then.
     */
    private var adapter: RankAudioAdapter? = null

    /**
     * Either set by a caller or created on demand by getPlaySourceTrackerEvent.
     */
    private var playSourceTrackerEvent: PlaySourceTracker2? = null

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        // Attaching to this view makes the binding root a child of it.
        layoutBinding = LongAudioTopListBinding.inflate(LayoutInflater.from(context), this, true)
        val isLand = SystemUtil.isLandScape()
        layoutParams = if (isLand) LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) else LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutBinding.root.setPadding(if (isLand) SystemUtils.dip2px(15f) else 0,
            if (isLand) SystemUtils.dip2px(12f) else 0,
            if (isLand) SystemUtils.dip2px(15f) else 0,
            if (isLand) SystemUtils.dip2px(10f) else 0)
        layoutBinding.root.background = if (isLand) SkinResourceManager.getInstance().getDrawable(R.drawable.auto_long_audio_bg_item) else null
        // Portrait uses a two-span grid, which SpacingDecoration needs before it adds any offset.
        layoutBinding.topListView.layoutManager = if (isLand) LinearLayoutManager(context) else GridLayoutManager(context, 2)
        layoutBinding.topListView.overScrollMode = OVER_SCROLL_NEVER
        layoutBinding.topListView.addItemDecoration(SpacingDecoration(isLand))
        // isLand is captured once at init, so the click handlers do not recheck the orientation if
        // it changes later.
        layoutBinding.moreIcon.setOnClickListener {
            onTopButtonClick(isLand, this, it)
        }
        layoutBinding.topListInfo.setOnClickListener {
            onMoreButtonClick(isLand, this, it)
        }
        loadLongAudioData()
    }

    private fun onTopButtonClick(isLand: Boolean, longAudioTopListView: LongAudioTopListView, view: View) {
        // The orientation argument is "2" in landscape and "3" otherwise.
        AutoTraceUtils.traceModuleClick(
            "\u542c\u4e66-\u699c\u5355", "\u66f4\u591a",
            "\u5c0f\u8bf4\u70ed\u64ad\u699c", "",
            "",
            if (isLand) "2" else "3", "11", "", ""
        )
        // Navigation takes the tracker, which is created here if no caller supplied one.
        LongAudioCategoryFragment.startByRank(longAudioTopListView.getPlaySourceTrackerEvent())
    }

    private fun onMoreButtonClick(isLand: Boolean, longAudioTopListView: LongAudioTopListView, view: View) {
        AutoTraceUtils.traceModuleClick(
            "\u542c\u4e66-\u699c\u5355", "\u66f4\u591a",
            "\u5c0f\u8bf4\u70ed\u64ad\u699c", "",
            "",
            if (isLand) "2" else "3", "11", "", ""
        )
        LongAudioCategoryFragment.startByRank(longAudioTopListView.getPlaySourceTrackerEvent())
    }

    private fun loadLongAudioData() {
        LongAudioRepository.fetchRankList()
            .subscribe {
                val list = mutableListOf<RankLongAudio>()
                // A null data or list leaves the list empty, and the adapter is then bound with
                // zero items.
                it.data?.list?.let { ls -> list.addAll(ls) }
                // Orientation is read again here rather than taken from initView. For example, 10
                // items in landscape keep the first 3, while 2 items in portrait keep min(2, 4) =
                // 2.
                val size = if (SystemUtil.isLandScape()) 3 else 4
                val sub = list.subList(0, min(list.size, size))
                // The same trimmed sublist is cached and bound, so the cache always matches what
                // is shown.
                LongAudioCacheManager.getInstance().setLongAudioList(sub)
                adapter = RankAudioAdapter(sub)
                layoutBinding.topListView.adapter = adapter
            }
    }

    private val playStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.zaltatro.android.auto.music.playstatechanged" == intent.action) {
                refreshPlayingState()
            }
        }
    }

    /**
     * Only holders that are currently bound are updated. findViewHolderForAdapterPosition returns
     * null for other positions, and those are skipped.
     */
    private fun refreshPlayingState() {
        adapter?.let { adapter ->
            val itemCount = adapter.itemCount
            for (position in 0 until itemCount) {
                val viewHolder = layoutBinding.topListView.findViewHolderForAdapterPosition(position)
                viewHolder?.let { holder ->
                    val audio = adapter.rankItems[position]
                    // The current list id is read from the default MMKV store on each item, and an
                    // item counts as current when its programId equals that id.
                    val cur_playing_list_id = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "")
                    val isSameAudio = audio.programId == cur_playing_list_id
                    val playIcon = holder.itemView.findViewById<ImageView>(R.id.iv_long_list_play)
                    updatePlayIcon(playIcon, isSameAudio)
                }
            }
        }
    }

    /**
     * The pause icon appears only if the item matches and the player is playing, so a matching but
     * paused item shows play. A null icon is ignored.
     */
    fun updatePlayIcon(iconPlay: ImageView?, isPlayingItem: Boolean) {
        iconPlay?.let { ip ->
            ip.setImageDrawable(if (isPlayingItem && UltimateSongPlayer.getInstance().isPlaying) SkinResourceManager.getInstance().getDrawable(R.drawable.ic_home_singer_pause) else SkinResourceManager.getInstance().getDrawable(R.drawable.ic_home_singer_play))
        }
    }

    /**
     * The first call with no tracker set creates one with an empty string and keeps it, and later
     * calls return that same instance.
     */
    fun getPlaySourceTrackerEvent(): PlaySourceTracker2 {
        if (playSourceTrackerEvent == null) {
            playSourceTrackerEvent = PlaySourceTracker2("")
        }
        return playSourceTrackerEvent!!
    }

    /**
     * Setting null makes the next getter call create a fresh tracker.
     */
    fun setPlaySourceTrackerEvent(event: PlaySourceTracker2?) {
        playSourceTrackerEvent = event
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged")
        // This registration is paired with the unregister in onDetachedFromWindow.
        BroadcastUtil.registerReceiver(playStateReceiver, intentFilter)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BroadcastUtil.unregisterReceiver(playStateReceiver)
    }

    class SpacingDecoration(private val isLand: Boolean) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Layouts that are not a grid leave outRect unchanged.
            val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: return
            val position = parent.getChildAdapterPosition(view)
            // With 2 spans, positions 0 and 2 count as the first column. RecyclerView.NO_POSITION
            // gives -1 % 2 = -1, so it counts as not first.
            val isFirstColumn = position % spanCount == 0
            val space = SystemUtils.dip2px(10f) // 间距
            // Only first-column items in portrait get a right gap of 10dp; every other case gets
            // zero.
            outRect.set(0, 0, if (isLand || !isFirstColumn) 0 else space, 0)
        }
    }
}
