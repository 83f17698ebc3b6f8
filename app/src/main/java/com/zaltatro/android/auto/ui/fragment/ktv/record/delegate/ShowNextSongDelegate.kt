package com.zaltatro.android.auto.ui.fragment.ktv.record.delegate

import app.ui.binding.RecordBinding
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseDelegate
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment
import com.zaltatro.common.utils.KGLog
import com.zaltatro.ultimatetv.UltimateKtvPlayer
import com.zaltatro.ultimatetv.entity.Accompaniment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Shows on the next button which song comes after the one being sung (the first queued song that
 * is not the current one), and remembers whether there is one.
 */
class ShowNextSongDelegate(private val binding: RecordBinding?, fragment: KtvBaseFragment<*>) :
    KtvBaseDelegate(fragment) {

    private var nextSong: Accompaniment? = null
    private var loading: Disposable? = null

    /** From the last look at the queue. */
    fun hasNextSong(): Boolean = nextSong != null

    fun showNextSong() {
        val context = fragment?.context ?: return
        loading?.dispose()
        loading = UltimateKtvPlayer.getInstance().getAccToSingQueue(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ queue ->
                val playingId = UltimateKtvPlayer.getInstance().getPlayingAcc()?.accId
                nextSong = queue.firstOrNull { it.accId != playingId }
                binding?.btnNext?.text = nextSong?.let { "下一首：${it.songName}" } ?: "下一首"
            }, { e -> KGLog.e(TAG, "queue load failed: $e") })
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    companion object {
        const val TAG = "ShowNextSongDelegate"
    }
}
