/*
 * Builds the queue panel once per view. It adds the top margin to the root padding, titles the
 * panel with the queue size, fills a PlayingListAdapter with the player's queue and scrolls to the
 * current index. onStart then lays the dialog out as a queue panel. The binding is held only from
 * onCreateView until onDestroyView.
 */
package com.zaltatro.android.auto.ui.fragment.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.evmedor.PlaySourceTracker2
import app.ui.binding.DialogQueueBinding
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.android.auto.ui.dialog.layOutAsQueuePanel
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase
import com.zaltatro.ultimatetv.UltimateSongPlayer

/**
 * The song play queue of the player page, shown below the given top margin. It lists the player's queue through
 * PlayingListAdapter (a tap plays from that song) with the playing song in view.
 */
class PlayQueuePopDialog(
    private val host: DelegateFragment,
    private val playSourceTracker: PlaySourceTracker2,
    private val topMargin: Int
) : AbsDriveDialogFragment() {

    companion object {
        val TAG: String = "PlayQueuePopDialog"
    }

    private var binding: DialogQueueBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogQueueBinding.inflate(inflater, container, false)
        binding = b
        // The margin is added to the padding already there. For example, 24 px of padding and a 60
        // px margin give 84 px above the list.
        b.root.setPadding(b.root.paddingLeft, b.root.paddingTop + topMargin, b.root.paddingRight, b.root.paddingBottom)
        // A null queue becomes an empty list, which gives a count of 0 in the title and an empty
        // adapter.
        val queue = UltimateSongPlayer.getInstance().queue ?: emptyList()
        b.tvTitle.text = "播放列表(" + queue.size + ")"
        // Pull-to-refresh is turned off, so the list only shows the queue.
        b.rvQueue.setMode(PullToRefreshBase.Mode.DISABLED)
        b.rvQueue.setLayoutManager(LinearLayoutManager(inflater.context))
        val adapter = PlayingListAdapter(host, false, false, playSourceTracker)
        adapter.updateData(false, queue)
        b.rvQueue.setAdapter(adapter)
        val current = UltimateSongPlayer.getInstance().currentIndex
        // The scroll happens only for an index inside the queue, so -1 or an index past the end is
        // ignored.
        if (current in queue.indices) {
            b.rvQueue.refreshableView.scrollToPosition(current)
        }
        return b.root
    }

    override fun onStart() {
        super.onStart()
        // Running this in onStart means the panel layout is applied each time the dialog starts,
        // once the dialog window exists.
        dialog?.layOutAsQueuePanel()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
