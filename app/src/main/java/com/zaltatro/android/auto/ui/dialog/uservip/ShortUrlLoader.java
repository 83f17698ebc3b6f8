/*
 * Fetches a short URL for a given address by handing the CarApi.shortUrl request to the inherited
 * loadData, with the caller's LiveData objects receiving the response and the request status.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.network.CarApi;
import com.zaltatro.android.auto.network.entity.ShortUrlEntity;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.model.Response;

public class ShortUrlLoader extends BaseViewModel<Response<ShortUrlEntity>> {

    public void loadShortUrl(String url, MutableLiveData<Response<ShortUrlEntity>> shortUrlData,
                              StatusLiveData<RequestStatus> statusLiveData) {
        loadData(CarApi.shortUrl(url), shortUrlData, statusLiveData);
    }
}
