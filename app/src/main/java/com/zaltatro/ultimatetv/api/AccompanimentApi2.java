/*
 * Builds the signed POST requests of the device, SDK and playback endpoints and returns them as
 * RxJava Observables from Retrofit. Each public method fills a new HashMap with its own fields. It
 * passes that map to SignUtil.addCommonParamsAndReturnSign to get the value of the signature
 * header, then hands the same map to the matching Api2Service method as the request body. Nothing
 * is kept between calls: every request gets a new map and a new service proxy. The getAccUrl
 * overloads share one endpoint, as do the getMvUrl overloads, and they differ only in the fields
 * they put.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectAuthManager;
import com.zaltatro.ultimatetv.entity.AccUrl;
import com.zaltatro.ultimatetv.entity.DeviceStatus;
import com.zaltatro.ultimatetv.entity.LyricContent;
import com.zaltatro.ultimatetv.entity.MvUrl;
import com.zaltatro.ultimatetv.entity.PitchContent;
import com.zaltatro.ultimatetv.entity.OpusUrl;
import com.zaltatro.ultimatetv.entity.RefreshToken;
import com.zaltatro.ultimatetv.entity.SDKAuthStatusInfo;
import com.zaltatro.ultimatetv.entity.SoundEffectConfig;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Device and SDK requests: activation, the SDK authorisation of the app, the token refresh, the
 * device's rights, sound-effect settings, opus URLs and plain-text lyrics; the KTV play data of an
 * accompaniment (its URL, lyric, pitch line) and the play URLs of an MV.
 */
public class AccompanimentApi2 {

    /**
     * Asks the Retrofit from RetrofitHolder for an Api2Service implementation on every call;
     * nothing in this class caches the proxy, so each request builds its own.
     */
    private static Api2Service service() {
        return RetrofitHolder.getRetrofit().create(Api2Service.class);
    }

