package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.entity.DeviceStatus;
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
 * device's rights, sound-effect settings, opus URLs and plain-text lyrics.
 */
public class AccompanimentApi2 {

    private static Api2Service service() {
        return RetrofitHolder.getRetrofit().create(Api2Service.class);
    }

    public static Observable<Response<Object>> activeDevice() {
        Map<String, Object> params = new HashMap<>();
        return service().activeDevice(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** Whether the server authorises this app package with this signing certificate (SHA-1). */
    public static Observable<Response<SDKAuthStatusInfo>> getAuthStatus(String packageName, String sha1) {
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", packageName);
        params.put("sha1", sha1);
        return service().getAuthStatus(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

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

    interface Api2Service {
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
