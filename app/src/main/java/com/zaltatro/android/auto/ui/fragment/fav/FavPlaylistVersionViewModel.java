/*
 * Fetches the version of the user's favourite playlist in one request and hands the result to the
 * live data holders the caller passes in.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.FavPlaylistVersion;

public class FavPlaylistVersionViewModel extends BaseViewModel<Response<FavPlaylistVersion>> {
    /**
     * 加载我的收藏音乐节目单版本号
     */
    public void loadFavPlaylistVersion(MutableLiveData<Response<FavPlaylistVersion>> favPlaylistVersionData,
                                       StatusLiveData<RequestStatus> statusLiveData) {
        // The caller supplies both holders, and the inherited loadData receives the API observable
        // together with them.
        loadData(UltimateSongApi.getFavPlaylistVersion(), favPlaylistVersionData, statusLiveData);
    }
}
