/*
 * Shows ResourceInfo items as cover images in a multitype list and forwards clicks to an optional
 * listener. onCreateViewHolder inflates CartoonStartViewBinding and wraps its root, and
 * onBindViewHolder loads the cover and then replaces the row's click listener. Because the
 * listener is replaced on each bind, a recycled row always reports the item it was last bound to.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.ImageLoader
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceInfo
import me.drakeet.multitype.ItemViewBinder
import app.ui.binding.CartoonStartViewBinding

class ListCoverBinder : ItemViewBinder<ResourceInfo, ListCoverBinder.ListCoverHolder>() {
    interface ListCoverClickListener {
        fun onClick(data: ResourceInfo, position: Int)
    }

    private var clickListener: ListCoverClickListener? = null

    /**
     * Reassigned for every created holder, so it points only at the last inflated row.
     */
    lateinit var binding: CartoonStartViewBinding

    override fun onBindViewHolder(holder: ListCoverHolder, item: ResourceInfo) {
        holder.bind(item)

        holder.itemView.setOnClickListener {
            // Nothing happens when no listener is set; the position is read at click time, not at
            // bind time.
            clickListener?.onClick(item, getPosition(holder))
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListCoverHolder {
        binding = CartoonStartViewBinding.inflate(inflater, parent, false)
        return ListCoverHolder(binding.root)
    }

    fun setClickListener(listener: ListCoverClickListener?) {
        clickListener = listener
    }

    class ListCoverHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * content_view is found and cast without a null check, so the layout must contain an
         * ImageView with that id.
         */
        fun bind(item: ResourceInfo) {
            // The same default cover is given as placeholder and error image.
            ImageLoader.with(itemView.context)
                .load(item.resourcePic)
                .placeholder(R.drawable.byd_def_list_cover)
                .error(R.drawable.byd_def_list_cover)
                .into(itemView.findViewById(R.id.content_view) as ImageView)
      }
    }
}
