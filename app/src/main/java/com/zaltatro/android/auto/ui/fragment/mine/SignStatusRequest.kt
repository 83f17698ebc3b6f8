/*
 * A ViewModel whose single method asks CarApi for sign status with argument 1. It hands that call,
 * together with the caller's result LiveData and status LiveData, to BaseViewModel.loadData.
 */
package com.zaltatro.android.auto.ui.fragment.mine

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.network.CarApi
import com.zaltatro.android.auto.network.entity.SignStatusBean
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.model.Response

class SignStatusRequest : BaseViewModel<Response<SignStatusBean>>() {

    /**
     * 查询签到状态
     */
    fun requestSignStatus(signStatsData: MutableLiveData<Response<SignStatusBean>>, statusLiveData: StatusLiveData<RequestStatus>) {
        loadData(CarApi.getSignStatus(1), signStatsData, statusLiveData)
    }
}
