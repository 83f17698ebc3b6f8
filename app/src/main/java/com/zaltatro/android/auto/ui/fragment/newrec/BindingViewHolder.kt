package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.res.Configuration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BindingViewHolder<T: ViewBinding>(binding: T)
    : RecyclerView.ViewHolder(binding.root)
{
    // Setting it does not change itemView, which stays the root of the binding given to the constructor.
    var binding: T = binding

    // Reads the current configuration on each call, so the result follows rotation.
    open val isLandscape: Boolean
        get() = binding.root.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
