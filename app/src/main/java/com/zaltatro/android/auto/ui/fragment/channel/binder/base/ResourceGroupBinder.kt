/*
 * Serves a ResourceGroup list entry through the TrackedBinder and Exposable contracts using an
 * empty placeholder view. Each holder wraps a bare View, and binding does nothing. No child items,
 * header or span data are produced. The only working lookups are getModuleId and getDataSource,
 * which read identifying strings from whatever item is passed in.
 */
package com.zaltatro.android.auto.ui.fragment.channel.binder.base

import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.entity.CategoryItem
import com.zaltatro.android.auto.ui.fragment.newrec.TrackedBinder
import com.zaltatro.android.common.widget.CardItem
import com.zaltatro.android.common.widget.Exposable
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo

class ResourceGroupBinder : TrackedBinder<ResourceGroup, ResourceGroupBinder.GroupViewHolder>(), Exposable {
    var intentFilter: IntentFilter? = null
    /**
     * Each onCreateViewHolder call reassigns this, so it holds only the most recently created
     * holder. Reading it before any holder exists throws UninitializedPropertyAccessException.
     */
    lateinit var holder: GroupViewHolder

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): GroupViewHolder {
        holder = GroupViewHolder(View(parent.context))
        return holder
    }

    override fun onBindViewHolder(holder: GroupViewHolder, item: ResourceGroup) {
    }

    override fun getModuleId(resourceGroup: Any?): String? {
        // Any input that is not a ResourceGroup, null included, maps to the fixed "default_id"
        // instead of null.
        return if (resourceGroup is ResourceGroup) resourceGroup.name else "default_id"
    }

    override fun buildChildItems(resourceGroup: Any?, adapterPosition: Int): List<CardItem>? {
        return null
    }

    override fun buildHeaderItem(resourceGroup: Any?, adapterPosition: Int): CardItem? {
        return null
    }

    override fun getSpanCount(resourceGroup: Any?, adapterPosition: Int): Int {
        return 0
    }

    override fun getDataSource(dataBinderKey: Any?): String? {
        if (dataBinderKey == null) return ""
        // A CategoryItem is resolved through the first entry of realResourceGroup, cast to
        // ResourceGroup, and only when that list is non-empty. An empty list, an unmatched type or
        // a null key all give an empty string.
        val dataSource: String? = if (dataBinderKey is ResourceGroup) dataBinderKey.dataSource
        else if (dataBinderKey is CategoryItem && dataBinderKey.realResourceGroup
                .isNotEmpty()
        ) (dataBinderKey.realResourceGroup[0] as ResourceGroup).dataSource
        else if (dataBinderKey is ResourceInfo) dataBinderKey.dataSource
        else ""
        return dataSource
    }

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
