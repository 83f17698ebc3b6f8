/*
 * Holds playListData for observers and forwards paging requests to a CategoryRepository, which
 * loads into that live data and the inherited statusLiveData.
 */
package com.zaltatro.android.auto.ui.fragment.category

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.BaseViewModel2
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceList

class CategoryViewModel : BaseViewModel2() {
    var playListData = MutableLiveData<Response<ResourceList>>()

    init {
        // loadPlayList casts repository to CategoryRepository, so it depends on this assignment.
        repository = CategoryRepository()
    }

    /**
     * The default of 20 here replaces the repository's default of 10.
     */
    fun loadPlayList(regionId: Int, resourceId: String,  page: Int, pageSize: Int = 20) {
        (repository as CategoryRepository).loadResourceList(regionId, resourceId, page, pageSize, playListData, statusLiveData)
    }

}
