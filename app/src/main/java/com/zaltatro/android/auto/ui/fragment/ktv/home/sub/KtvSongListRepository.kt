/*
 * Builds the song-detail request for one page and list type and passes it to the inherited
 * loadData together with the LiveData to fill and an optional status LiveData.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.home.sub

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.UltimateKtvApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.KtvSongDetailList

class KtvSongListRepository : BaseViewModel<Response<KtvSongDetailList?>>() {

    fun fetchSongList(
        listType: Int,
        page: Int,
        pageSize: Int,
        mldSongList: MutableLiveData<Response<KtvSongDetailList?>>,
        mldState: StatusLiveData<RequestStatus>?
    ) {
        // The API takes page and pageSize first and listType last, unlike this method's parameter
        // order.
        val task = UltimateKtvApi.getSongDetailList(page, pageSize, listType)
        loadData(task, mldSongList, mldState)
    }
}
