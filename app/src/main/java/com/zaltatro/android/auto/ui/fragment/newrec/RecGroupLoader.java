/*
 * Turns a recommended song id saved in app preferences into a resource group and passes it, with
 * request status, to the base view model's loadData.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.fragment.operationcontent.CommonRepo;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.entity.ResourceGroup;

import io.reactivex.Observable;

/**
 * 按保存的推荐歌曲id加载资源组
 */
public class RecGroupLoader extends BaseViewModel<ResourceGroup> {

    /**
     * The id is read and cleared as soon as loadResourceGroup builds this source, so it is used
     * once whatever the request's outcome and a second call finds it empty; an empty id yields a
     * blank group instead of a request.
     */
    private Observable<ResourceGroup> loadCachedGroup() {
        String recommendedSongId = AppPrefs.getRecommendSongId();
        if (TextUtils.isEmpty(recommendedSongId)) {
            return Observable.just(new ResourceGroup());
        }
        //读取后清空
        AppPrefs.saveRecommendSongId("");
        return CommonRepo.INSTANCE.loadRecommendedSongGroup(recommendedSongId);
    }

    public void loadResourceGroup(MutableLiveData<ResourceGroup> resourceGroupListData, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(loadCachedGroup(), resourceGroupListData, statusLiveData);
    }
}
