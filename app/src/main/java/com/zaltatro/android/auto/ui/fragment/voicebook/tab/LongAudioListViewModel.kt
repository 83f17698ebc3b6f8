/*
 * Turns two long-audio list requests, a ranking query and a category query, into lists of
 * ResourceInfo. Both methods take the same path: they call the UltimateLongAudioApi endpoint and
 * flatMap each Response through a local mapper that copies program fields into new ResourceInfo
 * objects. The mapped Observable then goes to the inherited loadData along with the caller's
 * listData and optional statusLiveData. Nothing is kept between calls, and paging depends only on
 * the offset and limit the caller passes.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.tab

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.CategoryLongAudioList
import com.zaltatro.ultimatetv.entity.RankLongAudioList
import com.zaltatro.ultimatetv.entity.ResourceInfo
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Holds no fields of its own, so each call builds its stream from scratch.
 */
class LongAudioCategoryRepository : BaseViewModel<List<ResourceInfo>>() {
    fun loadRankAudio(topId: String,
                      tagId: String,
                      offset: Int,
                      limit: Int,
                      sortType: Int,
                      pageType: Int,
                      listData: MutableLiveData<List<ResourceInfo>>,
                      statusLiveData: StatusLiveData<RequestStatus>?) {
        // Builds a new list for each response. A null data or null list gives an empty list rather
        // than an error, so one emission still reaches the observer.
        val rankMapper: (response: Response<RankLongAudioList>) -> ObservableSource<List<ResourceInfo>> = { response: Response<RankLongAudioList> ->
            val list = ArrayList<ResourceInfo>()
            val audioList = response.data?.list
            audioList?.apply {
                forEach { audio ->
                    val resourceInfo = ResourceInfo().apply {
                        // Every mapped item gets the same fixed resource type. Only the id, name,
                        // picture and play count are copied from the program.
                        resourceType = "11"
                        resourceId = audio.programId
                        resourceName = audio.programName
                        resourcePic = audio.programImg
                        playCount = audio.playCount
                    }
                    list.add(resourceInfo)
                }
            }
            Observable.just(list.toList())
        }
        loadData(UltimateLongAudioApi.getRankAudio(topId, tagId, offset, limit, sortType, pageType).flatMap(rankMapper),
            listData, statusLiveData)
    }

    fun loadCategoryAudio(tagId: String,
                          offset: Int,
                          limit: Int,
                          sortType: Int,
                          pageType: Int,
                          filter: Int,
                          listData: MutableLiveData<List<ResourceInfo>>,
                          statusLiveData: StatusLiveData<RequestStatus>?) {
        // Same mapping as rankMapper, but typed for CategoryLongAudioList responses.
        val categoryMapper: (response: Response<CategoryLongAudioList>) -> ObservableSource<List<ResourceInfo>> = { response: Response<CategoryLongAudioList> ->
            val list = ArrayList<ResourceInfo>()
            val audioList = response.data?.list
            audioList?.apply {
                forEach { audio ->
                    val resourceInfo = ResourceInfo().apply {
                        resourceType = "11"
                        resourceId = audio.programId
                        resourceName = audio.programName
                        resourcePic = audio.programImg
                        playCount = audio.playCount
                    }
                    list.add(resourceInfo)
                }
            }
            Observable.just(list.toList())
        }
        // Only the category endpoint takes filter. The rank endpoint takes topId instead.
        loadData(UltimateLongAudioApi.getCategoryAudio(tagId, offset, limit, sortType, pageType, filter).flatMap(
            categoryMapper),listData, statusLiveData)
    }

}
