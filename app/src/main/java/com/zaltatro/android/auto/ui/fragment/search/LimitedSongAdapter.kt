/*
 * Caps a search song list at five rows, or at ten once expandLimit has run, by clamping the
 * superclass item count.
 */
package com.zaltatro.android.auto.ui.fragment.search

import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment
import com.zaltatro.android.common.delegate.DelegateFragment

class LimitedSongAdapter(val delegate: DelegateFragment) : SongListFragment(delegate) {

    private var limited = false

    init {
        hasFooter = false
        setDisableMvBtn(true)
        setFromSearch(true)

        setShowInsertPlay(true)
    }

    /**
     * The count is read before and after the flag flip so only newly shown rows are announced;
     * with 8 songs, 3 rows are inserted at position 5.
     */
    fun expandLimit() {
        val curSize = itemCount
        limited = true
        val newSize = itemCount
        notifyItemRangeInserted(curSize, newSize - curSize)
    }

    override fun getItemCount(): Int {
        val size = super.getItemCount()
        return if (!limited) {
            if (size > 5) 5 else size
        } else {
            if (size > 10) 10 else size
        }
    }
}