    /**
     * Puts no field of its own, so the body holds only what addCommonParamsAndReturnSign leaves in
     * the map.
     */
    public static Observable<Response<Object>> activeDevice() {
        Map<String, Object> params = new HashMap<>();
        // The signer runs before Retrofit takes the map, and params is the same object in both
        // places, so the body is the map exactly as the signer left it.
        return service().activeDevice(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** Whether the server authorises this app package with this signing certificate (SHA-1). */
    public static Observable<Response<SDKAuthStatusInfo>> getAuthStatus(String packageName, String sha1) {
        // Both fields are put before signing, so they are already in the map when it is signed.
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", packageName);
        params.put("sha1", sha1);
        return service().getAuthStatus(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * Like activeDevice, the body carries no field of its own.
     */
    public static Observable<Response<RefreshToken>> refreshToken() {
        Map<String, Object> params = new HashMap<>();
        return service().refreshToken(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    public static Observable<Response<DeviceStatus>> getDeviceStatus() {
        Map<String, Object> params = new HashMap<>();
        return service().getDeviceStatus(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    public static Observable<Response<SoundEffectConfig>> getSoundEffectConfig(String plat) {
        Map<String, Object> params = new HashMap<>();
        // plat is passed through unchecked; a null plat is put into the map as a null value.
        params.put("plat", plat);
        return service().getSoundEffectConfig(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    public static Observable<Response<OpusUrl>> getOpusUrlById(String opusId) {
        Map<String, Object> params = new HashMap<>();
        params.put("opus_id", opusId);
        return service().getOpusUrl(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    public static Observable<Response<LyricInfo>> getPlaintextLyric(String songId) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        return service().getPlaintextLyric(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** The play URL of an accompaniment (the full one when the account may sing it). */
    public static Observable<Response<AccUrl>> getAccUrl(String accompanyId) {
        // Delegates with refresh false, so this overload always sends refresh 0.
        return getAccUrl(accompanyId, false);
    }

    /** refresh: ask the server for a new URL instead of its cached one. */
    public static Observable<Response<AccUrl>> getAccUrl(String accompanyId, boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", accompanyId);
        // The flag goes as an integer, not a boolean: getAccUrl(id, true) puts refresh 1, and
        // getAccUrl(id) ends up here with refresh 0.
        params.put("refresh", refresh ? 1 : 0);
        return service().getAccUrl(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** The play URL of an accompaniment sung to the photos of the given singer. */
    public static Observable<Response<AccUrl>> getAccUrl(String accompanyId, String singerId) {
        // Posts to the same accompany/url endpoint as the other overloads, but sends singer_id and
        // no refresh field at all.
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", accompanyId);
        params.put("singer_id", singerId);
        return service().getAccUrl(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** The trial URL of an accompaniment (plays left in its "left"). */
    public static Observable<Response<AccUrl>> getTrialAccUrl(String accompanyId) {
        // Uses its own trial endpoint, with accompany_id as the only field of its own.
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", accompanyId);
        return service().getTrialAccUrl(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    public static Observable<Response<LyricContent>> getAccLyric(String accompanyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", accompanyId);
        return service().getAccLyric(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * Same single-field body as getAccLyric; only the endpoint and the PitchContent result type
     * differ.
     */
    public static Observable<Response<PitchContent>> getAccPitch(String accompanyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", accompanyId);
        return service().getAccPitch(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** The full play URLs of an MV; deviceId names the casting device, when there is one. */
    public static Observable<Response<MvUrl>> getMvUrl(String mvId, String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("mv_id", mvId);
        // A null deviceId leaves the device_id key out entirely rather than sending it with a null
        // value; getMvUrl("m1", null) sends mv_id and nothing else of its own.
        if (deviceId != null) {
            params.put("device_id", deviceId);
        }
        return service().getMvUrl(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** The play URLs of an MV under the device-connect authorisation held for the casting phone. */
    public static Observable<Response<MvUrl>> getMvUrl(String mvId, boolean deviceAuth) {
        Map<String, Object> params = new HashMap<>();
        params.put("mv_id", mvId);
        // Both conditions must hold. With deviceAuth true but no auth held by
        // DeviceConnectAuthManager, the request goes out exactly as with deviceAuth false,
        // carrying mv_id alone. The userid and token are read when this method runs, not when the
        // Observable is subscribed.
        if (deviceAuth && DeviceConnectAuthManager.getInstance().getDeviceAuth() != null) {
            params.put("auth_userid", DeviceConnectAuthManager.getInstance().getDeviceAuth().getUserid());
            params.put("auth_token", DeviceConnectAuthManager.getInstance().getDeviceAuth().getToken());
        }
        // Both getMvUrl overloads post to mv/url; only their extra fields differ.
        return service().getMvUrl(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** The trial play URLs of an MV. */
    public static Observable<Response<MvUrl>> getTrialMvUrl(String mvId, String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("mv_id", mvId);
        // Same null rule as getMvUrl(String, String), but the request goes to mv/trial/url.
        if (deviceId != null) {
            params.put("device_id", deviceId);
        }
        return service().getTrialMvUrl(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * No path has a leading slash, so Retrofit resolves each one relative to the base URL and
     * keeps the base URL's own path. Each method takes the signature header first and the body map
     * second, and every caller in this class passes them in that order.
     */
    interface Api2Service {
        @POST("accompany/url")
        Observable<Response<AccUrl>> getAccUrl(@Header("signature") String signature,
                                               @Body Map<String, Object> params);

        @POST("accompany/trial/url")
        Observable<Response<AccUrl>> getTrialAccUrl(@Header("signature") String signature,
                                                    @Body Map<String, Object> params);

        @POST("accompany/lyric")
        Observable<Response<LyricContent>> getAccLyric(@Header("signature") String signature,
                                                       @Body Map<String, Object> params);

        @POST("accompany/pitch")
        Observable<Response<PitchContent>> getAccPitch(@Header("signature") String signature,
                                                       @Body Map<String, Object> params);

        @POST("mv/url")
        Observable<Response<MvUrl>> getMvUrl(@Header("signature") String signature,
                                             @Body Map<String, Object> params);

        @POST("mv/trial/url")
        Observable<Response<MvUrl>> getTrialMvUrl(@Header("signature") String signature,
                                                  @Body Map<String, Object> params);

        @POST("device/active")
        Observable<Response<Object>> activeDevice(@Header("signature") String signature,
                                                  @Body Map<String, Object> params);

        @POST("sdk/auth/status")
        Observable<Response<SDKAuthStatusInfo>> getAuthStatus(@Header("signature") String signature,
                                                              @Body Map<String, Object> params);

        @POST("device/refresh_token")
        Observable<Response<RefreshToken>> refreshToken(@Header("signature") String signature,
                                                        @Body Map<String, Object> params);

        @POST("device/status")
        Observable<Response<DeviceStatus>> getDeviceStatus(@Header("signature") String signature,
                                                           @Body Map<String, Object> params);

        @POST("soundeffect/config")
        Observable<Response<SoundEffectConfig>> getSoundEffectConfig(@Header("signature") String signature,
                                                                     @Body Map<String, Object> params);

        @POST("ktv/opus/url")
        Observable<Response<OpusUrl>> getOpusUrl(@Header("signature") String signature,
                                                 @Body Map<String, Object> params);

        @POST("lyric/plaintext")
        Observable<Response<LyricInfo>> getPlaintextLyric(@Header("signature") String signature,
                                                          @Body Map<String, Object> params);
    }
}
