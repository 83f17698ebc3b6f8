/*
 * Shows recommendation banners in a RecyclerView, one ResourceInfo per card, on top of
 * BaseResourceAdapter. A tap on the play-status icon posts a ResourceItemClickEvent on EventBus
 * and reports the click. A tap on the card itself logs a trace and passes the item to
 * ItemClickHandler for navigation. BannerViewHolder picks the card image according to screen
 * orientation.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemBannerBinding
import com.zaltatro.android.auto.entity.ResourceTypeMapper
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.event.ResourceItemClickEvent
import com.zaltatro.glide.utils.ImageLoader
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceInfo
import de.greenrobot.event.EventBus

class BannerRecAdapter : BaseResourceAdapter<ResourceInfo, BannerRecAdapter.BannerViewHolder>() {

    /**
     * Sets the inherited icon fields to the banner's own pause and play drawables.
     */
    init {
        pauseIconRes = R.drawable.ic_viper_banner_pause
        playIconRes = R.drawable.ic_viper_banner_play
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannerViewHolder {
        // The view is inflated from the parent's context rather than the inflater passed in.
        // attachToRoot is false because RecyclerView attaches item views itself.
        return BannerViewHolder(ItemBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: BannerViewHolder, item: ResourceInfo) {
        // The base binding runs first. Any click listener it set on these same views is replaced
        // below, since a view keeps only one OnClickListener.
        super.onBindViewHolder(holder, item)
        holder.itemView.findViewById<ImageView>(R.id.iv_play_status).setOnClickListener {
            // Resource type "11" is the same type that ItemClickHandler sends to its program
            // lookup.
            val isLongAudio = item.resourceType == "11"
            ResourceItemClickEvent(item, true, isLongAudio).apply {
                setDolbyLimitSong(true)
                setPlaySourceTrackerEvent(playSourceTracker.append(item.resourceName))
                EventBus.getDefault().post(this)
            }
            reportItemClick(item, getPosition(holder), true)
        }
        holder.bindResource(item, getPosition(holder))
        holder.itemView.setOnClickListener {
            // Null group names and module ids fall back to "banner" and "default_id". The position
            // is sent 1-based, so the first card reports "1".
            AutoTraceUtils.traceResourceClick(
                resourceGroup.getResourceGroupName() ?: "banner",
                "",
                item.resourceName,
                resourceGroup.moduleId ?: "default_id",
                item.getResourceId(),
                "${getPosition(holder) + 1}",
                ResourceTypeMapper.getTraceType(item.resourceType), "",
                item.getDataSource()
            )
            // The handler gets position 0 and an empty moduleId. So the "5003" Dolby check never
            // matches from here, and type "8" gets the tracker "/banner".
            ItemClickHandler.handleItemClick(item, 0, "")
        }
    }

    class BannerViewHolder(var binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindResource(resourceInfo: ResourceInfo, position: Int) {
            // Landscape uses resourcePic and portrait uses resourceBg. If the chosen value is
            // empty, resourcePic is loaded, so a portrait card with an empty resourceBg still
            // shows resourcePic.
            val bgPic = if (isLandscape()) {
                resourceInfo.resourcePic
            } else {
                resourceInfo.resourceBg
            }
            ImageLoader.loadRoundedImage(
                if (TextUtils.isEmpty(bgPic)) resourceInfo.resourcePic else bgPic,
                R.drawable.bg_banner_default,
                itemView.findViewById(R.id.content_view),
                itemView.context,
                true,
                itemView.context.resources.getDimensionPixelSize(R.dimen.home_rec_item_iv_corner)
            )
            // A null resourceName becomes an empty content description.
            itemView.findViewById<ImageView>(R.id.content_view)?.contentDescription = resourceInfo.resourceName ?: ""
        }

        /**
         * The orientation is read on every bind, so items rebound after a rotation load the other
         * image.
         */
        fun isLandscape(): Boolean =
            binding.root.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}
