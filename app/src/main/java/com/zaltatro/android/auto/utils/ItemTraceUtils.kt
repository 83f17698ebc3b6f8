/*
 * Reports exposure and click statistics for items in a MultiTypeAdapter through AutoTraceUtils.
 * Each method finds the binder registered for the item's view type and acts only when it
 * implements Exposable, which supplies content ids and card descriptions. traceExposedItems works
 * with a caller-owned set of content ids already reported, so repeated calls for one position
 * report each card once.
 */
package com.zaltatro.android.auto.utils

import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.common.widget.CardItem
import com.zaltatro.android.common.widget.Exposable
import me.drakeet.multitype.MultiTypeAdapter

object ItemTraceUtils {

    const val DEFAULT_ID = "default_id"

    const val DEFAULT_LABEL = "其他"

    /**
     * Falls back to DEFAULT_ID when the binder is not Exposable or returns a null id.
     */
    fun getContentId(adapter: MultiTypeAdapter, position: Int): String {
        return adapter.typePool.getItemViewBinder(adapter.getItemViewType(position)).let { binder ->
            if (binder is Exposable) {
                binder.getContentId(adapter.items[position])
            } else {
                null
            }
        } ?: DEFAULT_ID
    }

    /**
     * @return first: traced all cards, second: traced set
     */
    fun traceExposedItems(adapter: MultiTypeAdapter, position: Int, pageName: String, contentIdSet: MutableSet<String>): Pair<Boolean, Set<String>?> {
        val binder = adapter.typePool.getItemViewBinder(adapter.getItemViewType(position))
        if (binder is Exposable) {
            val cardItems: List<CardItem>? = binder.getCardItems(adapter.items[position], position)
            if (!cardItems.isNullOrEmpty()) {
                cardItems.forEach {
                    val contentId = it.contentId ?: DEFAULT_ID
                    // Cards without a contentId all share DEFAULT_ID in the set, so only the first
                    // such card is traced.
                    if (!contentIdSet.contains(contentId)) {
                        contentIdSet.add(it.contentId ?: DEFAULT_ID)
                        AutoTraceUtils.traceExpose(
                            pageName,
                            it.moduleName,
                            it.moduleId ?: DEFAULT_ID,
                            it.traceId ?: "",
                            it.contentId ?: "",
                            it.rank.toString(),
                            it.source,
                            it.extraInfo ?: "",
                            it.traceParams
                        )
                    }
                }
            }
            // Example: with a card count of 3 and the set holding a and b, the result is (false,
            // set) for the caller to pass back later; once c is added the size is 3 and the result
            // is (true, null). An empty set always gives (false, set).
            if (!contentIdSet.isEmpty() && binder.getCardCount(
                    adapter.items[position],
                    position
                ) == contentIdSet.size
            ) {
                return Pair(true, null)
            } else {
                return Pair(false, contentIdSet)
            }
        }
        // Items whose binder is not Exposable count as fully traced.
        return Pair(true, null)
    }

    /**
     * Returns true only when the binder is Exposable and yields a card item for the position.
     */
    fun traceClickItem(adapter: MultiTypeAdapter, position: Int, pageName: String): Boolean {
        val binder = adapter.typePool.getItemViewBinder(adapter.getItemViewType(position))
        if (binder is Exposable) {
            binder.getCardItem(adapter.items[position], position)?.let {
                AutoTraceUtils.traceClick(pageName, it.moduleName, it.moduleId ?: DEFAULT_ID, it.source, it.traceParams)
                return true
            }
        }
        return false
    }
}
