/*
 * Loads purchased books page by page: either purchased programs, or the purchased tracks inside a
 * single program chosen by albumId. Each method passes the API request, together with the caller's
 * LiveData and status targets, to loadData. Page index and page size come from the caller.
 */
package com.zaltatro.android.auto.ui.fragment.bought;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.LongAudioBugInfoList;
import com.zaltatro.ultimatetv.entity.LongAudioBugProgramList;

public class BoughtProgramViewModel extends BaseViewModel {
    private final int pageSize = 10;

    @SuppressLint("CheckResult")
    public void loadProgramPage(int pageIndex, int pageSize
            , MutableLiveData<Response<LongAudioBugProgramList>> programListData
            , StatusLiveData<RequestStatus> statusLiveData) {
        loadData(UltimateSongApi.getPurchasedPrograms(pageIndex, pageSize), programListData, statusLiveData);
    }

    @SuppressLint("CheckResult")
    public void loadProgramSongPage(int pageIndex, int pageSize, String albumId,
                                    MutableLiveData<Response<LongAudioBugInfoList>> boughtLongAudioListData, StatusLiveData<RequestStatus> statusLiveData) {
        // albumId selects the purchased program whose tracks are listed.
        loadData(UltimateSongApi.getPurchasedSongOfProgram(pageIndex, pageSize, albumId), boughtLongAudioListData, statusLiveData);
    }
}
