/*
 * Carries the paging and keyword details of one search request and copies them onto a
 * NetworkTraceData when the tracing wrapper asks. The shorter constructors pass null for paging
 * and extra, and onTraceData skips every null field.
 */
package com.zaltatro.ultimatetv.api.trace


class SearchKeyParams(
    pageNum: Int?,
    pageSize: Int?,
    searchKey: String,
    searchType: String,
    extra: String?
) : TraceDataListener {

    private val searchKey: String?
    private val searchType: String?
    private val pageNum: Int?
    private val pageSize: Int?
    private val extra: String?

    /**
     * @param pageNum 当前分页请求的页码数
     * @param pageSize 当前分页请求每页请求条目数
     * @param searchKey 本次搜索请求的关键字
     * @param searchType 本次搜索请求的搜索类型
     */
    constructor(pageNum: Int?, pageSize: Int?, searchKey: String, searchType: String) : this(
        pageNum,
        pageSize,
        searchKey,
        searchType,
        null
    )

    constructor(searchKey: String, searchType: String) : this(
        null,
        null,
        searchKey,
        searchType,
        null
    )

    init {
        this.searchKey = searchKey
        this.searchType = searchType
        this.pageNum = pageNum
        this.pageSize = pageSize
        this.extra = extra
    }

    override fun onTraceData(searchRecord: NetworkTraceData) {
        searchRecord.setSearchKey(searchKey)
        searchRecord.setSearchType(searchType)
        // Paging values are written as strings, so pageNum 3 becomes "3"; a null leaves that field
        // of the record as it was.
        pageNum?.let { searchRecord.setPageNum(it.toString()) }
        pageSize?.let { searchRecord.setPageSize(it.toString()) }
        extra?.let { searchRecord.setExtra(it) }
    }
}
