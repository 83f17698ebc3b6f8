/*
 * Requests the current user record through the base class's loadData, which receives the caller's
 * user and status LiveData.
 */
package com.zaltatro.android.auto.ui.dialog.uservip

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.network.CarApi
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.KugouUser

class KugouUserViewModel : BaseViewModel<Response<KugouUser>>() {

    fun loadKugouUser(kuGouUserData:MutableLiveData<Response<KugouUser>>,statusLiveData:StatusLiveData<RequestStatus>) {
        // Takes no parameters, so identical calls repeat the same request.
        loadData(CarApi.getKugouUser(),kuGouUserData,statusLiveData)
    }

}
