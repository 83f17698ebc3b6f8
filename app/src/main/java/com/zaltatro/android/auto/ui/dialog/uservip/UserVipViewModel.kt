/*
 * Exposes LiveData for user status, the buy page and the join order to a VIP dialog, and fills
 * each one by handing the target LiveData to a helper object that does the loading. Buy page and
 * join order loads report progress on vipStatusLiveData, while loadUserStatus reports on the
 * inherited statusLiveData.
 */
package com.zaltatro.android.auto.ui.dialog.uservip

import androidx.lifecycle.MutableLiveData
import com.zaltatro.android.auto.network.entity.BuyPageBean
import com.zaltatro.android.auto.network.entity.JoinOrder
import com.zaltatro.android.auto.viewmodel.BaseViewModel2
import com.zaltatro.android.auto.viewmodel.RequestStatus
import com.zaltatro.android.auto.viewmodel.StatusLiveData
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.KugouUser

class UserVipViewModel : BaseViewModel2() {
    var userLiveData: MutableLiveData<Response<KugouUser>> = MutableLiveData() //用户状态信息
    var buyPageLiveData: MutableLiveData<Response<BuyPageBean>> = MutableLiveData() //售卖页信息

    var joinOrderLiveData: MutableLiveData<Response<JoinOrder>> = MutableLiveData() //开通订单信息

    val vipStatusLiveData: StatusLiveData<RequestStatus> = StatusLiveData()
    var buyRepository: BuyPageViewModel = BuyPageViewModel() //售卖页信息
    var userRepository: KugouUserViewModel = KugouUserViewModel() //用户状态信息

    init {
        joinOrderRepository = JoinOrderViewModel() //开通订单
    }

    // 开通入口
    fun startJoin(joinNo: String, source: String) {
        // Opening begins by loading the buy page with the loading state shown.
        loadBuyPage(joinNo, source, showLoading = true)
    }

    fun loadBuyPage(joinNo: String, source: String, showLoading: Boolean) {
        buyRepository.loadBuyPage(joinNo, source, showLoading, buyPageLiveData,vipStatusLiveData)
    }

    fun loadJoinOrder(joinNo: String) {
        // The cast depends on the init block having assigned a JoinOrderViewModel to the inherited
        // joinOrderRepository.
        val joinOrderRepository = joinOrderRepository as JoinOrderViewModel
        joinOrderRepository.loadJoinOrder(joinNo,joinOrderLiveData,vipStatusLiveData)
    }

    fun loadUserStatus(){
        userRepository.loadKugouUser(userLiveData,statusLiveData)
    }
}
