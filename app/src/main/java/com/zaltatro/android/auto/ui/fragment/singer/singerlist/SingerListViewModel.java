/*
 * Exposes the singer list LiveData and forwards loadSingerList to a SingerListRepository created
 * in the constructor, passing that LiveData and the shared statusLiveData.
 */
package com.zaltatro.android.auto.ui.fragment.singer.singerlist;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SingerList;

public class SingerListViewModel extends BaseViewModel2{

    public MutableLiveData<Response<SingerList>> singerListLiveData = new MutableLiveData<>();

    public SingerListViewModel() {
        super();
        // loadSingerList casts repository back to SingerListRepository, so this assignment must
        // keep that type.
        repository = new SingerListRepository();
    }

    public void loadSingerList(int page, int pageSize,int area, int type) {
        ((SingerListRepository)repository).fetchSingerList(page, pageSize, area, type, singerListLiveData, statusLiveData);
    }
}
