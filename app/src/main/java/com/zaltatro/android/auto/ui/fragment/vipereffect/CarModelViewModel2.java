/*
 * Thin view model that passes two CarApi requests to the inherited loadData, each with the
 * caller's own result LiveData and status LiveData. One request is the brand list and the other is
 * a brand's paged sound list.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.ultimatetv.api.CarApi;
import com.zaltatro.ultimatetv.entity.CarList;
import com.zaltatro.ultimatetv.entity.CarModelData;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;

public class CarModelViewModel2 extends BaseViewModel {

    @SuppressLint("CheckResult")
    public void loadCarModels(MutableLiveData<CarModelData> listData,StatusLiveData<RequestStatus> statusLiveData) {
        loadData(CarApi.getCarBrands(),listData,statusLiveData);
    }

    /**
     * brandId and page go unchanged into CarApi.getCarSounds, and the CarList result is routed to
     * the listData the caller supplies.
     */
    @SuppressLint("CheckResult")
    public void loadCarList(int brandId,int page,MutableLiveData<CarList> listData, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(CarApi.getCarSounds(brandId,page),listData,statusLiveData);
    }

}
