/*
 * Builds the song data a player needs by calling the accompaniment APIs and merging their replies
 * into Response objects for accompaniment, MV, lyric, pitch and singer-photo info. Accompaniment
 * variants zip an info request with a URL request and hand both replies to buildAccompanimentInfo,
 * which either merges them or folds both codes and messages into one failure message. MV lookups
 * first resolve an MV id and offset, then requestMvInfo picks a regular or trial URL from
 * device-auth and login state, recording that choice in an AtomicBoolean that toMvInfo reads once
 * the URL arrives. Failed upstream replies become data-less Responses carrying the upstream code,
 * in most cases with its message.
 */
package com.zaltatro.ultimatetv.data.repository;

import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.AuthApi;
import com.zaltatro.ultimatetv.api.AccompanimentApi;
import com.zaltatro.ultimatetv.api.AccompanimentApi2;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.data.entity.RecentMv;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectAuthManager;
import com.zaltatro.ultimatetv.entity.AccUrl;
import com.zaltatro.ultimatetv.entity.AccompanyInfo;
import com.zaltatro.ultimatetv.entity.LyricContent;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.MvUrl;
import com.zaltatro.ultimatetv.entity.PitchContent;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 歌曲相关信息(由 n 个网络请求返回的数据合并而成)
 */
public class SongInfoRepository implements SongInfoSource {

    public Observable<Response<AccompanimentInfo>> getAccompanimentInfoDefault(String accompanyId) {
        // Passing trial=false leads to getAccompanimentInfoByOptions with refreshAcc=false, so
        // this uses the signed info request and the regular URL request.
        return getAccompanimentInfoByTrial(accompanyId, false);
    }

    public Observable<Response<AccompanimentInfo>> getAccompanimentInfoWithUrl(String accompanyId) {
        Observable<Response<AccompanyInfo>> mAccompanimentInfoSource = AccompanimentApi.getAccompanyInfo(accompanyId);
        // For a user who is not logged in and has no trial plays left (left <= 0), status 1 is set
        // on the URL data as it arrives, before the zip combines it; this runs even when the info
        // request fails.
        Observable<Response<AccUrl>> mAccUrlSource = AccompanimentApi2.getAccUrl(accompanyId).doOnNext(response -> {
            AccUrl data = response.getData();
            if (data != null && !UserManager.getInstance().isLogin()) {
                if (data.getLeft() <= 0) {
                    data.setStatus(1);
                }
            }
        });
        // zip pairs the first reply of each request, so the result waits for both calls and fails
        // if either stream errors.
        return Observable.zip(mAccompanimentInfoSource, mAccUrlSource,
                (accompanyInfoResponse, accUrlResponse) -> combineTrialInfo(accompanyInfoResponse, accUrlResponse));
    }

    public Observable<Response<AccompanimentInfo>> getAccompanimentInfoByTrial(String accompanyId, boolean trial) {
        return getAccompanimentInfoByOptions(accompanyId, trial, false);
    }

    public Observable<Response<AccompanimentInfo>> getAccompanimentInfoWithSinger(String accompanyId) {
        Observable<Response<AccompanyInfo>> mAccompanimentInfoSource = AccompanimentApi.getAccompanyInfo(accompanyId);
        Observable<Response<AccUrl>> mAccUrlSource = AccompanimentApi2.getAccUrl(accompanyId);
        return Observable.zip(mAccompanimentInfoSource, mAccUrlSource,
                (accompanyInfoResponse, accUrlResponse) -> combineSingerAccInfo(accompanyInfoResponse, accUrlResponse));
    }

    public Observable<Response<AccompanimentInfo>> getAccompanimentInfoWithIds(String accompanyId, String singerId, String imgList) {
        Observable<Response<AccompanyInfo>> mAccompanimentInfoSource = AccompanimentApi.getAccompanyInfo(accompanyId);
        // singerId goes both to the URL request and, with imgList, into the merge step, where it
        // is passed on to AccompanimentInfo.add.
        Observable<Response<AccUrl>> mAccUrlSource = AccompanimentApi2.getAccUrl(accompanyId, singerId);
        return Observable.zip(mAccompanimentInfoSource, mAccUrlSource,
                (accompanyInfoResponse, accUrlResponse) -> combineAccInfoWithIds(singerId, imgList, accompanyInfoResponse, accUrlResponse));
    }

