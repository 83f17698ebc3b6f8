/*
 * Fetches one page of a region's resource list through UltimateSongApi. It passes that request,
 * the live data to fill and the optional status live data to the inherited loadData.
 */
package com.zaltatro.android.auto.ui.fragment.category

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceList

class CategoryRepository : BaseViewModel<Response<ResourceList>>() {
    /**
     * pageSize defaults to 10 here, but CategoryViewModel always passes its own value. The API
     * takes page and pageSize before regionId and resourceId, unlike this signature.
     */
    fun loadResourceList(
        regionId: Int, resourceId: String, page: Int, pageSize: Int = 10,
        playListData: MutableLiveData<Response<ResourceList>>, statusLiveData: StatusLiveData<RequestStatus>?,
    ) {
        loadData(
            UltimateSongApi.getRegionResourceList(page, pageSize, regionId,resourceId),
            playListData,
            statusLiveData
        )
    }
}
