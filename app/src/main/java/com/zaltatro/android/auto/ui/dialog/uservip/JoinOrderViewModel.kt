/*
 * Requests a join order for a join number through the base class's loadData, which receives the
 * caller's order and status LiveData.
 */
package com.zaltatro.android.auto.ui.dialog.uservip

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.network.CarApi
import com.zaltatro.android.auto.network.entity.JoinOrder
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.model.Response

class JoinOrderViewModel : BaseViewModel<Response<JoinOrder>>() {

    fun loadJoinOrder(joinNo:String,joinOrderData:MutableLiveData<Response<JoinOrder>>,statusLiveData:StatusLiveData<RequestStatus>) {
        // The view model keeps no per-call state here; each call sends a fresh CarApi request.
        loadData(CarApi.getJoinOrder(joinNo),joinOrderData,statusLiveData)
    }
}
