/*
 * Carries a slot-based search request and copies it onto a NetworkTraceData for tracing. Query and
 * type always go to the search key and type fields. The slot array, rendered with contentToString,
 * fills the page-number field, and extra fills the page-size field, each only when it is non-null.
 */
package com.zaltatro.ultimatetv.api.trace

import com.zaltatro.ultimatetv.entity.Slot

class SearchSlotParams(
    searchType: String,
    query: String,
    slots: Array<Slot?>?,
    extra: String?
) : TraceDataListener {
    private val query: String?
    private val searchType: String?
    private val slots: Array<Slot?>?
    private val extra: String?

    constructor(searchType: String, query: String, slotArray: Array<Slot?>) : this(
        searchType,
        query,
        slotArray,
        null
    )

    init {
        this.query = query
        this.searchType = searchType
        this.slots = slots
        this.extra = extra
    }

    override fun onTraceData(searchRecord: NetworkTraceData) {
        searchRecord.setSearchKey(query)
        searchRecord.setSearchType(searchType)
        slots?.let { searchRecord.setPageNum(it.contentToString()) }
        extra?.let { searchRecord.setPageSize(it) }
    }
}
