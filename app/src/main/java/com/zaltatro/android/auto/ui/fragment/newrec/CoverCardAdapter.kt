/*
 * Binds each ResourceInfo in a multitype list to a cover card that shows its picture and uses its
 * name as the accessibility label. The view holder loads the picture with a placeholder and
 * rounded corners sized from a dimension resource. A tap hands the item and its current adapter
 * position to the listener registered through setOnCardClickListener.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.glide.utils.ImageLoader
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceInfo
import app.ui.binding.CoverCardItemBinding
import me.drakeet.multitype.ItemViewBinder

/**
 * 卡片封面列表适配器。
 */
class CoverCardAdapter : ItemViewBinder<ResourceInfo, CoverCardAdapter.CoverCardViewHolder>() {
    /**
     * Stays null until setOnCardClickListener is called, and taps do nothing while it is null.
     */
    private var clickListener: OnCardClickListener? = null

    interface OnCardClickListener {
        fun onCardClick(resourceInfo: ResourceInfo, position: Int)
    }

    fun setOnCardClickListener(onCardClickListener: OnCardClickListener?) {
        clickListener = onCardClickListener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CoverCardViewHolder {
        // Inflates from the parent's context rather than the supplied inflater, and passes
        // attachToRoot false so RecyclerView attaches the view itself.
        val binding = CoverCardItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CoverCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CoverCardViewHolder, item: ResourceInfo) {
        holder.bind(item, getPosition(holder))
        holder.itemView.setOnClickListener {
            // The position is read again when the tap happens rather than captured at bind time,
            // so it follows the holder's current place in the list.
            clickListener?.onCardClick(item, getPosition(holder))
        }
    }

    class CoverCardViewHolder(var binding: CoverCardItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(resourceInfo: ResourceInfo?, position: Int) {
            // On a null item the view keeps whatever image and description a previous bind left.
            if (resourceInfo != null) {
                ImageLoader.loadCover(
                    resourceInfo.resourcePic,
                    R.drawable.byd_def_list_cover,
                    binding.coverImage,
                    itemView.context,
                    true,
                    itemView.context.resources.getDimensionPixelSize(R.dimen.home_rec_item_iv_corner)
                )
                // A null name becomes an empty description.
                binding.coverImage.contentDescription = resourceInfo.resourceName ?: ""
            }
        }
    }
}
