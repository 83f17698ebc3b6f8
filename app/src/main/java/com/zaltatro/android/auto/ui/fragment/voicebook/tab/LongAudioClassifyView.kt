/*
 * Shows a grid of long-audio category tags with one extra tile added at the end. Tapping any tile,
 * or the more icon, opens LongAudioCategoryFragment with the full tag list. initView reads a
 * config switch that sets both the column count and how many tags are shown, then starts the tag
 * load. A load still pending on detach is cancelled and rerun on the next attach. The play-source
 * tracker is created lazily and passed to every fragment launch.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LongAudioClassifyBinding
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.common.config.CommonConfigKeys
import com.zaltatro.common.config.KGConfigManager
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTag
import app.evmedor.PlaySourceTracker2

class LongAudioClassifyView : ConstraintLayout {

    private lateinit var layoutBinding: LongAudioClassifyBinding
    private var longAudioTaskEnabled = false
    var longAudioCategoryTags: List<LongAudioCategoryTag>? = null
    /**
     * Non-null only while a tag request is still pending; it is cleared when the result arrives or
     * when the view detaches.
     */
    private var cancelTagRequest: (() -> Unit)? = null
    private var reloadTagsOnAttach = false

    // 播放来源埋点
    private var playSourceTracker: PlaySourceTracker2? = null
    /**
     * Creates a tracker with an empty source if none was set. Setting null makes the next call
     * create a fresh one.
     */
    fun getPlaySourceTrackerEvent(): PlaySourceTracker2 {
        if (playSourceTracker == null) {
            playSourceTracker = PlaySourceTracker2("")
        }
        return playSourceTracker!!
    }

    fun setPlaySourceTrackerEvent(playSourceTrackerEvent: PlaySourceTracker2?) {
        this.playSourceTracker = playSourceTrackerEvent
    }

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        initView(attributeSet)
    }

    private fun initView(attributeSet: AttributeSet?) {
        val isLandscape = SystemUtil.isLandScape()
        val spanCount: Int
        longAudioTaskEnabled = KGConfigManager.getInstance().getConfigAsBoolean(
            CommonConfigKeys.listen_switchparam_long_audio_task, false
        )
        // Columns and visible tags go together: 4 columns with 7 tags plus the extra tile make 8
        // items, and 5 columns with 9 plus the extra tile make 10. Either way that is two full
        // rows.
        spanCount = if (longAudioTaskEnabled) 4 else 5
        layoutBinding = LongAudioClassifyBinding.inflate(LayoutInflater.from(context), this, true)
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        layoutBinding.rvLongAudioClassify.layoutManager = GridLayoutManager(context, spanCount)
        layoutBinding.rvLongAudioClassify.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // In landscape the header and more icon are hidden, so the extra tile is the only way into
        // the full list.
        if (isLandscape) {
            layoutBinding.tvTopListInfo.visibility = View.GONE
            layoutBinding.ivMore.visibility = View.GONE
        } else {
            layoutBinding.tvTopListInfo.visibility = View.VISIBLE
            layoutBinding.ivMore.visibility = View.VISIBLE
        }
        layoutBinding.ivMore.setOnClickListener {
            onMoreClick()
        }
        val itemDecoration = GridSpacingDecoration()
        layoutBinding.rvLongAudioClassify.addItemDecoration(itemDecoration)
        loadCategoryTags()
    }

    private fun onMoreClick() {
        longAudioCategoryTags?.let {
            LongAudioCategoryFragment.startByCategory(it, 0, getPlaySourceTrackerEvent())
        }
    }

    private fun loadCategoryTags() {
        val request = LongAudioRepository.fetchCategoryTags().subscribe {
            cancelTagRequest = null
            // longAudioCategoryTags keeps the full list, but only the first maxItemSize tags are
            // shown. For example, 12 tags with the switch off show 9. If the response has no list,
            // the adapter is left unchanged.
            val datas = it.data?.list?.let {
                longAudioCategoryTags = it
                val maxItemSize = if (longAudioTaskEnabled) 7 else 9
                it.subList(0, minOf(it.size, maxItemSize)).toMutableList()
            }
            datas?.let {
                // Tiles with tagId "0" open the category screen at index 0.
                val moreItem = LongAudioCategoryTag()
                moreItem.tagId = "0"
                moreItem.tagName = "更多"
                it.add(moreItem)
                // The height is split into two rows around one 15dp gap. For example, 300px tall
                // with 15dp = 45px gives (300 - 45) / 2 = 127px per tile.
                val itemHeight =
                    (this@LongAudioClassifyView.measuredHeight - SystemUtils.dip2px(15f)) / 2
                layoutBinding.rvLongAudioClassify.adapter =
                    TagAdapter(itemHeight, it, object : TagAdapter.OnTagClickListener {
                        override fun onTagClick(item: LongAudioCategoryTag, index: Int) {
                            longAudioCategoryTags?.let {
                                AutoTraceUtils.trace(
                                    "听书-分类",
                                    "模块主推-进入",
                                    item.tagName,
                                    "",
                                    item.tagId,
                                    (index + 1).toString(),
                                    "11",
                                    "",
                                    ""
                                )
                                LongAudioCategoryFragment.startByCategory(
                                    it,
                                    if (item.tagId.equals("0")) 0 else index,
                                    getPlaySourceTrackerEvent()
                                )
                            }
                        }

                    })
            }
        }
        // A subscription that already finished is disposed, so no cancel action is stored for it.
        if (!request.isDisposed) cancelTagRequest = { request.dispose() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reloads only when a pending load was cancelled at the last detach.
        if (reloadTagsOnAttach) {
            reloadTagsOnAttach = false
            loadCategoryTags()
        }
    }

    override fun onDetachedFromWindow() {
        cancelTagRequest?.let {
            it()
            cancelTagRequest = null
            reloadTagsOnAttach = true
        }
        super.onDetachedFromWindow()
    }

    internal class GridSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val position = parent.getChildAdapterPosition(view)
            val spanCount = layoutManager.spanCount
            // With 4 columns, position 5 is column 1, row 1, so it gets 15dp left and top offsets.
            // Position 4 is column 0, row 1, so it gets only the top offset.
            val isFirstColumn = position % spanCount == 0
            val isFirstRow = position / spanCount == 0
            val spacing = SystemUtils.dip2px(15f)
            // Only left and top gaps are set, so the outer edges of the grid get no padding.
            outRect.set(
                if (isFirstColumn) 0 else spacing,
                if (isFirstRow) 0 else spacing,
                0,
                0,
            )
        }

    }
}
