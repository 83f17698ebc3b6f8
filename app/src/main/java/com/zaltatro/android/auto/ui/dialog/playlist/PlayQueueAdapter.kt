/*
 * Adapts PlayingListAdapter to the queue dialog: each row is a 60dp FrameLayout holding a
 * LeftImageRightTextWidget inset 7.5dp top and bottom, and binding and taps are handed to
 * SongItemViewHolder. Starting a song records a click trace first, then plays from that position.
 */
package com.zaltatro.android.auto.ui.dialog.playlist

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.evmedor.PlaySourceTracker2
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.fragment.player.PlayingListAdapter
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.widget.SkinAwareViewHolder
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.widget.block.LeftImageRightTextWidget
import com.zaltatro.ultimatetv.entity.Song

class PlayQueueAdapter(delegate: DelegateFragment?, fromCloud: Boolean, isDefault: Boolean, tracker: PlaySourceTracker2?) :
    PlayingListAdapter(delegate, fromCloud, isDefault, tracker) {
    override fun onBindViewHolder(holder: SkinAwareViewHolder, position: Int) {
        val songs: MutableList<Song> = this.songs
        // Out-of-range positions are skipped, so the row keeps whatever it last showed.
        if (position < 0 || position >= songs.size) {
            return
        }

        val h = holder as SongItemViewHolder
        val song = songs.get(position)

        h.bind(this, position, song)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkinAwareViewHolder {
        // A fresh id for every row lets SongItemViewHolder find its own widget inside the wrapper.
        val id = View.generateViewId()
        val newItem = LeftImageRightTextWidget(parent.getContext())
        val view = FrameLayout(parent.getContext())
        // E.g. a 60dp row minus 7.5dp above and below leaves 45dp for the widget.
        val height = SystemUtils.dip2px(60.0f)
        view.layoutParams = FrameLayout.LayoutParams(-1, height)
        val widgetLP = FrameLayout.LayoutParams(-1, -1)
        val verticalMargin = SystemUtils.dip2px(7.5f)
        widgetLP.setMargins(0, verticalMargin, 0, verticalMargin)
        newItem.setLayoutParams(widgetLP)
        newItem.setId(id)

        view.addView(newItem)
        return SongItemViewHolder(view, id)
    }

    /**
     * Reached from SongItemViewHolder after the song-info query succeeds; position indexes this
     * adapter's list.
     */
    override fun onPlaySong(position: Int, song: Song?) {
        AutoTraceUtils.traceClick("播控栏",true)
        playFromPosition(position)
    }
}
