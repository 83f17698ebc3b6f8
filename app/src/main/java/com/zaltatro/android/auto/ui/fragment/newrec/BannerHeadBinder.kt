/*
 * Sizes and binds the header banner row of a multitype RecyclerView list from a ResourceGroupItem.
 * When a holder is created, calculateHeadSize picks its width and height and updateLayoutParams
 * applies them to the inflated root. On bind, the holder passes the item's groupList and the
 * binder's PlaySourceTracker2 to the banner view. The tracker is created lazily and shared by
 * every holder this binder instance binds, so a tracker set with setPlaySourceTracker reaches only
 * holders bound after that call.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.entity.ResourceGroupItem
import com.zaltatro.common.utils.SystemUtil
import com.zaltatro.common.utils.SystemUtils
import me.drakeet.multitype.ItemViewBinder
import app.evmedor.PlaySourceTracker2
import app.ui.binding.HeadBannerBinding
import display.DisplayHelper

class BannerHeadBinder : ItemViewBinder<ResourceGroupItem, BannerHeadBinder.BannerHeadHolder>() {

    /**
     * Calculate banner size: in landscape it is derived from the card list's height,
     * otherwise it matches the parent width and wraps its content.
     */
    private fun calculateHeadSize(): Pair<Int, Int> {
        var width = -1
        var height = -2
        if (SystemUtil.isLandScape()) {
            val margin = SystemUtils.dip2px(15f)
            // The full screen height from DisplayHelper is taken as the list height, so the size
            // does not depend on the parent's measured height.
            val listHeight = DisplayHelper.getScreenHeight()
            // Example: listHeight 520 and margin 15 give (505 × 1.059) + 30 = 564: three columns of cards in two rows.
            width = ((listHeight - margin) * 0.5f * 0.706f * 3 + margin * 2.0f).toInt()
            // In landscape the head is as tall as the card list, so both rows of cards show.
            height = listHeight
        }
        return Pair(width, height)
    }

    /**
     * Update layout params
     */
    private fun updateLayoutParams(root: View?, width: Int, height: Int) {
        // Changing an existing params object in place keeps its other fields; new
        // RecyclerView.LayoutParams are built only when the root has none.
        var layoutParams = root?.layoutParams
        if (layoutParams == null) {
            layoutParams = RecyclerView.LayoutParams(width, height)
        } else {
            layoutParams.width = width
            layoutParams.height = height
        }
        // Assigning the params back, even the same object, makes the view request a new layout so
        // the new size takes effect.
        root?.layoutParams = layoutParams
    }

    private var playSourceTracker: PlaySourceTracker2? = null

    /**
     * Returns the same tracker on every call until it is replaced; after
     * setPlaySourceTracker(null) the next call creates a fresh one.
     */
    fun getPlaySourceTracker(): PlaySourceTracker2? {
        if (playSourceTracker == null) {
            playSourceTracker = PlaySourceTracker2()
        }
        return playSourceTracker
    }

    /**
     * Returns this so the call can be chained while the binder is set up.
     */
    fun setPlaySourceTracker(tracker: PlaySourceTracker2?): BannerHeadBinder? {
        playSourceTracker = tracker
        return this
    }

    /**
     * The size is fixed when the holder is created, and binding never changes it, so a recycled
     * holder keeps the size worked out at its creation.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannerHeadHolder {
        val binding = HeadBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val widthAndHeight = calculateHeadSize()
        updateLayoutParams(binding.root, widthAndHeight.first, widthAndHeight.second)
        return BannerHeadHolder(binding)
    }

    override fun onBindViewHolder(holder: BannerHeadHolder, item: ResourceGroupItem) {
        holder.bind(item, getPlaySourceTracker())
    }

    class BannerHeadHolder(private val binding: HeadBannerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * With a null groupList nothing is set, so a recycled holder keeps the banner data and
         * tracker from its earlier bind.
         */
        fun bind(item: ResourceGroupItem, tracker: PlaySourceTracker2?) {
            val bannerList = item.groupList
            if (bannerList != null) {
                binding.bannerView.setBannerData(bannerList)
                binding.bannerView.setPlaySourceTrackerEvent(tracker)
            }
        }
    }
}
