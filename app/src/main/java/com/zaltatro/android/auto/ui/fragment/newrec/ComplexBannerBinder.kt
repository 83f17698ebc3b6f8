/*
 * Binds ResourceInfo items as rounded banner images in a multitype list and reports clicks with
 * the item and its adapter position. onCreateViewHolder inflates ComplexBannerBinding and wraps
 * its root, and onBindViewHolder sets the row width from style, loads the picture, then installs
 * the click listener. Style is read on every bind, so setStyle changes only rows bound afterwards.
 * The listener field is read when a click happens, so it can be set or cleared at any time.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.zaltatro.android.auto.ImageLoader
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceInfo
import me.drakeet.multitype.ItemViewBinder
import app.ui.binding.ComplexBannerBinding

class ComplexBannerBinder(private var style: Int) :
    ItemViewBinder<ResourceInfo, ComplexBannerBinder.ComplexBannerHolder>() {

    interface OnItemClickListener {
        fun onClick(data: ResourceInfo, position: Int)
    }

    private var clickListener: OnItemClickListener? = null
    lateinit var binding: ComplexBannerBinding

    override fun onBindViewHolder(holder: ComplexBannerHolder, item: ResourceInfo) {
        val view = holder.itemView
        // Style 2 uses the child width, and any other value uses the common width; the layout
        // params are read without a null check, so the inflated root must already carry them.
        if (style == 2) {
            view.layoutParams.width =
                view.context.resources.getDimensionPixelSize(R.dimen.complex_banner_child_width)
        } else {
            view.layoutParams.width =
                view.context.resources.getDimensionPixelSize(R.dimen.complex_banner_common_width)
        }

        holder.bind(item, getPosition(holder))

        // The item is the one captured at bind, but the position is looked up again on click, so
        // it reflects the holder's current place in the adapter.
        holder.itemView.setOnClickListener {
            clickListener?.onClick(item, getPosition(holder))
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComplexBannerHolder {
        // Each created holder overwrites this field, so it refers only to the most recently
        // inflated row.
        binding = ComplexBannerBinding.inflate(inflater, parent, false)
        return ComplexBannerHolder(binding.root)
    }

    fun getStyle(): Int {
        return style
    }

    fun setClickListener(listener: OnItemClickListener?) {
        clickListener = listener
    }

    fun setStyle(style: Int) {
        this.style = style
    }

    class ComplexBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ResourceInfo, position: Int) {
            // The transforms run in order: the picture is cropped to fill the view, then its
            // corners are rounded by 10dp; the default banner shows while loading and on failure.
            ImageLoader.with(itemView.context)
                .load(item.resourcePic)
                .transform(CenterCrop(), RoundedCorners(SystemUtils.dip2px(10f)))
                .placeholder(R.drawable.bg_banner_default)
                .error(R.drawable.bg_banner_default).into(itemView.findViewById(R.id.content_view) as ImageView)
            // An item without a name gets an empty description rather than null.
            itemView.findViewById<ImageView>(R.id.content_view)?.let {
                it.contentDescription = item.resourceName ?: ""
            }
        }
    }
}
