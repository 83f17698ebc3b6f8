package com.zaltatro.android.auto.ui.fragment.mv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.DialogQueueBinding
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment
import com.zaltatro.android.auto.ui.dialog.layOutAsQueuePanel
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateMvPlayer

/**
 * The MV play queue, shown below the page's top offset in a panel at the page's end (half the screen wide, the
 * window's height). A tap plays the MV (or pauses / resumes the current one) through MvListAdapter and closes the
 * queue.
 */
class MvPlayQueuePopDialog(private val host: DelegateFragment, private val topOffset: Int) : AbsDriveDialogFragment() {

    companion object {
        val dialogTag: String = "MvPlayQueuePopDialog"
    }

    private var binding: DialogQueueBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogQueueBinding.inflate(inflater, container, false)
        binding = b
        b.root.setPadding(b.root.paddingLeft, b.root.paddingTop + topOffset, b.root.paddingRight, b.root.paddingBottom)
        b.tvTitle.text = getString(R.string.mv_play_queue_title)
        b.rvQueue.setLayoutManager(LinearLayoutManager(inflater.context))
        val adapter = MvListAdapter(host)
        adapter.updateMvList(true, UltimateMvPlayer.getInstance().mvQueue ?: emptyList())
        adapter.setOnItemClickListener { hideQueue() }
        b.rvQueue.setAdapter(adapter)
        return b.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.layOutAsQueuePanel()
    }

    /** Closes the queue if it is open. */
    fun hideQueue() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
