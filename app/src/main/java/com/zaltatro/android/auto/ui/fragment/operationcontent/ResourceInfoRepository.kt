/*
 * Loads resource lists from UltimateSongApi and hands each request to the inherited loadData,
 * together with the caller's LiveData and optional status holder. The DIY request is passed on as
 * the API returns it. The album request first goes through getPerfectionAlbumResources, which
 * rebuilds each album page as a ResourceInfoList. That rebuild converts every album with
 * LongAudioConverter and keeps the response code and data source.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.common.utils.LongAudioConverter
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.PerfectionAlbumList
import com.zaltatro.ultimatetv.entity.ResourceInfoList

import io.reactivex.Observable

/**
 * The type parameter matches the response type that both loaders publish.
 */
class ResourceInfoRepository : BaseViewModel<Response<ResourceInfoList>>() {

    /**
     * If data or its list is null, the result completes without emitting, so no response reaches
     * the subscriber. An empty list still emits a response with an empty list.
     */
    private fun toResourceInfoResponse(response: Response<PerfectionAlbumList>): Observable<Response<ResourceInfoList>> {
        val albumList = response.data?.list
        if (albumList == null) {
            return Observable.empty()
        }

        // Only the code is copied onto the new response, so any other field of Response keeps the
        // value a new instance starts with.
        val result = Response<ResourceInfoList>().apply {
            code = response.code
        }
        val resourceInfoList = ResourceInfoList().apply {
            dataSource = response.data?.dataSource
            list = ArrayList()
        }
        // Albums are converted one by one in their own order, so a page of 20 albums gives a list
        // of 20 entries in the same order.
        for (item in albumList) {
            val resourceInfo = LongAudioConverter.toResourceInfo(item)
            resourceInfoList.list.add(resourceInfo)
        }
        result.data = resourceInfoList
        return Observable.just(result)
    }

    fun getPerfectionAlbumResources(page: Int, pagysize: Int): Observable<Response<ResourceInfoList>> {
        // Because flatMap is used, the empty Observable returned for missing data drops that page,
        // and the stream completes without a value.
        return UltimateSongApi.getPerfectionAlbumList(page, pagysize).flatMap {
            toResourceInfoResponse(it)
        }
    }

    @SuppressLint("CheckResult")
    fun loadDiyMoreInfos(
        id: String,
        resourceGroupList: MutableLiveData<Response<ResourceInfoList>>,
        status: StatusLiveData<RequestStatus>?
    ) {
        // The DIY response already has the published type, so it goes to loadData with no
        // conversion.
        val single = UltimateSongApi.getDiyMoreInfos(id)
        loadData(single, resourceGroupList, status)
    }

    fun loadPerfectionAlbums(
        page: Int,
        pagysize: Int,
        resourceInfoList: MutableLiveData<Response<ResourceInfoList>>,
        status: StatusLiveData<RequestStatus>?
    ) {
        // Page and page size are forwarded unchanged to the album request.
        val single = getPerfectionAlbumResources(page, pagysize)
        loadData(single, resourceInfoList, status)
    }
}
