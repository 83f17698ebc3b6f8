/*
 * Serves the home category module list, fetching it from the network once and reusing it
 * afterwards. loadResourceGroupList posts the cached list straight into the caller's LiveData when
 * one is held. Otherwise it runs the API call on the io scheduler and reports loading, success or
 * error through the optional status LiveData only when showLoading is set. It then stores
 * response.data in the shared cache and posts the whole response. The cache lives on the singleton
 * object, so every caller shares it.
 */
package com.zaltatro.android.auto.ui.fragment.newcategory

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.common.utils.KGLog
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceGroupList
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers

object HomeCategoryRepository {
    /**
     * Stays null until a response carries data. Any caller can reset it to force a refetch.
     */
    var cachedGroupList: ResourceGroupList? = null
    @SuppressLint("CheckResult")
    fun loadResourceGroupList(
        resourceGroupListData: MutableLiveData<Response<ResourceGroupList>>,
        statusLiveData: StatusLiveData<RequestStatus>?,
        showLoading: Boolean
    ) {
        // Copied into a local because the field is a mutable var that the subscriber can reassign;
        // the local allows the smart cast.
        val cached = cachedGroupList
        if(cached != null) {
            // The cached path posts no status values, so a loading indicator is never shown or
            // cleared here.
            resourceGroupListData.postValue(Response.success(cached))
        } else {
            UltimateSongApi.getKgHomeCategoryModule()
                .subscribeOn(KGSchedulers.io())
                .doOnSubscribe {
                    if (showLoading) statusLiveData?.postValue(RequestStatus.loading())
                }
                .doOnTerminate {
                    if (showLoading) {
                        statusLiveData?.postValue(RequestStatus.success())
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (KGLog.isDebug()) KGLog.d("BaseRepository", "response:$response")
                    // Only the data is cached; if it is null, the next call fetches again.
                    cachedGroupList = response.data
                    resourceGroupListData.postValue(response)
                }) {
                    if (showLoading) {
                        statusLiveData?.postValue(RequestStatus.error(it.toString(), it))
                    }
                    KGLog.e("BaseRepository", "request error: $it")
                }
        }
    }
}
