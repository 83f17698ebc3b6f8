/*
 * Binds a ResourceGroup to a ViperHeadViewHolder for a list row and supplies the exposure data
 * that Exposable and TrackedBinder ask for: a header card, up to four child cards, the module id,
 * the data source and the span count. Header, children and span count all share the same guard:
 * the data must be a ResourceGroup with a non-empty infoList. Each created holder receives the
 * binder's playSourceTracker and is stored in holder. Its skin registration follows the view
 * attaching to and detaching from the window.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.ItemViperTopHead2Binding
import com.zaltatro.android.auto.entity.ResourceTypeMapper
import com.zaltatro.android.auto.ui.fragment.newrec.TrackedBinder
import com.zaltatro.android.common.widget.CardItem
import com.zaltatro.android.common.widget.Exposable
import com.zaltatro.common.utils.KGLog
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo

class ViperHeadViewBinder2 : TrackedBinder<ResourceGroup, ViperHeadViewHolder>(), Exposable {
    var intentFilter: IntentFilter? = null
    /**
     * For a group, the apply block returns straight from the function with the group's dataSource,
     * which may itself be null; any other input yields an empty string.
     */
    override fun getDataSource(data: Any?): String? {
        (data as? ResourceGroup)?.apply {
            return dataSource
        }
        return ""
    }

    /**
     * Reports up to four cards, built from the first four infoList entries, with 1-based
     * positions 1 to 4.
     */
    override fun buildChildItems(data: Any?, position: Int): MutableList<CardItem>? {
        // Each card carries the module id, the group name, the type report string, the resource
        // id, the position and the resource name. Every infoList entry is cast to ResourceInfo, so
        // any other element type throws ClassCastException. With two entries, cards are built at
        // positions 1 and 2; entries past the fourth are never reported.
        if (data is ResourceGroup && (data as ResourceGroup).infoList != null && (data as ResourceGroup).infoList.isNotEmpty()) {
            val cards: MutableList<CardItem> = ArrayList(4)
            cards += CardItem(
                getModuleId(data),
                data.name,
                ResourceTypeMapper.getTypeReportString((data.infoList[0] as ResourceInfo).resourceType),
                (data.infoList[0] as ResourceInfo).resourceId,
                1,
                (data.infoList[0] as ResourceInfo).resourceName
            )
            if (data.infoList.size > 1) cards += CardItem(
                getModuleId(data),
                data.name,
                ResourceTypeMapper.getTypeReportString((data.infoList[1] as ResourceInfo).resourceType),
                (data.infoList[1] as ResourceInfo).resourceId,
                2,
                (data.infoList[1] as ResourceInfo).resourceName
            )
            if (data.infoList.size > 2) cards += CardItem(
                getModuleId(data),
                data.name,
                ResourceTypeMapper.getTypeReportString((data.infoList[2] as ResourceInfo).resourceType),
                (data.infoList[2] as ResourceInfo).resourceId,
                3,
                (data.infoList[2] as ResourceInfo).resourceName
            )
            if (data.infoList.size > 3) cards += CardItem(
                getModuleId(data),
                data.name,
                ResourceTypeMapper.getTypeReportString((data.infoList[3] as ResourceInfo).resourceType),
                (data.infoList[3] as ResourceInfo).resourceId,
                4,
                (data.infoList[3] as ResourceInfo).resourceName
            )
            return cards
        }
        return null
    }

    override fun buildHeaderItem(data: Any?, position: Int): CardItem? {
        if (data is ResourceGroup && (data as ResourceGroup).infoList != null && (data as ResourceGroup).infoList.isNotEmpty()) {
            // The header card holds only the module id and group name, with an empty third field,
            // and is built only when child cards would be.
            return CardItem(getModuleId(data), data.name, "")
        }
        return null
    }

    override fun getModuleId(data: Any?): String? {
        if (data is ResourceGroup) {
            // The returned moduleId can still be null if the group has none set.
            return data.moduleId
        }
        return null
    }

    private val logTag = "ViperHeadViewBinder2"
    /**
     * Each onCreateViewHolder call overwrites this with the newest holder.
     */
    lateinit var holder: ViperHeadViewHolder

    override fun onBindViewHolder(holder: ViperHeadViewHolder, item: ResourceGroup) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "item: $item")
        }
        // The position passed on comes from getPosition for this holder, not from the item itself.
        holder.bindResourceGroup(item, getPosition(holder))
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): ViperHeadViewHolder {
        // The view is inflated with the parent's context instead of the supplied inflater, and
        // false leaves attaching it to the caller.
        val binding = ItemViperTopHead2Binding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        // playSourceTracker comes from the TrackedBinder base and is shared by every holder this
        // binder creates.
        holder = ViperHeadViewHolder(binding, playSourceTracker)
        return holder
    }

    override fun onViewAttachedToWindow(holder: ViperHeadViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Registration here and unregistration on detach are paired, so each attach of a holder is
        // matched by one detach.
        holder.registerSkin()
    }

    override fun onViewDetachedFromWindow(holder: ViperHeadViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.unregisterSkin()
    }

    override fun onViewRecycled(holder: ViperHeadViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * If the data is not a group or has no entries, the count falls back to 4, the same number of
     * cards that buildChildItems builds.
     */
    override fun getSpanCount(data: Any?, position: Int): Int {
        if (data is ResourceGroup && (data as ResourceGroup).infoList != null && (data as ResourceGroup).infoList.isNotEmpty()) {
            // The span count equals the number of entries, so a group of six entries gives six
            // even though only four child cards are reported.
            return (data as ResourceGroup).infoList.size
        }
        return 4
    }
}
