/*
 * LiveData bound to one search; cacheKey is rebuilt on each read, so changing queryWord changes
 * it.
 */
package com.zaltatro.android.auto.ui.fragment.search

import androidx.lifecycle.MutableLiveData

class SearchQueryLiveData<E>(val searchType: Int, var queryWord: String) :
    MutableLiveData<E>() {

    // 格式: 搜索类型_关键词
    val cacheKey: String
        get() = "${searchType}_$queryWord"
}
