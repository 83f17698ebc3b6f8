/*
 * Adds a square "view more" row to a multitype list. The button is sized once at creation, and
 * each bind sends row clicks to the onMoreClick lambda without reading the ResourceInfo item.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.ResourceInfo
import me.drakeet.multitype.ItemViewBinder

class ViewMoreBinder(private var itemSize: Int, private var onMoreClick: (View) -> Unit) :
    ItemViewBinder<ResourceInfo, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_style_311_rec_view_more, parent, false)
        val moreBtn = view.findViewById<View>(R.id.more_btn)
        // Both sides take itemSize in pixels, so the button is square, and rows created later pick
        // up no other size.
        moreBtn.layoutParams.width = itemSize
        moreBtn.layoutParams.height = itemSize
        return ViewMoreHolder(view)
    }

    class ViewMoreHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ResourceInfo) {
        /**
         * The view handed to the callback is the whole row, not more_btn itself.
         */
        holder.itemView.setOnClickListener { onMoreClick.invoke(it) }
    }
}
