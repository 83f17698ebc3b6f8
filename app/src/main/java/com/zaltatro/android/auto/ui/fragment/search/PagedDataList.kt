/*
 * Collects paged search results, with pageSize used as the known total count of items.
 */
package com.zaltatro.android.auto.ui.fragment.search

/**
 * 分页列表，包含当前页、总条数和已加载的data
 */
open class PagedDataList<T> {

    var pageIndex: Int = 1
    var pageSize: Int = -1
    var items: MutableList<T> = mutableListOf()
    var loading = false

    /**
     *
     * clear为true时先清空列表，再添加新的数据
     */
    fun addData(data: List<T>?, clear: Boolean = false) {
        if (clear) {
            items.clear()
        }
        if (data != null) {
            items.addAll(data)
        }
        // Reset even when data is null, so a failed load still ends the loading state.
        loading = false
    }

    fun hasMore(): Boolean {
        // A negative pageSize means the total is unknown, so more is assumed; with a total of 30
        // and 20 items loaded, more remains.
        return if (pageSize < 0) {
            true
        } else {
            items.size < pageSize
        }
    }

    fun reset() {
        pageIndex = 1
        pageSize = -1
        items.clear()
        loading = false
    }
}
