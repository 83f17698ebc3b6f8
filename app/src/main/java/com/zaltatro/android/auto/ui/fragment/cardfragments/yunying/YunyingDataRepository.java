/*
 * Fetches the operation cards with a signed POST and feeds the result to the caller's LiveData and
 * status through the inherited loadData.
 */
package com.zaltatro.android.auto.ui.fragment.cardfragments.yunying;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.RetrofitHolder;
import com.zaltatro.ultimatetv.api.SignUtil;
import com.zaltatro.ultimatetv.api.model.Response;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Loads the operation cards (home banners) of the car app from the music server, signed like the
 * app's other car requests.
 */
public class YunyingDataRepository extends BaseViewModel<Response<Data>> {

    interface YunyingService {
        @POST("/v2/car/operation_cards")
        Observable<Response<Data>> operationCards(@Header("signature") String signature, @Body Map<String, Object> map);
    }

    public void loadData(MutableLiveData<Response<Data>> data, StatusLiveData<RequestStatus> status) {
        Map<String, Object> map = new HashMap<>();
        // SignUtil fills the empty map with its common parameters and returns their signature, so
        // it must run before the request is built; the same map is sent as the body and the
        // signature as the signature header.
        String signature = SignUtil.addCommonParamsAndReturnSign(map);
        Observable<Response<Data>> observable = RetrofitHolder.getRetrofit().create(YunyingService.class).operationCards(signature, map);
        loadData(observable, data, status);
    }
}
