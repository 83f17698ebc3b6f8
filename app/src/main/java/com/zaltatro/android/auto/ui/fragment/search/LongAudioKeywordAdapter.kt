/*
 * Turns a list of keywords into a ranked list of at most twelve rows. Each row shows its keyword
 * and a rank counted from its position, and the first three ranks get a highlight color. Each view
 * holder inflates its own row binding. If that row's root is a RatioConstraintLayout, the holder
 * sets its ratio to 0.5 in landscape and 1 otherwise.
 */
package com.zaltatro.android.auto.ui.fragment.search

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.widget.RatioConstraintLayout
import com.zaltatro.playerHD.R
import com.zaltatro.ultimatetv.entity.LongAudioKeyword

import app.ui.binding.LongAudioKeywordItemBinding

/**
 * 将LongAudioKeyword转化为ui展现的适配器
 */
class LongAudioKeywordAdapter(private val fragment: DelegateFragment) : BaseQuickAdapter<LongAudioKeyword, LongAudioKeywordAdapter.KeywordViewHolder>(
) {

    /**
     * Caps the row count at 12. A list of 20 keywords shows 12 rows, while a list of 7 falls
     * through to the base count.
     */
    override fun getItemCount(items: List<LongAudioKeyword>): Int {
        if (items.size > 12) {
            return 12
        }
        return super.getItemCount(items)
    }

    override fun onBindViewHolder(
            holder: KeywordViewHolder,
            position: Int,
            item: LongAudioKeyword?
    ) {
        // For a null item the safe call yields null, and Kotlin's toString on null gives the text
        // "null".
        holder.binding.tvKeyword.text = item?.keyword.toString()
        // Ranks start at 1, so position 0 shows "1" and position 11 shows "12".
        holder.binding.tvRank.text = (position + 1).toString()
        // Positions 0 to 2 get the highlight color and every later row gets the normal rank color.
        // Both branches set a color so that a recycled holder never keeps the color from its
        // earlier row.
        if (position < 3) {
            val color = context.resources.getColor(R.color.hot_num_highlight)
            holder.binding.tvRank.setTextColor(color)
        } else {
            val color = context.resources.getColor(R.color.search_rank_num_tv)
            holder.binding.tvRank.setTextColor(color)
        }
    }

    class KeywordViewHolder(parent: ViewGroup, val binding: LongAudioKeywordItemBinding = LongAudioKeywordItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)) :
            RecyclerView.ViewHolder(binding.root) {
        /**
         * Orientation is read once, when the holder is built, from the inflated root's context.
         */
        private val isLandscape = binding.root.getContext()?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        init {
            val layout = binding.root as? RatioConstraintLayout
            layout?.ratio = if (isLandscape) 0.5f else 1f
        }

    }

    override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
    ): KeywordViewHolder {
        return KeywordViewHolder(parent)
    }

    fun getFragment() = fragment
}
