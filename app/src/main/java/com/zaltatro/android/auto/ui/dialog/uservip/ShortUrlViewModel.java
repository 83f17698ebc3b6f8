/*
 * Lets observers request a short URL: the constructor creates the result LiveData and installs a
 * ShortUrlLoader as repository, and requestShortUrl forwards the URL with that LiveData and the
 * inherited statusLiveData.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.network.entity.ShortUrlEntity;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;

public class ShortUrlViewModel extends BaseViewModel2 {


    public MutableLiveData<Response<ShortUrlEntity>> shortUrlData;

    public ShortUrlViewModel() {
        shortUrlData = new MutableLiveData<>();
        repository = new ShortUrlLoader();
    }

    /**
     * The cast depends on the constructor having assigned a ShortUrlLoader to repository.
     */
    public void requestShortUrl(String url){
        ((ShortUrlLoader)repository).loadShortUrl(url,shortUrlData,statusLiveData);
    }


}
