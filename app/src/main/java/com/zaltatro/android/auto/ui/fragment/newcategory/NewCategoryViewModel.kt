/*
 * Owns the resource-list LiveData and forwards page requests to a NewCategoryRepository, which
 * fills it.
 */
package com.zaltatro.android.auto.ui.fragment.newcategory

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.BaseViewModel2
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceList

class NewCategoryViewModel : BaseViewModel2() {
    /**
     * Every page lands in this same LiveData, so a new page replaces the previous value rather
     * than appending to it.
     */
    var resourceListData = MutableLiveData<Response<ResourceList>>()

    init {
        repository = NewCategoryRepository()
    }

    /**
     * The cast relies on init having set repository; any other repository type throws
     * ClassCastException.
     */
    fun loadResourceList(type: Int, resourceId: String, page: Int, pageSize: Int = 20){
        (repository as NewCategoryRepository).requestRegionResourceList(type, resourceId, page, pageSize, resourceListData, statusLiveData)
    }
}
