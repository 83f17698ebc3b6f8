package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.res.Configuration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BindingViewHolder<T: ViewBinding>(private var binding: T)
    : RecyclerView.ViewHolder(binding.root)
{
    fun getBinding(): T {
        return binding
    }

    open fun isLandscape(): Boolean {
        // Reads the current configuration on each call, so the result follows rotation.
        return binding.root.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun setBinding(binding: T) {
        // Does not change itemView, which stays the root of the binding given to the constructor.
        this.binding = binding
    }
}
