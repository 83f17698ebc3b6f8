/*
 * Shows a list of PlayerEffectData rows, each with a name, a cover with rounded corners and a tag
 * whose image depends on vipType, and highlights the row whose position equals selectedIndex.
 * onCreateViewHolder inflates one item layout per holder, and onBindViewHolder fills it and
 * attaches a click handler. A click reports only the row position to listener. selectedIndex is
 * read only while binding, so a new value shows only on rows that are bound again.
 */
package com.zaltatro.android.auto.ui.fragment.player

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.android.auto.ui.fragment.newrec.BindingViewHolder
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.glide.utils.ImageLoader
import com.zaltatro.playerHD.R

import app.ui.binding.EffectItemBinding

class EffectAdapter(
    var datas: List<PlayerEffectData>,
    var selectedIndex: Int = 0,
    var listener: PlayerEffectPopupWindow.ItemClickListener?,
) :
    RecyclerView.Adapter<EffectAdapter.EffectViewHolder>() {
    class EffectViewHolder(binding: EffectItemBinding) :
        BindingViewHolder<EffectItemBinding>(binding) {
        var context: Context = binding.root.context

        fun bind(data: PlayerEffectData?, position: Int, selectedIndex: Int) {
            // A null entry returns before anything is set, so the recycled view keeps whatever the
            // last bind put there.
            if (data == null) return
            binding.tvEffectName.text = data.effectName

            // The cover uses the default album drawable until the image is loaded, and its corner
            // radius is 10 dp converted to pixels.
            ImageLoader.loadRoundImage(
                data.effectCover,
                R.drawable.auto_default_album,
                binding.ivEffectCover,
                itemView.context,
                true,
                SystemUtils.dip2px(10F)
            )

            // The name and the background share one selected state: with selectedIndex 0, only the
            // first row's two views are selected.
            binding.tvEffectName.isSelected = position == selectedIndex
            binding.effectBg.isSelected = position == selectedIndex

            // Value 0 hides the tag. Values 1 and 2 show it and set its image.
            when (data.vipType) {
                0 -> {
                    binding.ivVipTag.visibility = View.GONE
                }
                1 -> {
                    binding.ivVipTag.visibility = View.VISIBLE
                    binding.ivVipTag.setImageResource(R.drawable.ic_vip_super)
                }
                2 -> {
                    binding.ivVipTag.visibility = View.VISIBLE
                    binding.ivVipTag.setImageResource(R.drawable.ic_free_limit_time)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        holder.bind(datas[position], position, selectedIndex)
        // The lambda captures the position at bind time, so it reports the index this row had when
        // it was last bound.
        holder.binding.root.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        // The item is inflated against the parent without attaching, so the layout_width and
        // layout_height on the item's root are applied.
        val binding = EffectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EffectViewHolder(binding)
    }
}
