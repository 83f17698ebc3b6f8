/*
 * Pages through MV search results 48 at a time, keeping the last keyword and page between calls,
 * and passes each request with the caller's LiveData and status holder to the inherited loadData.
 */
package com.zaltatro.android.auto.ui.fragment.search.repository

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.UltimateKtvApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.MvList

class MvSearchRepository : BaseViewModel<Response<MvList>>() {
    private val pageSize = 48
    private var page = 1
    private var keyword : String? = null

    fun searchMv(
        forceNew: Boolean,
        keyword: String,
        mvList: MutableLiveData<Response<MvList>>,
        statusLiveData: StatusLiveData<RequestStatus>
    ) {
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        if (forceNew || keyword !=  this.keyword) {
            page = 1
            this.keyword = keyword
        }
        // page advances only inside doOnNext after a successful response. A call that follows a
        // failure asks for the same page again, and after page 1 succeeds the next call with the
        // same keyword asks for page 2.
        val response = UltimateKtvApi.getSearchMvList(page, pageSize, keyword).doOnNext {
            if (it.isSuccess) {
                page++
            }
        }
        loadData(response, mvList, statusLiveData)
    }

}
