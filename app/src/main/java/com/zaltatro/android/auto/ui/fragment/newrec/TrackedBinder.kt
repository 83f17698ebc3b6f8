/*
 * Gives multitype binders one PlaySourceTracker2 per instance, created on first read and
 * replaceable through a chaining setter. The getter never returns null, and the playSourceTracker
 * property's JVM getter is renamed so it does not clash with getPlaySourceTracker().
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import androidx.recyclerview.widget.RecyclerView
import app.evmedor.PlaySourceTracker2
import me.drakeet.multitype.ItemViewBinder

abstract class TrackedBinder<T, M : RecyclerView.ViewHolder> : ItemViewBinder<T, M>() {
    private var tracker: PlaySourceTracker2? = null
    /**
     * Open, so an override also changes what the playSourceTracker property returns.
     */
    open fun getPlaySourceTracker(): PlaySourceTracker2 {
        if (tracker == null) {
            tracker = PlaySourceTracker2()
        }
        return tracker!!
    }

    open fun setPlaySourceTracker(tracker: PlaySourceTracker2?): TrackedBinder<T, M> {
        this.tracker = tracker
        return this
    }

    // Subclasses read the tracker as a property.
    @get:JvmName("playSourceTrackerProperty")
    val playSourceTracker: PlaySourceTracker2
        get() = getPlaySourceTracker()
}
