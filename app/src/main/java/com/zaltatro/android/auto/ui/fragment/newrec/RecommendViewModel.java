/*
 * Holds the recommend page's LiveData and forwards each load call to one repository, which writes
 * the result and, for most calls, a request status into paired LiveData fields. The constructor
 * stores a ResourceGroupRequest in the inherited repository field and creates the other
 * repositories. cancelAll stops those four requests. Observers read the public LiveData fields
 * directly.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Data;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.YunyingDataRepository;
import com.zaltatro.android.auto.ui.fragment.operationcontent.HomeModuleRepository;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.livedata.CommonLiveData;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceGroupList;
import com.zaltatro.ultimatetv.entity.SongBehavior;

import repository.BehaviorPlaylistRepository;
import repository.PlaylistRepository;

public class RecommendViewModel extends BaseViewModel2 {
    public static final String TAG = "l2";
    /**
     * Module id sent by loadResourceGroups to fetch the resource groups.
     */
    public static final String MODULE_ID = "277";

    /**
     * Filled by loadResourceGroups, with its status in groupsStatusLiveData.
     */
    public MutableLiveData<Response<ResourceGroupList>> resourceGroupsLiveData = new CommonLiveData<>();
    public MutableLiveData<Response<Data>> yunyingDataLiveData = new CommonLiveData<Response<Data>>();
    /**
     * Filled by loadSongBehaviors. recentPlaylistLiveData below is filled by loadPlaylists, with
     * its status in playlistStatusLiveData.
     */
    public MutableLiveData<Response<PlaylistList>> playlistLiveData = new MutableLiveData<>();
    public MutableLiveData<Response<PlaylistList>> recentPlaylistLiveData = new MutableLiveData<>();

    public final StatusLiveData<RequestStatus> dataStatusLiveData = new StatusLiveData<RequestStatus>();
    public final StatusLiveData<RequestStatus> groupsStatusLiveData = new StatusLiveData<RequestStatus>();
    public final StatusLiveData<RequestStatus> playlistStatusLiveData = new StatusLiveData<RequestStatus>();

    /**
     * Written by userPlaylistLoader. Its load passes no status LiveData.
     */
    public final MutableLiveData<ResourceGroup> selectedGroupLiveData = new MutableLiveData<>();
    public final MutableLiveData<Response<ResourceGroupList>> moduleContentLiveData = new MutableLiveData<>();

    private final YunyingDataRepository dataRepo;
    private final BehaviorPlaylistRepository behaviorRepo;
    private final PlaylistRepository playlistRepo;
    private final HomeModuleRepository operationRepo;
    /**
     * Created on the first loadUserPlaylists call that finds a saved recommend song id, then
     * reused.
     */
    private RecGroupLoader userPlaylistLoader;

    public RecommendViewModel() {
        // repository is always a ResourceGroupRequest here, which the casts in cancelAll and
        // loadResourceGroups rely on.
        repository = new ResourceGroupRequest();
        dataRepo = new YunyingDataRepository();
        behaviorRepo = new BehaviorPlaylistRepository();
        playlistRepo = new PlaylistRepository();
        operationRepo = new HomeModuleRepository();
    }

    public void cancelAll() {
        dataRepo.cancel();
        behaviorRepo.cancel();
        playlistRepo.cancel();
        ((ResourceGroupRequest) repository).cancel();
    }

    public void loadUserPlaylists() {
        // The saved id only gates the load. An empty or missing id skips it, and the id is not
        // passed to the loader.
        String songId = AppPrefs.getRecommendSongId();
        if (TextUtils.isEmpty(songId)) {
            return;
        }
        if (userPlaylistLoader == null) {
            userPlaylistLoader = new RecGroupLoader();
        }
        userPlaylistLoader.loadResourceGroup(selectedGroupLiveData, null);
    }

    public void loadYunyingData() {
        dataRepo.loadData(yunyingDataLiveData, dataStatusLiveData);
    }

    public void loadModuleContent(String[] modules) {
        // Results go only to moduleContentLiveData. No status LiveData is involved, and cancelAll
        // does not stop this repository.
        operationRepo.loadModuleHome(modules, moduleContentLiveData);
    }

    /**
     * Requests page 1 with 10 items and an empty behaviour array. Status goes to the inherited
     * statusLiveData rather than a status field of this class.
     */
    public void loadSongBehaviors(boolean force) {
        behaviorRepo.loadPlaylists(1, 10, new SongBehavior[0], playlistLiveData, statusLiveData, force);
    }

    public void loadResourceGroups() {
        ((ResourceGroupRequest) repository).loadOperationContentWithFixedGroups(MODULE_ID, resourceGroupsLiveData, groupsStatusLiveData);
    }

    public void loadPlaylists() {
        playlistRepo.loadPlaylists(recentPlaylistLiveData, playlistStatusLiveData);
    }

}