    /**
     * 获取歌曲信息
     */
    public Observable<Response<AccompanimentInfo>> getAccompanimentInfoByOptions(String accompanyId, boolean trial, boolean refreshAcc) {
        Observable<Response<AccompanyInfo>> mAccompanimentInfoSource = AccompanimentApi.getAccompanyInfoSigned(accompanyId, refreshAcc);
        // trial chooses the trial URL endpoint, which ignores refreshAcc; otherwise refreshAcc is
        // forwarded to the regular URL call, as it is to the info call.
        Observable<Response<AccUrl>> mAccUrlSource = trial ? AccompanimentApi2.getTrialAccUrl(accompanyId) : AccompanimentApi2.getAccUrl(accompanyId, refreshAcc);
        return Observable.zip(mAccompanimentInfoSource, mAccUrlSource,
                (accompanyInfoResponse, accUrlResponse) -> combineAccInfo(accompanyInfoResponse, accUrlResponse));
    }


    public Observable<Response<MvInfo>> getMvInfo(String mvId, boolean trial) {
        return AccompanimentApi.getAccompanyMv(mvId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .flatMap(response -> {
                    // The first reply maps the accompaniment id to an MV id, offset and tag id;
                    // only a successful reply with data leads to the second request.
                    if (response.isSuccess() && response.getData() != null) {
                        // The original accompaniment id is passed as the accompanyId of the
                        // resulting MvInfo, and deviceId is null.
                        return requestMvInfo(response.getData().getMvId(), mvId, response.getData().getOffset(), trial, null)
                                .flatMap(mvInfoResponse -> {
                                    if (mvInfoResponse.getData() != null) {
                                        // The tag id comes from the mapping reply, because the URL
                                        // reply that builds MvInfo does not supply it here.
                                        mvInfoResponse.getData().setTagId(response.getData().getTagId());
                                    }

                                    return Observable.just(mvInfoResponse);
                                });
                    } else {
                        // A failed mapping ends the chain with a Response that has the code and
                        // message but no data, so subscribers see a failure code instead of an
                        // error.
                        Response<MvInfo> r = new Response<>();
                        r.setMsg(response.getMsg());
                        r.setCode(response.getCode());
                        return Observable.just(r);
                    }
                });
    }

    public Observable<Response<LyricInfo>> getLyricInfo(String accompanyId) {
        return AccompanimentApi2.getAccLyric(accompanyId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .map(response -> {
                    Response<LyricInfo> r = new Response<>();
                    r.setCode(response.getCode());
                    // Only the code is copied, so a failed lyric reply comes back with no data and
                    // no message.
                    if (!response.isSuccess() || response.getData() == null) {
                        return r;
                    }
                    LyricContent c = response.getData();
                    LyricInfo lyricInfo = new LyricInfo(c);
                    lyricInfo.setAccId(accompanyId);
                    // The numeric krc id is stored as its decimal string.
                    lyricInfo.setKrcId(String.valueOf(c.getKrcId()));
                    lyricInfo.setFmt(c.getFormat());
                    lyricInfo.setContent(c.getLyric());
                    r.setData(lyricInfo);
                    return r;
                });
    }

    @Override
    public Observable<Response<PitchInfo>> getPitchInfo(String accompanyId) {
        return AccompanimentApi2.getAccPitch(accompanyId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .map(response -> {
                    Response<PitchInfo> r = new Response<>();
                    r.setCode(response.getCode());
                    r.setMsg(response.getMsg());
                    if (!response.isSuccess() || response.getData() == null) {
                        return r;
                    }
                    PitchContent c = response.getData();
                    PitchInfo pitchInfo = new PitchInfo(c);
                    pitchInfo.setAccId(accompanyId);
                    r.setData(pitchInfo);
                    return r;
                });
    }


    @Override
    public Observable<Response<SingerPhotoInfo>> getSingerPhotoInfo(String singerId) {
        // The fixed argument "2,3" is sent as is with every singer-photo request.
        return AccompanimentApi.getSingerPhotos(singerId, "2,3")
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .map(response -> {
                    Response<SingerPhotoInfo> r = new Response<>();
                    r.setCode(response.getCode());
                    r.setMsg(response.getMsg());
                    if (!response.isSuccess() || response.getData() == null) {
                        return r;
                    }
                    r.setData(new SingerPhotoInfo(response.getData()));
                    return r;
                });
    }

    @Override
    public Observable<Response<SingerPhotoInfo>> getSingerPhotoInfoByAccompany(String accompanyId) {
        return AccompanimentApi.getAccompanyInfo(accompanyId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .flatMap(response -> {
                    if (response.isSuccess() && response.getData() != null) {
                        // Chains to getSingerPhotoInfo with the singer id from the accompaniment
                        // info, so two requests run in sequence.
                        return getSingerPhotoInfo(response.getData().getSingerId());
                    } else {
                        Response<SingerPhotoInfo> r = new Response<>();
                        r.setMsg(response.getMsg());
                        r.setCode(response.getCode());
                        return Observable.just(r);
                    }
                });
    }

    public Observable<Response<MvInfo>> requestMvInfo(String mvId, final String accompanyId, final int offset, boolean trial, String deviceId) {
        // The flag is shared with the lambdas below and read by toMvInfo only after the URL reply
        // arrives, so changes made by the async login checks are visible when MvInfo is built.
        final AtomicBoolean trialMV = new AtomicBoolean(false);
        Observable<Response<MvUrl>> mMvUrlSource;
        // A trial request with device auth enabled uses getMvUrl(mvId, true) and is not marked as
        // a trial MV.
        if (trial && DeviceConnectAuthManager.getInstance().enableAuth()) {
            trialMV.set(false);
            mMvUrlSource = AccompanimentApi2.getMvUrl(mvId, true);
        } else if (UserManager.getInstance().isLogin()) {
            trialMV.set(false);
            mMvUrlSource = AccompanimentApi2.getMvUrl(mvId, deviceId);
        } else {
            // Otherwise login is checked on the server first; checkLoginAndSelectAccUrl decides
            // between the regular and trial URL and sets the flag.
            mMvUrlSource = AuthApi.checkAuthorized(true).flatMap(isLogin -> checkLoginAndSelectAccUrl(trialMV, mvId, deviceId, isLogin));
        }
        // The flag is read here through toMvInfo, after whichever branch above has produced its
        // URL reply.
        return mMvUrlSource.map(mvUrlResponse -> toMvInfo(accompanyId, trialMV, offset, mvUrlResponse));
    }


    public Observable<Response<MvInfo>> getMvInfoById(String mvId, boolean trial, String deviceId) {
        return AccompanimentApi.getMvInfo(mvId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .map(mvResponse -> {
                    try {
                        if (mvResponse.isSuccess() && mvResponse.getData() != null) {
                            Mv mv = mvResponse.getData();
                            // When the MV is already in the local history, its stored record is
                            // refreshed with the fetched Mv; an MV not in history is left out.
                            RecentMv recentMv = HistoryAppDatabase.getInstance().mvDao().getMv(mv.getMvId());
                            if (recentMv != null) {
                                recentMv.map(mv);
                                HistoryAppDatabase.getInstance().mvDao().update(recentMv);
                            }
                        }
                    } catch (Exception e) {
                        // Database failures are only logged, so the history update never stops the
                        // MV request; the reply passes on unchanged.
                        e.printStackTrace();
                    }
                    return mvResponse;
                })
                .flatMap(response -> {
                    if (response.isSuccess() && response.getData() != null) {
                        // No accompaniment id is attached here, unlike getMvInfo, and the offset
                        // comes from the MV info reply.
                        return requestMvInfo(mvId, null, response.getData().getOffset(), trial, deviceId);
                    } else {
                        Response<MvInfo> r = new Response<>();
                        r.setMsg(response.getMsg());
                        r.setCode(response.getCode());
                        return Observable.just(r);
                    }
                });
    }


    private static Response<MvInfo> toMvInfo(final String accompanyId, final AtomicBoolean trialMV, final int offset, Response<MvUrl> mvUrlResponse) throws Exception {
        Response<MvInfo> r = new Response<>();
        r.setMsg(mvUrlResponse.getMsg());
        r.setCode(mvUrlResponse.getCode());
        // A failed reply keeps its code and message with no data.
        if (mvUrlResponse.isSuccess()) {
            if (mvUrlResponse.getData() != null) {
                MvInfo mvInfo = new MvInfo(mvUrlResponse.getData());
                mvInfo.setAccId(accompanyId);
                mvInfo.setTrial(trialMV.get());
                mvInfo.setOffset(offset);
                r.setData(mvInfo);
            } else {
                // A success with no URL data is turned into code -1 so callers do not treat it as
                // usable.
                r.setCode(-1);
            }
        }
        return r;
    }

    private static Response combineTrialInfo(Response<AccompanyInfo> accResponse, Response<AccUrl> accUrlResponse) {
        return buildAccompanimentInfo(accResponse, accUrlResponse, null, null);
    }

    private static Response combineSingerAccInfo(Response<AccompanyInfo> accResponse, Response<AccUrl> accUrlResponse) {
        return buildAccompanimentInfo(accResponse, accUrlResponse, null, null);
    }

    private static Response combineAccInfoWithIds(String singerId, String imgList, Response<AccompanyInfo> accResponse, Response<AccUrl> accUrlResponse) {
        return buildAccompanimentInfo(accResponse, accUrlResponse, singerId, imgList);
    }

    private static Response combineAccInfo(Response<AccompanyInfo> accResponse, Response<AccUrl> accUrlResponse) {
        return buildAccompanimentInfo(accResponse, accUrlResponse, null, null);
    }

    private static Response<AccompanimentInfo> buildAccompanimentInfo(Response<AccompanyInfo> accResponse, Response<AccUrl> accUrlResponse, String singerId, String imgList) {
        Response result = new Response<>();
        // The URL reply's code and message are the defaults; on failure the info code replaces it
        // only when the info request itself failed.
        result.setCode(accUrlResponse.getCode());
        result.setMsg(accUrlResponse.getMsg());
        if (!accResponse.isSuccess() || accResponse.getData() == null ||
                !accUrlResponse.isSuccess() || accUrlResponse.getData() == null) {
            if (!accResponse.isSuccess()) {
                result.setCode(accResponse.getCode());
            }
            // Example: if the info call fails with code 5 and msg "x" and the URL call returns
            // code 7 and msg "y", the result has code 5 and message "getAccInfo: code=5, msg=x;
            // getAccUrl: code=7, msg=y".
            result.setMsg("getAccInfo: code=" + accResponse.getCode() + ", msg=" + accResponse.getMsg()
                    + "; getAccUrl: code=" + accUrlResponse.getCode() + ", msg=" + accUrlResponse.getMsg());
        } else {
            AccompanimentInfo accompanimentInfo = new AccompanimentInfo();
            AccUrl data = accUrlResponse.getData();
            // For a user who is not logged in, a positive left count becomes the trial count; zero
            // or less marks status 1 on the URL data before it is added.
            if (data != null && !UserManager.getInstance().isLogin()) {
                if (data.getLeft() > 0) {
                    accompanimentInfo.setTrialLeft(data.getLeft());
                } else {
                    data.setStatus(1);
                }
            }
            // The URL data is added first, then the accompaniment info with the optional singerId
            // and imgList, which are null for every caller except getAccompanimentInfoWithIds.
            accompanimentInfo.add(accUrlResponse.getData());
            accompanimentInfo.add(accResponse.getData(), singerId, imgList);
            result.setData(accompanimentInfo);
        }
        return result;
    }

    // 已登录时直接取正式地址，否则再次校验登录状态后选择正式或试看地址
    private static ObservableSource checkLoginAndSelectAccUrl(final AtomicBoolean useTrialUrl, final String accompanyId, final String deviceId, Boolean islogin) throws Exception {
        if (islogin) {
            // islogin is true here, so the trial flag is cleared and the regular URL is requested.
            useTrialUrl.set(!islogin);
            return AccompanimentApi2.getMvUrl(accompanyId, deviceId);
        } else {
            // When the first check says not logged in, login is checked a second time, and
            // selectAccUrl acts on that second answer.
            return AuthApi.checkAuthorized(true)
                    .flatMap(loggedIn -> selectAccUrl(useTrialUrl, accompanyId, deviceId, loggedIn));
        }
    }

    private static ObservableSource selectAccUrl(final AtomicBoolean useTrialUrl, final String accompanyId, final String deviceId, Boolean islogin) throws Exception {
        // The flag is set before the request is made, so toMvInfo marks the MV as trial exactly
        // when the trial URL was chosen.
        useTrialUrl.set(!islogin);
        if (islogin) {
            return AccompanimentApi2.getMvUrl(accompanyId, deviceId);
        } else {
            return AccompanimentApi2.getTrialMvUrl(accompanyId, deviceId);
        }
    }

}
