/*
 * Lists category tags as clickable rows of one fixed height in a RecyclerView. Each row is
 * inflated with its height forced to itemHeight and shows the tag's name. A click hands the tag
 * and its position to the listener given at construction.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LongAudioClassifyItemBinding
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTag

// 非常简单的RecyclerView适配器
internal class TagAdapter(
    private val itemHeight: Int,
    private val tags: List<LongAudioCategoryTag>,
    private val onClickListener: OnTagClickListener // 点击监听器
): RecyclerView.Adapter<TagAdapter.CategoryTagViewHolder>() {
    // 点击回调接口
    interface OnTagClickListener {
        fun onTagClick(tag: LongAudioCategoryTag, position: Int)
    }

    inner class CategoryTagViewHolder(private val binding: LongAudioClassifyItemBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(item: LongAudioCategoryTag, position: Int) {
            binding.classifyText.text = item.tagName
            binding.root.setOnClickListener { // 点击事件处理
                // The position passed here is the one captured at the holder's most recent bind.
                onClickListener.onTagClick(item, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryTagViewHolder {
        // 简单创建item布局
        val binding = LongAudioClassifyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The height is set once at creation rather than at each bind because it is the same for
        // every row. Inflating with a parent and attachToRoot false gives the root layout params
        // to change.
        setViewHeight(binding.root, itemHeight)
        return CategoryTagViewHolder(binding)
    }

    /**
     * Does nothing if the view or its layout params are null. The params are assigned back so that
     * the new height takes effect.
     */
    private fun setViewHeight(view: View?, height: Int) {
        val layoutParams = view?.layoutParams
        layoutParams?.let {
            it.height = height
            view?.layoutParams = it
        }
    }

    override fun onBindViewHolder(holder: CategoryTagViewHolder, position: Int) {
        holder.bind(tags[position], position)
    }

    override fun getItemCount(): Int {
        return tags.size
    }
}
