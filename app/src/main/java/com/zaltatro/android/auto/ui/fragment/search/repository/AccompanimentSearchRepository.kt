/*
 * Pages through accompaniment search results 30 at a time, keeping the last keyword and page
 * between calls, and passes each request with the caller's LiveData and status holder to the
 * inherited loadData.
 */
package com.zaltatro.android.auto.ui.fragment.search.repository

import androidx.lifecycle.MutableLiveData

import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.UltimateKtvApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.AccompanimentList

class AccompanimentSearchRepository : BaseViewModel<Response<AccompanimentList>>() {
    private val pageSize = 30
    private var page = 1
    private var keyword : String? = null

    fun searchAccompaniment(
        forceNew: Boolean,
        keyword: String?,
        albumList: MutableLiveData<Response<AccompanimentList>>,
        statusLiveData: StatusLiveData<RequestStatus>
    ) {
        if (keyword.isNullOrEmpty()){
            return
        }
        // Null or empty keywords have already returned without a request. A new keyword or
        // forceNew restarts at page 1, while the same keyword advances first: "abc" then "abc"
        // asks for pages 1 then 2.
        if (forceNew || keyword != this.keyword) {
            page = 1
            this.keyword = keyword
        } else {
            page++
        }
        val response = UltimateKtvApi.searchAccompaniment(keyword, page, pageSize)
        loadData(response, albumList, statusLiveData)
    }

}
