/*
 * Forwards the car model load and a paged per-brand car list load to one CarModelViewModel2, which
 * is also installed as the inherited repository, and publishes their results in carModelData and
 * carListData.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.entity.CarList;
import com.zaltatro.ultimatetv.entity.CarModelData;

/** Car brands and, per brand, the car models with their sound settings, for the car model page. */
public class CarModelViewModel extends BaseViewModel2 {

    /**
     * Both loads report through this single status, so an observer cannot tell which request a
     * state belongs to.
     */
    public final StatusLiveData<RequestStatus> status = new StatusLiveData<>();
    public final MutableLiveData<CarModelData> carModelData = new MutableLiveData<>();
    public final MutableLiveData<CarList> carListData = new MutableLiveData<>();
    private final CarModelViewModel2 loader = new CarModelViewModel2();

    public CarModelViewModel() {
        repository = loader;
    }

    public void loadCarModels() {
        loader.loadCarModels(carModelData, status);
    }

    public void loadCarList(int brandId, int page) {
        loader.loadCarList(brandId, page, carListData, status);
    }
}
