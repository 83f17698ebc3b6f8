/*
 * Shows long-audio tags as toggle items and writes each toggle straight into the tag objects it
 * was given. Selection lives in each tag's selected field, where 1 means selected. After
 * onSelectionChanged fires, the list's owner reads the current choice from those same objects.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TagItemBinding
import com.zaltatro.android.widget.SkinAwareViewHolder
import com.zaltatro.ultimatetv.entity.LongAudioTag

internal class TagSelectAdapter(
    private val tags: List<LongAudioTag>,
    private val listener: OnSelectionChangedListener
): RecyclerView.Adapter<TagSelectAdapter.TagViewHolder>() {

    interface OnSelectionChangedListener {
        fun onSelectionChanged()
    }

    inner class TagViewHolder(private val binding: TagItemBinding): SkinAwareViewHolder(binding.root) {
        fun bind(item: LongAudioTag) {
            binding.tagText.text = item.tagName
            // Any value other than 1 shows the item as unselected.
            binding.root.isSelected = item.selected == 1
            binding.root.setOnClickListener { // 处理选中事件
                // The view state flips first, and the stored value is then taken from it, so the
                // view and the tag agree. For example, one tap on a tag with selected 1 makes it
                // 0.
                binding.root.isSelected = !binding.root.isSelected
                item.selected = if (binding.root.isSelected) 1 else 0
                listener.onSelectionChanged()
            }
        }

        /**
         * Left empty, so a skin change does nothing to these items.
         */
        override fun refreshSkin() {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagSelectAdapter.TagViewHolder {
        val binding = TagItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TagViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(tags[position])
    }

    override fun getItemCount(): Int {
        return tags.size
    }
}
