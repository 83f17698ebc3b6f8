/*
 * Binds ResourceGroup items to ComplexItemView rows in a RecyclerView and builds exposure cards
 * for them. onBindViewHolder records each holder under its adapter position as a weak reference.
 * The exposure methods later use firstPos to find that holder and read the visible children and
 * item count from its view. Header and child cards share the group's module id, name and data
 * source. The card-building, module id and span methods return null or 0 for any tag that is not a
 * ResourceGroup.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.android.auto.entity.CategoryItem
import com.zaltatro.android.auto.entity.ResourceTypeMapper
import com.zaltatro.android.common.widget.CardItem
import com.zaltatro.android.common.widget.Exposable
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo

import java.lang.ref.WeakReference

import unnamed.ComplexItemView

/**
 * layoutType is read only when a view is created, so changing it affects only rows created
 * afterwards.
 */
class ComplexViewBinder(
    var layoutType: Int = 1
) : TrackedBinder<ResourceGroup, ComplexViewBinder.GroupViewHolder>(), Exposable {

    /**
     * Keyed by adapter position, and a rebind at the same position overwrites the entry; a cleared
     * reference makes later lookups give null or 0.
     */
    private val holderRefs = SparseArray<WeakReference<GroupViewHolder>>(1)

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The cast holds because onCreateViewHolder always builds a ComplexItemView.
        val contentView: BaseItemView<ResourceGroup> = itemView as BaseItemView<ResourceGroup>
        // A null group leaves whatever the view showed before.
        fun bindGroup(group: ResourceGroup?, i: Int) {
            if (group != null) {
                contentView.bindItem(group, i)
            }
        }
    }

    /**
     * Null and unrecognised tags give an empty string rather than null.
     */
    override fun getDataSource(tag: Any?): String? {
        return when {
            tag == null -> {
                ""
            }
            tag is ResourceGroup -> {
                tag.dataSource
            }
            // A CategoryItem with an empty realResourceGroup falls through to the empty-string
            // branch.
            tag is CategoryItem && tag.realResourceGroup.isNotEmpty() -> {
                (tag.realResourceGroup[0] as ResourceGroup).getDataSource()
            }
            tag is ResourceInfo -> {
                tag.dataSource
            }
            else -> {
                ""
            }
        }
    }

    override fun buildChildItems(tag: Any?, firstPos: Int): List<CardItem>? = when (tag) {
        is ResourceGroup -> {
            when {
                // No holder recorded at this position means no child cards.
                holderRefs[firstPos] == null -> null
                else -> {
                    val visibleChildInfoList =
                        holderRefs[firstPos].get()?.contentView?.getVisibleChildInfoList()
                    if (visibleChildInfoList.isNullOrEmpty()) {
                        null
                    } else {
                        // Positions count on from the first visible child's span, pre-incremented:
                        // a span of 3 gives three children positionIds 4, 5 and 6, while a missing
                        // view gives 0, so they get 1, 2 and 3.
                        var span =
                            holderRefs[firstPos].get()?.contentView?.getItemSpan(
                                visibleChildInfoList[0]
                            ) ?: 0
                        visibleChildInfoList.map {
                            CardItem(
                                // 显示集合id
                                moduleId = getModuleId(tag),
                                // 集合名称
                                modelName = tag.name,
                                // 显示内容对应的资源类型
                                resourceType = ResourceTypeMapper.getTypeReportString(it.resourceType),
                                // 显示内容对应的资源id
                                resourceId = it.resourceId,
                                // 显示内容在集合内的坐标
                                positionId = ++span,
                                // 显示内容对应的资源名称
                                resourceName = it.resourceName,
                                recomBizPar = "",
                                dataSource = getDataSource(tag)
                            )
                        }
                    }
                }
            }
        }
        else -> {
            null
        }
    }

    override fun buildHeaderItem(tag: Any?, firstPos: Int): CardItem? = when (tag) {
        is ResourceGroup -> {
            // The header always takes positionId 0, and its resource type comes from the group's
            // first info entry, or null if the list is missing or empty.
            CardItem(
                // 显示集合id
                moduleId = getModuleId(tag),
                // 集合名称
                modelName = tag.name,
                // 显示内容对应的资源类型
                resourceType = ResourceTypeMapper.getTypeReportString(tag.infoList?.firstOrNull()?.resourceType),
                resourceId = "",
                positionId = 0,
                resourceName = "",
                recomBizPar = "",
                dataSource = getDataSource(tag)
            )
        }
        else -> null
    }

    override fun getModuleId(tag: Any?): String? =
        when (tag) {
            is ResourceGroup -> tag.moduleId
            else -> null
        }

    override fun getSpanCount(tag: Any?, firstPos: Int): Int =
        when (tag) {
            is ResourceGroup -> {
                when {
                    // Returns 0 when nothing was recorded at this position or the holder has been
                    // collected.
                    holderRefs[firstPos] == null -> 0
                    else -> holderRefs[firstPos].get()?.contentView?.getItemCount() ?: 0
                }
            }
            else -> {
                0
            }
        }

    override fun onBindViewHolder(holder: GroupViewHolder, item: ResourceGroup) {
        // The holder is stored before binding, so exposure lookups by this position reach the
        // latest holder; the same position is passed to the view.
        holderRefs.put(getPosition(holder), WeakReference(holder))
        holder.bindGroup(item, getPosition(holder))
    }

    fun createComplexItemView(context: Context): View{
        return ComplexItemView(context, layoutType)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): GroupViewHolder {
        val context = parent.context
        val contentView = createComplexItemView(context)
        return GroupViewHolder(contentView)
    }
}
