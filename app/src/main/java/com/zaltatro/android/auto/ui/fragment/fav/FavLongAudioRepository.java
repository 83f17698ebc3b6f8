/*
 * Loads the user's collected long-audio programs page by page and keeps a local cache of them in
 * step with the server. A paged request fetches one page of the collected program list, then
 * fetches full program details for the returned ids, and combines both into a FavLongAudioPage
 * that is passed to loadData. syncFavLongAudioCache instead walks every page on the io scheduler
 * and overwrites each program's total with the one from its details. It then joins all pages and,
 * when the server version differs from the version kept in AppPrefs, rebuilds the program table,
 * saves the new version and recomputes per-program progress rows. The stored version is read by
 * both the paged load and the sync, but only the sync writes it.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.entity.AlbumFavEntity;
import com.zaltatro.android.auto.entity.FavLongAudioEntity;
import com.zaltatro.android.auto.entity.FavLongAudioPage;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.LongAudioInfo;
import com.zaltatro.ultimatetv.entity.LongAudioInfoList;
import com.zaltatro.ultimatetv.entity.LongAudioProgram;
import com.zaltatro.ultimatetv.entity.LongAudioProgramList;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class FavLongAudioRepository extends BaseViewModel<Response<FavLongAudioPage>> {
    /**
     * Page size used only by syncFavLongAudioCache, both to request pages and to work out how many
     * pages exist; the paged methods take their own pageSize argument instead.
     */
    private int pageSize = 30;

    /**
     * 获取收藏的播客节目列表
     */
    public Observable<Response<FavLongAudioPage>> getCollectedProgramPage(int page, int pageSize) {
        // Read once when the chain is built, before any request runs, so the response is compared
        // with the version stored at call time.
        int preVersion = AppPrefs.getFavLongAudioVersion();
        return UltimateSongApi.getCollectedProgramList(page, pageSize)
                .flatMap(new Function<Response<LongAudioProgramList>, ObservableSource<Pair<Response<LongAudioInfoList>, Response<LongAudioProgramList>>>>() {
                    @Override
                    public ObservableSource<Pair<Response<LongAudioInfoList>, Response<LongAudioProgramList>>> apply(Response<LongAudioProgramList> programListResponse) throws Exception {
                        List<String> programIdList = new ArrayList<>();
                        if (programListResponse != null && programListResponse.data != null && programListResponse.data.list != null) {
                            // When the server version differs from the stored one, this page's
                            // programs are written to the program table; the stored version is not
                            // changed here.
                            if (preVersion != programListResponse.data.version) {
                                KugouAutoDatabase.getInstance().programDao().insertAll(LongAudioConverter.toAlbumFavEntities(programListResponse.data.list));
                            }
                            // Ids are collected in list order; if the list response had no data
                            // the id array stays empty and the detail request below is still made
                            // with it.
                            for (int i = 0; i < programListResponse.data.list.size(); i++) {
                                programIdList.add(programListResponse.data.list.get(i).programId);
                            }
                        }
                        // The pair carries the list response along with the detail response so the
                        // next step can read the success flag and the paging fields from the list.
                        return UltimateSongApi.getProgramInfos(programIdList.toArray(new String[programIdList.size()])).map(new Function<Response<LongAudioInfoList>, Pair<Response<LongAudioInfoList>, Response<LongAudioProgramList>>>() {
                            @Override
                            public Pair<Response<LongAudioInfoList>, Response<LongAudioProgramList>> apply(Response<LongAudioInfoList> longAudioInfoListResponse) throws Exception {

                                return new Pair<>(longAudioInfoListResponse, programListResponse);
                            }
                        });
                    }
                })
                .map(new Function<Pair<Response<LongAudioInfoList>, Response<LongAudioProgramList>>, Response<FavLongAudioPage>>() {
                    @Override
                    public Response<FavLongAudioPage> apply(Pair<Response<LongAudioInfoList>, Response<LongAudioProgramList>> infoListPair) throws Exception {
                        FavLongAudioPage favLongAudioPage = new FavLongAudioPage();
                        Response<LongAudioInfoList> infoListResponse = infoListPair.first;
                        Response<LongAudioProgramList> programListResponse = infoListPair.second;
                        // A failed program list is passed on as a failure. Otherwise, if either
                        // response lacks data, an empty FavLongAudioPage is still returned as a success.
                        if (programListResponse != null && !programListResponse.isSuccess()) {
                            return Response.fail(programListResponse.code, programListResponse.msg);
                        }
                        // Paging fields come from the program list, but the items come from the
                        // detail response, so the page holds detail entries in the order the
                        // detail request returned them.
                        if (programListResponse != null && programListResponse.data != null && infoListResponse != null && infoListResponse.data != null) {
                            favLongAudioPage.page = programListResponse.data.page;
                            favLongAudioPage.total = programListResponse.data.total;
                            favLongAudioPage.pageSize = programListResponse.data.pagesize;
                            favLongAudioPage.setList(infoListResponse.data.list);
                        }
                        return Response.success(favLongAudioPage);
                    }
                });
    }

    /**
     * 获取播客节目列表数据
     */
    public void loadProgramInfos(String[] ids, final MutableLiveData<Response<FavLongAudioPage>> longAudioProgramListData,
                                 StatusLiveData<RequestStatus> uiStateLiveData) {
        // Only the list is filled; page, total and pageSize keep FavLongAudioPage's defaults, and
        // a response without data becomes an empty page reported as success.
        loadData(UltimateSongApi.getProgramInfos(ids).map(new Function<Response<LongAudioInfoList>, Response<FavLongAudioPage>>() {
            @Override
            public Response<FavLongAudioPage> apply(Response<LongAudioInfoList> longAudioInfoListResponse) throws Exception {
                FavLongAudioPage page = new FavLongAudioPage();
                if (longAudioInfoListResponse != null && longAudioInfoListResponse.data != null) {
                    page.setList(longAudioInfoListResponse.data.list);
                }
                return Response.success(page);
            }
        }), longAudioProgramListData, uiStateLiveData);
    }

    /**
     * 获取收藏的播客节目列表
     */
    @SuppressLint("CheckResult")
    public void loadCollectedProgramPage(int page, int pageSize,
                                         final MutableLiveData<Response<FavLongAudioPage>> longAudioProgramListData,
                                         StatusLiveData<RequestStatus> uiStateLiveData) {
        // Same chain as getCollectedProgramPage; its result and request state are routed through
        // loadData into the two given LiveData objects.
        loadData(getCollectedProgramPage(page, pageSize), longAudioProgramListData, uiStateLiveData);
    }

    /**
     * Used by the sync. For a page with items, it requests details for all of the page's ids and
     * returns the same list response after mergeProgramTotals has copied the detail totals into
     * it. A page whose data is null or whose list is empty is passed through unchanged, with no
     * detail request.
     */
    private Observable<Response<LongAudioProgramList>> attachProgramInfos(Response<LongAudioProgramList> programListResponse){
        if (programListResponse.data != null && programListResponse.data.list.size() > 0){
            String[] ids = new String[programListResponse.data.list.size()];
            for (int i = 0;i < programListResponse.data.list.size();i++){
                ids[i] = programListResponse.data.list.get(i).programId;
            }
            return UltimateSongApi.getProgramInfos(ids).map(response -> mergeProgramTotals(programListResponse, response));
        } else {
            return Observable.just(programListResponse);
        }
    }

    /**
     * Writes one row per program for the logged-in user, with progress 0 and the given version,
     * without looking at rows already stored.
     */
    private void saveLongAudioListToDb(List<AlbumFavEntity> programs, int newVer) {
        List<FavLongAudioEntity> longAudioList = new ArrayList<>(programs.size());
        String userId = UltimateTv.getInstance().getLoginUser().userId;
        for (AlbumFavEntity entity : programs) {
            FavLongAudioEntity longAudioEntity = new FavLongAudioEntity(userId, entity.programId,
                    (int) entity.total, 0, newVer);
            longAudioList.add(longAudioEntity);
        }
        KugouAutoDatabase.getInstance().longAudioDao().insert(longAudioList);
    }

    /**
     * Rebuilds the current user's progress rows after a version change. It does nothing unless the
     * list is non-empty and a user is logged in. Programs without a stored row start at progress
     * 0, and programs with one keep their progress shifted by how much the total changed.
     */
    private void updatePreVersionList(List<AlbumFavEntity> programs, int newVer) {
        if (CollectionUtils.isNotEmpty(programs) && UltimateTv.getInstance().isLogin() && UltimateTv.getInstance().getLoginUser() != null) {
            String userId = UltimateTv.getInstance().getLoginUser().userId;
            List<FavLongAudioEntity> longAudioList = new ArrayList<>();
            long startTime = SystemClock.elapsedRealtime();
            int addRow = 0, updateRow = 0;
            for (int i = 0; i < programs.size(); i++) {
                AlbumFavEntity program = programs.get(i);
                FavLongAudioEntity entity = KugouAutoDatabase.getInstance().longAudioDao().findByProgram(userId, program.programId);
                if (entity == null) {
                    longAudioList.add(new FavLongAudioEntity(userId, program.programId, (int) program.total, 0, newVer));
                    addRow++;
                } else {
                    // Example: stored total 20 and progress 5 with a new total of 23 gives 5 + 23
                    // - 20 = 8. A smaller total lowers the progress by the same amount. The result
                    // is then cast to int.
                    long progress = entity.getProgress() + program.total - entity.getTotal();
                    longAudioList.add(new FavLongAudioEntity(userId, program.programId, (int) program.total, (int) progress, newVer));
                    updateRow++;
                }
            }

            // All rows go in one insert after the loop. deleteOldVersion and deleteOtherUsers are
            // then called with this user and version, and the counts they return are logged along
            // with the elapsed time.
            KugouAutoDatabase.getInstance().longAudioDao().insert(longAudioList);
            int delRows = KugouAutoDatabase.getInstance().longAudioDao().deleteOldVersion(userId, newVer);
            int delOtherUserRows = KugouAutoDatabase.getInstance().longAudioDao().deleteOtherUsers(userId);
            KGLog.i("BaseRepository", "updatePreVersionFavLongAudioList cost time:" + (SystemClock.elapsedRealtime() - startTime) + " addRow:" + addRow + " updateRow:" + updateRow + " delRow:" + delRows + " otherUserDelRows:" + delOtherUserRows);
        }
    }

    @SuppressLint("CheckResult")
    public void syncFavLongAudioCache() {
        // The range is effectively endless; concatMap waits for each page request to finish before
        // asking for the next, so pages arrive in order and takeUntil is what ends the run.
        Observable.range(1, Integer.MAX_VALUE)
                .subscribeOn(KGSchedulers.io())
                .concatMap(new Function<Integer, ObservableSource<Response<LongAudioProgramList>>>() {
                    @Override
                    public ObservableSource<Response<LongAudioProgramList>> apply(Integer integer) throws Exception {
                        return UltimateSongApi.getCollectedProgramList(integer, pageSize);
                    }
                })
                .concatMap(new Function<Response<LongAudioProgramList>, ObservableSource<Response<LongAudioProgramList>>>() {
                    @Override
                    public ObservableSource<Response<LongAudioProgramList>> apply(Response<LongAudioProgramList> longAudioProgramListResponse) throws Exception {
                        // Totals from the detail request replace the list totals before the pages
                        // are joined, so the cached totals are the detail ones.
                        return attachProgramInfos(longAudioProgramListResponse);
                    }
                })
                .takeUntil(new Predicate<Response<LongAudioProgramList>>() {
                    @Override
                    public boolean test(Response<LongAudioProgramList> response) throws Exception {
                        // A response without data or list also stops the walk, and takeUntil still
                        // passes that response on to reduce.
                        if (response == null || response.data == null || response.data.list == null) {
                            return true;
                        }

                        // Example: total 65 with pageSize 30 gives ceil(2.17) = 3, so the stream
                        // stops right after page 3 is emitted.
                        int totalPage = (int) Math.ceil((response.data.total * 1.0f / pageSize));
                        return response.data.page >= totalPage;
                    }
                })
                .reduce(new BiFunction<Response<LongAudioProgramList>, Response<LongAudioProgramList>, Response<LongAudioProgramList>>() {
                    @Override
                    public Response<LongAudioProgramList> apply(Response<LongAudioProgramList> response, Response<LongAudioProgramList> response2) throws Exception {
                        if (response != null && response.data != null && response.data.list != null &&
                                response2 != null && response2.data != null && response2.data.list != null) {
                            response.data.list.addAll(response2.data.list);
                            return response;
                        }
                        return null;
                    }
                })
                .toObservable()
                .subscribeOn(KGSchedulers.io())
                .subscribe(new Consumer<Response<LongAudioProgramList>>() {
                    @Override
                    public void accept(Response<LongAudioProgramList> programListResponse) throws Exception {
                        KGLog.d("FavLongAudioRepository", "getResponse");
                        // This runs on the io thread. Nothing is written when the joined list is
                        // empty or when the stored and remote versions match.
                        if (programListResponse != null && programListResponse.data != null && programListResponse.data.getListSize() > 0) {
                            int preVer = AppPrefs.getFavLongAudioVersion();
                            KGLog.i("BaseRepository", "FavLongAudio,localVer:" + preVer + "remoteVer:" + programListResponse.data.version);
                            if (preVer != programListResponse.data.version) {
                                // The table is cleared before the new list goes in, so programs no
                                // longer collected disappear. The version is saved before the
                                // progress rows are rebuilt with that same version.
                                KugouAutoDatabase.getInstance().programDao().deleteAll();
                                List<AlbumFavEntity> list = LongAudioConverter.toAlbumFavEntities(programListResponse.data.list);
                                KugouAutoDatabase.getInstance().programDao().insertAll(list);
                                AppPrefs.saveFavLongAudioVersion(programListResponse.data.version);
                                updatePreVersionList(list, programListResponse.data.version);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failed requests and join errors are only logged, and the program table
                        // and stored version keep their previous contents.
                        KGLog.d("FavLongAudioRepository", "getFavLongAudioListForCache, throwable:" + throwable.toString());
                    }
                });
    }

    /**
     * For each detail entry, it finds the first list item with the same programId and copies the
     * detail total onto it. TextUtils.equals treats two null ids as equal. Detail entries with no
     * match are ignored. The list response is changed in place and the same object is returned.
     */
    private static Response mergeProgramTotals(Response<LongAudioProgramList> baseResponse, Response<LongAudioInfoList> additionalResponse) throws Exception {
        if (additionalResponse.data != null && CollectionUtils.isNotEmpty(additionalResponse.data.list)) {
            //用节目详情中的 total 覆盖列表中同一节目的 total
            for (int i = 0; i < additionalResponse.data.list.size(); i++) {
                LongAudioInfo baseItem = additionalResponse.data.list.get(i);
                for (int j = 0; j < baseResponse.data.list.size(); j++) {
                    LongAudioProgram item = baseResponse.data.list.get(j);
                    if (TextUtils.equals(item.programId, baseItem.programId)) {
                        item.total = baseItem.total;
                        break;
                    }
                }
            }
        }
        return baseResponse;
    }

    /**
     * Returns programDao's count LiveData, which tracks the rows written by the sync and by
     * getCollectedProgramPage.
     */
    public LiveData<Integer> getCachedCount() {
        return KugouAutoDatabase.getInstance().programDao().observeCount();
    }


}
