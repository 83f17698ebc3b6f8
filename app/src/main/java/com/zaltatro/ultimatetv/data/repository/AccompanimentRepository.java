package com.zaltatro.ultimatetv.data.repository;

import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.ultimatetv.api.AccompanimentApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;

/**
 * Source of accompaniment data: the server answers (through SongInfoRepository) and what is kept
 * of them on this device. While enabled (the player keeps a record of what is sung), each
 * accompaniment answer is stored in the accompanimentinfo table and the lyric, pitch and MV
 * answers are kept per accompaniment, so a later play can run offline from them.
 */
public class AccompanimentRepository {

    private static final String TAG = "AccompanimentRepository";

    private static volatile AccompanimentRepository instance;

    private final SongInfoRepository songInfoRepository = new SongInfoRepository();

    private volatile boolean enabled;

    private final Map<String, LyricInfo> lyrics = new ConcurrentHashMap<>();
    private final Map<String, PitchInfo> pitches = new ConcurrentHashMap<>();
    private final Map<String, MvInfo> mvInfos = new ConcurrentHashMap<>();

    public static AccompanimentRepository getInstance() {
        if (instance == null) {
            synchronized (AccompanimentRepository.class) {
                if (instance == null) {
                    instance = new AccompanimentRepository();
                }
            }
        }
        return instance;
    }

    /** How long a cached accompaniment answer stays valid; kept in the SDK preferences. */
    public void setCacheValidTime(long time) {
        PreferenceStore.getInstance().setCacheValidTime(time);
    }

    /** Whether the answers of the following requests are kept on this device. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // ---- accompaniment info ----

    public Observable<Response<AccompanimentInfo>> getAccompanimentInfo(String accId) {
        return keep(songInfoRepository.getAccompanimentInfoDefault(accId));
    }

    /** The guest path: the trial URL; status 1 in the answer means a login is needed. */
    public Observable<Response<AccompanimentInfo>> getAccompanimentInfoChecked(String accId) {
        return keep(songInfoRepository.getAccompanimentInfoByTrial(accId, true));
    }

    public Observable<Response<AccompanimentInfo>> getAccompanimentInfoFromDevice(String accId, boolean trial, boolean refreshAcc) {
        return keep(songInfoRepository.getAccompanimentInfoByOptions(accId, trial, refreshAcc));
    }

    public Observable<Response<AccompanimentInfo>> getHqAccompanimentInfo(String accId, boolean refreshAcc) {
        return keep(songInfoRepository.getAccompanimentInfoByOptions(accId, false, refreshAcc));
    }

    /** A free accompaniment: the URL answer carries the plays left for a guest. */
    public Observable<Response<AccompanimentInfo>> getFreeAccompanimentInfo(String accId) {
        return keep(songInfoRepository.getAccompanimentInfoWithUrl(accId));
    }

    /** An accompaniment freed by a token: the token travels with the info it was used for. */
    public Observable<Response<AccompanimentInfo>> getFreeAccompanimentInfoWithToken(String accId, String freeToken, String freeTokenExpire) {
        return keep(songInfoRepository.getAccompanimentInfoDefault(accId).map(response -> {
            if (response.getData() != null) {
                response.getData().setFreeToken(freeToken);
                response.getData().setFreeTokenExpire(freeTokenExpire);
            }
            return response;
        }));
    }

    /** Local play: the stored record when there is one, else the server's answer. */
    public Observable<Response<AccompanimentInfo>> getLocalPlayAccompaniment(String accId) {
        return Observable.fromCallable(() -> {
            AccompanimentInfo info = AccAppDatabase.getInstance().getAccompanimentDao().getByAccId(accId);
            Response<AccompanimentInfo> r = new Response<>();
            if (info != null) {
                r.setCode(0);
                r.setData(info);
            } else {
                r.setCode(-1);
            }
            return r;
        }).flatMap(r -> r.getData() != null ? Observable.just(r) : getAccompanimentInfo(accId));
    }

    private Observable<Response<AccompanimentInfo>> keep(Observable<Response<AccompanimentInfo>> source) {
        return source.doOnNext(response -> {
            if (enabled && response.isSuccess() && response.getData() != null
                    && !TextUtils.isEmpty(response.getData().getAccId())) {
                AccompanimentInfo info = response.getData();
                // The local files already downloaded for this accompaniment stay with the record.
                AccompanimentInfo old = AccAppDatabase.getInstance().getAccompanimentDao().getByAccId(info.getAccId());
                if (old != null) {
                    info.localPath = old.localPath;
                    info.localFileSize = old.localFileSize;
                    info.hqLocalPath = old.hqLocalPath;
                    info.hqLocalFileSize = old.hqLocalFileSize;
                }
                AccAppDatabase.getInstance().getAccompanimentDao().insertInfo(info);
            }
        });
    }

