/*
 * Fetches resource lists for several resource groups in parallel and turns the combined results
 * into category items. loadCategoryData starts one request per group, keyed by the type and id of
 * the group's first entry. It zips all the responses into one emission and pairs each original
 * group with a detail group built from its fetched resources. An optional status holder is told
 * when loading starts and when the stream ends, and results arrive on the main thread.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent

import com.zaltatro.android.auto.entity.CategoryItem
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.entity.ResourceList
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OperationContentCategoryRepository : BaseViewModel<Response<ResourceList>>() {
    fun loadCategoryData(
        resourceGroupList: List<ResourceGroup>, statusLiveData: StatusLiveData<RequestStatus>?
    ): Observable<List<CategoryItem>> {

        val list: ArrayList<Observable<Response<ResourceList>>> =
            ArrayList(resourceGroupList.size)

        // Each group must have at least one entry in list, because only list[0] supplies the type
        // and id; an empty list throws IndexOutOfBoundsException.
        for (sourceGroup in resourceGroupList) {
            val resourceType = sourceGroup.list[0].resourceType
            val observable = UltimateSongApi.getZoneResourceList(
                1,
                20,
                resourceType.toInt(),
                sourceGroup.list[0].resourceId
            )
            list.add(observable)
        }
        // zip waits for one response from every request before combining, and an error from any
        // request fails the whole result; with no groups it completes without emitting.
        return Observable.zip<Response<ResourceList>, List<CategoryItem>>(list) { objects: Array<Any> ->
            val categoryItemList = ArrayList<CategoryItem>()
            // Responses arrive in the same order as resourceGroupList
            for (i in objects.indices) {
                val sourceGroup = resourceGroupList[i]

                val response = objects[i] as Response<ResourceList>
                // Fetched items are copied into new ResourceInfo objects that take their type from
                // the group's first entry and their picture from pic.
                val sourceList = response.data?.list?.let { sList ->
                    ArrayList(sList.map { r ->
                        ResourceInfo().apply {
                            resourceType = sourceGroup.list[0].resourceType
                            resourceId = r.resourceId
                            resourceName = r.resourceName
                            resourcePic = r.pic
                        }
                    })
                }

                // Groups whose response has no data, no list or an empty list are dropped, so with
                // three groups where the second comes back empty, the result holds two items.
                if (!sourceList.isNullOrEmpty()) {
                    val detailGroup = ResourceGroup().apply {
                        this.list = sourceList
                        styleType = sourceGroup.styleType
                        resourceGroupName = sourceGroup.resourceGroupName
                        moduleId = sourceGroup.moduleId
                        isMore = sourceGroup.isMore
                    }

                    val categoryItem = CategoryItem().apply {
                        this.sourceGroup = sourceGroup
                        this.detailGroup = detailGroup
                    }
                    categoryItemList.add(categoryItem)
                }
            }
            categoryItemList
        }
            .doOnSubscribe {
                // Because it sits above subscribeOn, this runs on the io scheduler when the chain
                // is subscribed.
                statusLiveData?.postValue(RequestStatus.loading())
            }
            .doOnTerminate {
                statusLiveData?.postValue(RequestStatus.success())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


}
