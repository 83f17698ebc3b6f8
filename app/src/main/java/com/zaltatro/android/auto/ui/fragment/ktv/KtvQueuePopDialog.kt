/*
 * Dialog that fetches the KTV to-sing queue from UltimateKtvPlayer and lists it under the
 * accompaniment being sung. The two public constructors adapt either listener interface into one
 * callback, onSelected. The queue is loaded once the view exists and again after each move-to-top
 * or removal, and each reload cancels the one before. binding and loading live only between
 * onCreateView and onDestroyView.
 */
package com.zaltatro.android.auto.ui.fragment.ktv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.KtvDialogQueueBinding
import com.zaltatro.android.auto.ui.dialog.layOutAsQueuePanel
import com.zaltatro.common.utils.KGLog
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.UltimateKtvPlayer
import com.zaltatro.ultimatetv.entity.Accompaniment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The KTV queue: the song being sung first, then the to-sing queue. Picking a queued song puts it
 * at the top of the queue and hands it to the page, which moves on to it; songs can also be moved
 * to the top or removed. It stands at the page's end, half the screen wide and the window's height.
 */
class KtvQueuePopDialog private constructor(
    private val host: Fragment,
    private val playing: Accompaniment?,
    private val onSelected: (Int, Accompaniment?) -> Unit
) : DialogFragment() {

    interface OnItemSelectListener<T> {
        fun onItemSelected(position: Int, item: T?)
    }

    interface SelectListener<T> {
        fun onSelect(position: Int, item: T?)
    }

    constructor(host: Fragment, playing: Accompaniment?, listener: OnItemSelectListener<Accompaniment>) :
            this(host, playing, { position, item -> listener.onItemSelected(position, item) })

    constructor(host: Fragment, playing: Accompaniment?, listener: SelectListener<Accompaniment>) :
            this(host, playing, { position, item -> listener.onSelect(position, item) })

    companion object {
        val tag: String = "KtvQueuePopDialog"
    }

    private var binding: KtvDialogQueueBinding? = null
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = KtvDialogQueueBinding.inflate(inflater, container, false)
        binding = b
        b.rvQueue.layoutManager = LinearLayoutManager(inflater.context)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadQueue()
    }

    override fun onStart() {
        super.onStart()
        // Layout runs in onStart, when the dialog's window exists.
        dialog?.layOutAsQueuePanel()
    }

    private fun loadQueue() {
        // No load happens while the host fragment has no context.
        val context = host.context ?: return
        // Disposing the earlier load keeps an older, slower response from redrawing over a newer
        // one.
        loading?.dispose()
        loading = UltimateKtvPlayer.getInstance().getAccToSingQueue(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ queue -> showQueue(queue) }, { e -> KGLog.e("KtvQueuePopDialog", "queue load failed: $e") })
    }

    private fun showQueue(queue: List<Accompaniment>) {
        // A result that arrives after the view is gone is dropped.
        val b = binding ?: return
        val rows = ArrayList<Accompaniment>()
        playing?.let { rows.add(it) }
        // The sung song leads and its copy in the queue is left out: playing A with queue A, B, C
        // gives rows A, B, C, while the title counts the queue as fetched, here 3.
        rows.addAll(queue.filter { it.accId != playing?.accId })
        b.tvTitle.text = getString(R.string.ktv_queue_title, queue.size)
        b.rvQueue.adapter = AccompanimentAdapter(b.root.context, playing ?: Accompaniment(), rows,
            object : AccompanimentAdapter.ItemActionListener<Accompaniment> {
                override fun onItemClick(position: Int, item: Accompaniment) {
                    // Row 0 is the song already being sung, so tapping it only closes the dialog;
                    // without a sung song every row is queued, and position is the row index in
                    // rows.
                    if (playing == null || position > 0) {
                        UltimateKtvPlayer.getInstance().topAccToSing(b.root.context, item)
                        onSelected(position, item)
                    }
                    // Dismisses even if the host's state is already saved.
                    dismissAllowingStateLoss()
                }

                override fun onItemMoveTop(position: Int, item: Accompaniment) {
                    UltimateKtvPlayer.getInstance().topAccToSing(b.root.context, item)
                    // Reloading redraws the list and title with the player's new order.
                    loadQueue()
                }

                override fun onItemRemove(position: Int, item: Accompaniment) {
                    UltimateKtvPlayer.getInstance().removeAccToSing(b.root.context, item.accId)
                    loadQueue()
                }
            })
    }

    override fun onDestroyView() {
        loading?.dispose()
        binding = null
        super.onDestroyView()
    }
}