    // ---- local files ----

    /** Records the downloaded file (path and size; "" and 0 clear it) of the accompaniment. */
    public void updateFile(String accId, boolean isHq, boolean hasOriginal, String filePath, long fileSize) {
        try {
            if (isHq) {
                AccAppDatabase.getInstance().getAccompanimentDao().updateHqLocalPath(filePath, accId, hasOriginal, fileSize);
            } else {
                AccAppDatabase.getInstance().getAccompanimentDao().updateLocalPath(filePath, accId, hasOriginal, fileSize);
            }
        } catch (Exception e) {
            KGLog.e(TAG, "updateFile " + accId + ": " + e);
        }
    }

    /**
     * Every stored accompaniment record, newest first; withLocalFileOnly keeps only those with a
     * downloaded file (standard or HQ) recorded.
     */
    public List<AccompanimentInfo> getAllAccompanimentInfos(boolean withLocalFileOnly) {
        List<AccompanimentInfo> all = AccAppDatabase.getInstance().getAccompanimentDao().getAll();
        if (!withLocalFileOnly || all == null) {
            return all;
        }
        List<AccompanimentInfo> result = new ArrayList<>();
        for (AccompanimentInfo info : all) {
            if (info != null && (!TextUtils.isEmpty(info.localPath) || !TextUtils.isEmpty(info.hqLocalPath))) {
                result.add(info);
            }
        }
        return result;
    }

    /** The recorded file of the accompaniment (path, size), or null when none is recorded. */
    public Pair<String, Long> getAccompanimentFile(String accId, boolean isHq, boolean hasOriginal) {
        AccompanimentInfo info = AccAppDatabase.getInstance().getAccompanimentDao().getByAccIdAndOriginal(accId, hasOriginal);
        if (info == null) {
            return null;
        }
        return isHq ? new Pair<>(info.hqLocalPath, info.hqLocalFileSize) : new Pair<>(info.localPath, info.localFileSize);
    }

    // ---- lyric, pitch, singer photo, MV ----

    public Observable<Response<LyricInfo>> getLyric(String accId) {
        return songInfoRepository.getLyricInfo(accId).doOnNext(response -> {
            if (enabled && response.isSuccess() && response.getData() != null) {
                lyrics.put(accId, response.getData());
            }
        });
    }

    public Observable<Response<PitchInfo>> getPitch(String accId) {
        return songInfoRepository.getPitchInfo(accId).doOnNext(response -> {
            if (enabled && response.isSuccess() && response.getData() != null) {
                pitches.put(accId, response.getData());
            }
        });
    }

    public Observable<Response<SingerPhotoInfo>> getSingerPhotoInfo(String accId) {
        return songInfoRepository.getSingerPhotoInfoByAccompany(accId);
    }

    /** The MV of the accompaniment; fromDeviceMedia asks under the casting phone's authorisation. */
    public Observable<Response<MvInfo>> getMvInfo(String accId, boolean fromDeviceMedia) {
        return songInfoRepository.getMvInfo(accId, fromDeviceMedia).doOnNext(response -> keepMv(accId, response));
    }

    /** The MV of the original song, played under the accompaniment. */
    public Observable<Response<MvInfo>> getOriginalMvInfo(String accId, String originalMvId) {
        return AccompanimentApi.getMvInfo(originalMvId).flatMap(response -> {
            if (response.isSuccess() && response.getData() != null) {
                return songInfoRepository.requestMvInfo(originalMvId, accId, response.getData().getOffset(), false, null);
            }
            Response<MvInfo> r = new Response<>();
            r.setCode(response.getCode());
            r.setMsg(response.getMsg());
            return Observable.just(r);
        }).doOnNext(response -> keepMv(accId, response));
    }

    private void keepMv(String accId, Response<MvInfo> response) {
        if (enabled && response.isSuccess() && response.getData() != null) {
            mvInfos.put(accId, response.getData());
        }
    }

    /** Forgets the lyric, pitch and MV answers kept (the cache files are cleared with the disk cache). */
    public void clearCache() {
        lyrics.clear();
        pitches.clear();
        mvInfos.clear();
    }

    /** The lyric kept for the accompaniment, or null. */
    public LyricInfo getLyricInfo(String accId) {
        return lyrics.get(accId);
    }

    /** The pitch line kept for the accompaniment, or null. */
    public PitchInfo getPitchInfo(String accId) {
        return pitches.get(accId);
    }

    /** The MV kept for the accompaniment, or null. */
    public MvInfo getMvInfo(String accId) {
        return mvInfos.get(accId);
    }
}
