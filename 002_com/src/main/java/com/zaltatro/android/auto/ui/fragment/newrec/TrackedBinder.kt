package com.zaltatro.android.auto.ui.fragment.newrec

import androidx.recyclerview.widget.RecyclerView
import app.evmedor.PlaySourceTracker2
import me.drakeet.multitype.ItemViewBinder

abstract class TrackedBinder<T, M : RecyclerView.ViewHolder> : ItemViewBinder<T, M>() {
    private var playSourceTracker: PlaySourceTracker2? = null
    /**
     * Created lazily. After setting null, the next call makes a fresh tracker, so this never
     * returns null.
     */
    open fun getPlaySourceTracker(): PlaySourceTracker2 {
        if (playSourceTracker == null) {
            playSourceTracker = PlaySourceTracker2()
        }
        return playSourceTracker!!
    }

    open fun setPlaySourceTracker(tracker: PlaySourceTracker2?): TrackedBinder<T, M> {
        playSourceTracker = tracker
        return this
    }
}
