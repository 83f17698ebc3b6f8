/*
 * Requests one page of resources for a given type and resource id. The API call, the target
 * LiveData and the optional status LiveData are handed to the inherited loadData.
 */
package com.zaltatro.android.auto.ui.fragment.newcategory

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceList

class NewCategoryRepository: BaseViewModel<Response<ResourceList>>() {

    /**
     * The default page size here is 10, but NewCategoryViewModel always passes its own value.
     */
    fun requestRegionResourceList(
        type: Int,
        resourceId: String,
        page: Int,
        pageSize: Int = 10,
        playListData: MutableLiveData<Response<ResourceList>>,
        statusLiveData: StatusLiveData<RequestStatus>?
    ) {
        // The API takes page and pageSize first, then type and resourceId, which is the reverse of
        // this method's parameter order.
        loadData(UltimateSongApi.getRegionResourceList(page, pageSize, type, resourceId), playListData, statusLiveData)
    }
}
