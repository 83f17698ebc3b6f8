/*
 * Resolves playable song URLs and related song data. getSongUrl chooses the path: logged-in users
 * get a full URL, using a free token when one is given. Others first go through checkPlayAuth,
 * then get either a full URL (retried once on code 200003) or a trial URL with its trial range
 * filled in. Full and trial responses are tagged with the API path they came from. The other
 * methods are single signed requests for magic-sound URLs, hash correction, audio-effect config,
 * extra info and music info.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.api.model.Response;

import app.sign.config.SignatureConfig;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.ultimatetv.FileHashUtil;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.entity.CorrectSongList;
import com.zaltatro.ultimatetv.entity.MagicSoundUrl;
import com.zaltatro.ultimatetv.entity.MusicInfo;
import com.zaltatro.ultimatetv.entity.SongExtraInfo;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.entity.ViperAtmosConfig;
import com.zaltatro.ultimatetv.util.CollectionUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class SongUrlApi {

    private static final String TAG = "kgs";

    // api pool
    interface SongUrlService {

        /**
         * 获取歌曲播放url
         */
        @Headers("url_code:2001")
        @POST("song/url")
        Observable<Response<SongUrl>> requestSongUrl(@Header("signature") String signature,
                                                 @Body Map<String, Object> params);

        /**
         * Works like song/url but also takes a second signature header, signtrial, which
         * SignUtil.getSigntrial computes separately.
         */
        @Headers("url_code:2002")
        @POST("song/trialv2")
        Observable<Response<SongUrl>> requestTrialSongUrl(@Header("signature") String signature,
                                                      @Header("signtrial") String signTrial,
                                                      @Body Map<String, Object> params);

        /**
         * 批量校正歌曲
         */
        @Headers("url_code:2004")
        @POST("hash/infos")
        Observable<Response<CorrectSongList>> requestHashInfos(@Header("signature") String signature,
                                                           @Body Map<String, Object> params);

        @Headers("url_code:2005")
        @POST("magic/url")
        Observable<Response<MagicSoundUrl>> requestMagicSoundUrl(@Header("signature") String signature,
                                                             @Body Map<String, Object> params);

        @Headers("url_code:2003")
        @POST("song/extra")
        Observable<Response<SongExtraInfo>> requestSongExtra(@Header("signature") String signature,
                                                         @Body Map<String, Object> params);

        @POST("config/viper/atmos")
        Observable<Response<ViperAtmosConfig>> requestViperAtmosConfig(@Header("signature") String signature,
                                                                   @Body Map<String, Object> params);

        /**
         * This is an absolute GET path, so Retrofit resolves it from the host root. Parameters
         * travel as the query string and headers instead of a JSON body.
         */
        @GET("/v1/union/audio_info")
        Observable<Response<MusicInfo>> requestMusicInfo(@HeaderMap Map<String, Object> headerMap,
                                                     @QueryMap Map<String, Object> params);


    }

    /**
     * On a successful response with data, records /v2/song/url as the source on the SongUrl.
     * Failures and empty data pass through unchanged. The cast assumes the data is a SongUrl.
     */
    private static Response markUrlRequestApi(Response response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            SongUrl d = (SongUrl) response.getData();
            d.setRequestApi("/v2/song/url");
        }
        return response;
    }

    /**
     * Same as markUrlRequestApi, but records /v2/song/trialv2.
     */
    private static Response markTrialRequestApi(Response response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            SongUrl d = (SongUrl) response.getData();
            d.setRequestApi("/v2/song/trialv2");
        }
        return response;
    }

    //======private method=======
    @SuppressWarnings("Convert2MethodRef")
    private static Observable<Response<SongUrl>> buildSongUrlRequest(String songId, String freeToken, boolean trial) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        // free_token is added only for a non-empty token, so both "" from getSongUrlWithoutToken
        // and a null token send none.
        if (!TextUtils.isEmpty(freeToken)) {
            params.put("free_token", freeToken);
        }

        // getTrialSongUrl requests the same three extra quality codes.
        List<String> extraQualities = new ArrayList<>();
        extraQualities.add("TQ");
        extraQualities.add("MTQ");
        extraQualities.add("VCQ");
        params.put("extra_qualities", extraQualities);

        String signature;
        // trial selects the three-argument signing overload. The request still goes to song/url,
        // not to the trial endpoint.
        if (trial) {
            signature = SignUtil.addCommonParamsAndReturnSign(params, false, true);
        } else {
            signature = SignUtil.addCommonParamsAndReturnSign(params);
        }

        return RetrofitHolder.getRetrofit().create(SongUrlService.class).requestSongUrl(signature, params)
                .map(response -> markUrlRequestApi(response));
    }

    @SuppressWarnings("Convert2MethodRef")
    private static Observable<Response<SongUrl>> getSongUrlByAuth(String songId, boolean trialPackage, int retryCount) {
        // The Boolean from checkPlayAuth picks between the trial and full URL in
        // selectSongUrlSource. trialPackage is true when called from getSongUrl and false on the
        // retry.
        return ContentApiHolder.checkPlayAuth(trialPackage).flatMap(auth ->
                selectSongUrlSource(songId, retryCount, auth));
    }

    private static Response applyTrialRange(Response response) throws Exception {
        if (!response.isSuccess() || response.getData() == null) {
            return response; // 响应失败直接不处理

        }
        SongUrl data = (SongUrl) response.getData();
        // The URL counts as trial when playableCode is non-zero or getLeft() is 0 or below. For
        // example, playableCode 0 with left 3 is returned unchanged, while left 0 marks it as
        // trial.
        boolean afterAuthUrl = data == null || data.getPlayableCode() != 0 || data.getLeft() <= 0;
        if (afterAuthUrl) {
            data.setTrial(true);
            // 服务端已下发试听范围时直接使用
            if (data.getTryBeginPos() > 0 || data.getTryEndPos() > 0) {
                return response;
            }
            // When a digest of the configured sign key equals this fixed value, the range is set
            // to 0..0 instead of the configured trial duration.
            if ("ee54f0ec5b9a3997b1c8a8fb8323ecb4".equals(MD5Util.niu2Sign(SignatureConfig.signKey))) {
                data.setTryBeginPos(0);
                data.setTryEndPos(0);
                return response;
            }
            // Otherwise the range runs from 0 to AppConfig's trial duration. A duration of 30000
            // gives begin 0 and end 30000.
            int buffer = AppConfig.getInstance().getTrialDuration();
            data.setTryBeginPos(0);
            data.setTryEndPos(buffer);
        }
        return response;
    }

    @SuppressWarnings("CodeBlock2Expr")
    private static ObservableSource selectSongUrlSource(String songId,
                                                                 int retryCount,
                                                                 Boolean auth) throws Exception {
        // When auth is false, this returns the trial URL with its range applied. When true, it
        // returns the full URL with at most one retry. A null auth would throw
        // NullPointerException on unboxing inside flatMap and reach the subscriber as an error.
        return !auth ? getTrialSongUrl(songId).map(response -> {  // 试听
            return applyTrialRange(response);
        }) : getSongUrlWithoutToken(songId).flatMap(response ->
                retrySongUrl(retryCount, songId, response)); // 获取播放权限url

    }


    private static ObservableSource retrySongUrl(int retryCount, String songId, Response response) throws Exception {
        // Code 200003 triggers one fresh auth check and URL request. The first call has retryCount
        // 0, so it retries with 1. If that also returns 200003, the test 1 < 1 fails and the
        // response is emitted as is.
        if (response.getCode() == 200003 && retryCount < 1) {
            return getSongUrlByAuth(songId, false, ++retryCount);
        }
        return Observable.just(response);
    }

    // 获取试听URL
    @SuppressWarnings("Convert2MethodRef")
    static Observable<Response<SongUrl>> getTrialSongUrl(String songId) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);

        List<String> extraQualities = new ArrayList<>();
        extraQualities.add("TQ");
        extraQualities.add("MTQ");
        extraQualities.add("VCQ");
        params.put("extra_qualities", extraQualities);

        // Trial signing uses the single-boolean overload plus a separate signtrial value from the
        // same params. Both are computed only after every entry is put.
        String signature = SignUtil.addCommonParamsAndReturnSign(params, true);
        String signTrial = SignUtil.getSigntrial(params);
        return RetrofitHolder.getRetrofit().create(SongUrlService.class).requestTrialSongUrl(signature, signTrial, params)
                .map(response -> markTrialRequestApi(response));
    }

    //======public method=======
    public static Observable<Response<SongUrl>> getSongUrl(String songId, String freeToken) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, String.format("getSongUrl songId=[%s] & freeToken=[%s]", songId, freeToken));
        }
        boolean isLogin = UserManager.getInstance().isLogin();
        if (isLogin) {
            // A null or an empty token both take the no-token path.
            if (freeToken == null || TextUtils.isEmpty(freeToken)) {
                return getSongUrlWithoutToken(songId);
            } else {
                return getSongUrlWithFreeToken(songId, freeToken);
            }
        } else {//未登录请求是否是试听包歌曲
            // Logged-out users always go through the play-auth check, starting with retryCount 0.
            return getSongUrlByAuth(songId, true, 0);
        }
    }

    public static Observable<Response<SongUrl>> getSignedSongUrl(String songId) {
        // Uses the trial signing variant, but with the regular song/url endpoint and no free
        // token.
        return buildSongUrlRequest(songId, "", true);
    }

    // 获取播放URL，包含音质鉴权
    public static Observable<Response<SongUrl>> getSongUrlWithoutToken(String songId) {
        return getSongUrlWithToken(songId, "");
    }

    public static Observable<Response<SongUrl>> getSongUrlWithFreeToken(String songId, String freeToken) {
        return getSongUrlWithToken(songId, freeToken);
    }

    private static Observable<Response<SongUrl>> getSongUrlWithToken(String songId, String freeToken) {
        return buildSongUrlRequest(songId, freeToken, false);
    }

    // 获取魔音URL
    public static Observable<Response<MagicSoundUrl>> getMagicSoundUrl(String songId, String quality) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        params.put("quality", quality);

        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(SongUrlService.class).requestMagicSoundUrl(signature, params);
    }

    // 歌曲校正
    // 根据fileHash校正歌曲信息
    public static Observable<Response<CorrectSongList>> getCorrectSongList(List<String> paths) {
        // A null or empty list sends no request and returns Observable.empty().
        if (CollectionUtil.isEmpty(paths)) {
            return Observable.empty();
        }

        String[] hashArr = new String[paths.size()];
        // Hashes are computed in list order, so hashArr[i] belongs to paths.get(i). The body sends
        // only the hashes, not the paths.
        for (int i = 0; i < paths.size(); i++) {
            String fileHash = FileHashUtil.getFileHash(paths.get(i));
            hashArr[i] = fileHash;
        }

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "paths:" + paths + ",hashArr:" + Arrays.toString(hashArr));
        }

        return requestCorrectSongList(hashArr);
    }

    static Observable<Response<CorrectSongList>> requestCorrectSongList(String[] hashArr) {
        HashMap<String, Object> params = new HashMap<>();
        // The hashes are sent as one array under the key hashs.
        params.put("hashs", hashArr);

        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(SongUrlService.class).requestHashInfos(signature, params);
    }

    public static Observable<Response<ViperAtmosConfig>> getViperAtmosConfig(String model, int channel) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("model", model);
        // channel is sent under the key version.
        params.put("version", channel);

        String signature = SignUtil.addCommonParamsAndReturnSign(params);

        return RetrofitHolder.getRetrofit().create(SongUrlService.class).requestViperAtmosConfig(signature, params);
    }

    /**
     * 获取歌曲补充信息
     *
     * @param hash   歌曲Hash
     * @param songId 歌曲ID
     */
    public static Observable<Response<SongExtraInfo>> getSongExtraInfo(String hash, String songId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hash", hash);
        params.put("song_id", songId);

        String signature = SignUtil.addCommonParamsAndReturnSign(params);

        return RetrofitHolder.getRetrofit().create(SongUrlService.class).requestSongExtra(signature, params);
    }

    /**
     * 获取歌曲信息
     *
     * @param songId 歌曲album_audio_id
     */
    public static Observable<Response<MusicInfo>> getMusicInfo(String songId,int playlistId){
        HashMap<String, Object> params = new HashMap<>();
        params.put("album_audio_id",songId);
        // isCdn is always sent as 1 for this request.
        params.put("isCdn", 1);

        HashMap<String, Object> headerMap = new HashMap<>();
        // KG-TID is sent only for a positive playlistId. A playlistId of 0 or below sends no such
        // header.
        if (playlistId > 0){
            headerMap.put("KG-TID",playlistId);
        }
        // Uses a separate Retrofit instance. The two-map signing overload takes both maps and
        // returns the map that becomes the query string.
        return RetrofitHolder.getRetrofitForGetMusic().create(SongUrlService.class).requestMusicInfo(headerMap, SignUtil.addCommonParamsAndReturnSign(headerMap,params));
    }
}
