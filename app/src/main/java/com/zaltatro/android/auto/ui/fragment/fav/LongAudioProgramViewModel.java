/*
 * Builds a page of the user's collected long-audio programs for display. It fetches the page from
 * a new FavLongAudioRepository and turns each program into an item carrying the listening progress
 * stored locally for the logged-in user. When the page has items, it then loads the recent-play
 * list and copies the song name of the matching recent entry onto each item. The result is wrapped
 * as a successful response and handed to the inherited loadData with the caller's data and status
 * holders.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.entity.FavLongAudioPage;
import com.zaltatro.android.auto.entity.FavLongAudioEntity;
import com.zaltatro.android.auto.entity.LongAudioItem;
import com.zaltatro.android.auto.entity.LongAudioProgramPage;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.auto.ui.fragment.recent.RecentLongAudioLoader;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;
import com.zaltatro.ultimatetv.entity.LongAudioInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class LongAudioProgramViewModel extends BaseViewModel<Response<LongAudioProgramPage>> {

    /**
     * 加载长音频节目列表
     */
    public void loadLongAudioPrograms(int start, int pageSize, MutableLiveData<Response<LongAudioProgramPage>> longAudioProgramListData,
                                      StatusLiveData<RequestStatus> statusLiveData) {
        // A fresh repository is created on every call.
        FavLongAudioRepository favLongAudioRepository = new FavLongAudioRepository();
        loadData(
                favLongAudioRepository.getCollectedProgramPage(start, pageSize)
                        .map(new Function<Response<FavLongAudioPage>, LongAudioProgramPage>() {
                            @Override
                            public LongAudioProgramPage apply(Response<FavLongAudioPage> longAudioInfoPageResponse) throws Exception {
                                // This default page is the result for every case that does not
                                // build items below.
                                LongAudioProgramPage programPage = new LongAudioProgramPage();
                                // A failed response for a logged-in user ends the stream with an
                                // error. Missing data, an empty list or no logged-in user all yield
                                // an empty page. The later flatMap still wraps that empty page as a
                                // success.
                                if (longAudioInfoPageResponse != null && !longAudioInfoPageResponse.isSuccess()
                                        && UltimateTv.getInstance().isLogin()) {
                                    throw new Exception("Failed to load collected program page");
                                }
                                if (longAudioInfoPageResponse != null && longAudioInfoPageResponse.isSuccess() && longAudioInfoPageResponse.data != null
                                        && CollectionUtils.isNotEmpty(longAudioInfoPageResponse.data.list)) {
                                    // 按用户和节目 id 查询本地数据库记录
                                    if (UltimateTv.getInstance().isLogin() && UltimateTv.getInstance().getLoginUser() != null) {
                                        String userId = UltimateTv.getInstance().getLoginUser().userId;
                                        // The ids are gathered first so the database is queried
                                        // once for the whole page rather than once per program.
                                        List<String> programIdList = new ArrayList<>(longAudioInfoPageResponse.data.list.size());
                                        for (LongAudioInfo longAudioInfo : longAudioInfoPageResponse.data.list) {
                                            programIdList.add(longAudioInfo.programId);
                                        }
                                        // Returns the locally saved progress records for this user
                                        // and these program ids; the query runs directly inside
                                        // map.
                                        List<FavLongAudioEntity> longAudioEntityList = KugouAutoDatabase.getInstance().longAudioDao().queryByUserAndPrograms(userId, programIdList);
                                        List<LongAudioItem> longAudioItemList = new ArrayList<>();
                                        for (LongAudioInfo longAudioInfo : longAudioInfoPageResponse.data.list) {
                                            LongAudioItem longAudioItem = new LongAudioItem(longAudioInfo);
                                            // 0 is the default passed for program ids the helper
                                            // cannot parse.
                                            longAudioItem.id = StringUtils.parseIdOrDefault(longAudioInfo.programId, 0);
                                            longAudioItem.name = longAudioInfo.programName;
                                            longAudioItem.pic = longAudioInfo.programImg;
                                            longAudioItemList.add(longAudioItem);
                                            // Linear search of the stored entries: the first entry
                                            // with the same program id supplies the progress, and
                                            // programs without a stored entry keep the item's
                                            // default count.
                                            for (int i = 0; i < longAudioEntityList.size(); i++) {
                                                FavLongAudioEntity longAudioEntity = longAudioEntityList.get(i);
                                                if (TextUtils.equals(longAudioInfo.programId, longAudioEntity.getProgramId())) {
                                                    longAudioItem.setCount(longAudioEntity.getProgress());
                                                    break;
                                                }
                                            }
                                        }
                                        // The built page keeps the server's page, total and page
                                        // size alongside the items.
                                        return new LongAudioProgramPage(longAudioItemList, longAudioInfoPageResponse.data.page,
                                                longAudioInfoPageResponse.data.total, longAudioInfoPageResponse.data.pageSize);
                                    }
                                }
                                return programPage;
                            }
                        })
                        .flatMap(new Function<LongAudioProgramPage, ObservableSource<Response<LongAudioProgramPage>>>() {
                            @Override
                            public ObservableSource<Response<LongAudioProgramPage>> apply(LongAudioProgramPage programPage) throws Exception {
                                // A page without items skips the recent-play load and is wrapped
                                // as a success right away.
                                if (CollectionUtils.isEmpty(programPage.items)) {
                                    return Observable.just(Response.success(programPage));
                                }
                                // Each call creates a new loader, whose list is only read to label
                                // items.
                                return new RecentLongAudioLoader().createRecentLongAudioObservable()
                                        .map(new Function<List<RecentPlayAudio>, Response<LongAudioProgramPage>>() {
                                            @Override
                                            public Response<LongAudioProgramPage> apply(List<RecentPlayAudio> recentPlayAudios) throws Exception {
                                                // Example: an item with program id "7" takes the
                                                // song name of the first recent entry whose program
                                                // id is "7"; items with no matching entry are left
                                                // as they were.
                                                for (LongAudioItem longAudioItem : programPage.items) {
                                                    for (RecentPlayAudio recentPlayAudio : recentPlayAudios) {
                                                        if (TextUtils.equals(longAudioItem.getInfo().programId, recentPlayAudio.getProgramId())) {
                                                            longAudioItem.setSongName(recentPlayAudio.getSongName());
                                                            break;
                                                        }
                                                    }
                                                }
                                                // The same page object, now with song names filled
                                                // in, is returned as a successful response.
                                                return Response.success(programPage);
                                            }
                                        });
                            }
                        }),
                longAudioProgramListData, statusLiveData);
    }

}
