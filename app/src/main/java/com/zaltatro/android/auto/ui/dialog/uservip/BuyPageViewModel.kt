/*
 * Requests the buy page for a join number, source and VIP flag through the base class's loadData,
 * which receives the caller's response and status LiveData.
 */
package com.zaltatro.android.auto.ui.dialog.uservip

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.network.CarApi
import com.zaltatro.android.auto.network.entity.BuyPageBean
import com.zaltatro.android.auto.viewmodel.BaseViewModel
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.model.Response

class BuyPageViewModel : BaseViewModel<Response<BuyPageBean>>() {

    fun loadBuyPage(joinNo:String,source:String,isVip:Boolean,buyPageData:MutableLiveData<Response<BuyPageBean>>,statusLiveData:StatusLiveData<RequestStatus>) {
        // The CarApi request is built here and handed straight to loadData, so every call starts a
        // new request.
        loadData(CarApi.getBuyPage(joinNo,source,isVip),buyPageData,statusLiveData)
    }

}
