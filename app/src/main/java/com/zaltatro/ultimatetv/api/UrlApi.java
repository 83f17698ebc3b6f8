/*
 * Requests a playback URL for a live room or a video by id through two signed POSTs, returning an
 * Observable of Response that wraps LiveUrl or VideoUrl. The id is put in a map and SignUtil
 * returns a signature for it. The map is then sent as body with the signature header through a
 * UrlService proxy.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.LiveUrl;
import com.zaltatro.ultimatetv.entity.VideoUrl;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class UrlApi {
    private static final String tag = "kgu";

    /**
     * 获取直播url
     */
    public static Observable<Response<LiveUrl>> getLiveUrl(String roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(UrlService.class).getLiveUrl(signature, params);
    }

    /**
     * 获取点播url
     */
    public static Observable<Response<VideoUrl>> getVideoUrl(String videoId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("video_id", videoId);
        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(UrlService.class).getVideoUrl(signature, params);
    }

    interface UrlService {
        /**
         * Besides the per-call signature header, each endpoint carries a fixed url_code header set
         * by annotation: 5001 on the live call and 5002 on the video call.
         */
        @Headers("url_code:5001")
        @POST("live/room/urlv2")
        Observable<Response<LiveUrl>> getLiveUrl(@Header("signature") String signature, @Body Map<String, Object> body);

        @Headers("url_code:5002")
        @POST("video/teaching/url")
        Observable<Response<VideoUrl>> getVideoUrl(@Header("signature") String signature, @Body Map<String, Object> body);
    }
}
