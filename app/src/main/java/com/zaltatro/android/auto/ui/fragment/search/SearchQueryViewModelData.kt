/*
 * Status LiveData bound to one search type and keyword; only the keyword can change, through
 * setQueryWord, and cacheKey follows it because it is rebuilt on every read.
 */
package com.zaltatro.android.auto.ui.fragment.search

import com.zaltatro.android.auto.viewmodel.StatusLiveData

class SearchQueryViewModelData<E>(private val searchType: Int, private var queryWord: String) :
    StatusLiveData<E>() {

    // 格式: 搜索类型_关键词
    val cacheKey: String
        get() = "${searchType}_$queryWord"

    fun getQueryWord(): String {
        return queryWord
    }

    fun getSearchType(): Int {
        return searchType
    }

    fun setQueryWord(to: String) {
        queryWord = to
    }

}
