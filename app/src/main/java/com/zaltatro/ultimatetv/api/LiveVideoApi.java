/*
 * Client for the live and video endpoints: program lists, room or program details, live status,
 * teaching videos and live orders. Each method puts its own keys in a fresh map and signs it
 * through SignUtil. It then posts that map with the signature header through the shared Retrofit
 * instance. Only the teaching-video list adds post-processing: a page transformer keyed on the
 * requested page.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.repository.ResponseTransformers;
import com.zaltatro.ultimatetv.entity.LiveOrderList;
import com.zaltatro.ultimatetv.entity.LiveStatus;
import com.zaltatro.ultimatetv.entity.Program;
import com.zaltatro.ultimatetv.entity.ProgramList;
import com.zaltatro.ultimatetv.entity.TeachingVideoList;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class LiveVideoApi {
    private static final String TAG = "kgt";

    /**
     * Every call is a signed POST, and the signature header and the body map come from the same
     * signing call.
     */
    interface LiveVideoService {

        /**
         * 获取节目列表
         */
        @POST("live/program/list")
        Observable<Response<ProgramList>> requestProgramList(@Header("signature") String signature,
                                                         @Body Map<String, Object> params);

        /**
         * 获取直播间详细信息
         */
        @POST("live/room/info")
        Observable<Response<Program>> requestRoomInfo(@Header("signature") String signature,
                                                  @Body Map<String, Object> params);

        /**
         * 获取直播状态信息
         */
        @POST("live/room/status")
        Observable<Response<LiveStatus>> requestLiveStatus(@Header("signature") String signature,
                                                       @Body Map<String, Object> params);

        /**
         * 获取教学视频
         */
        @POST("video/teaching")
        Observable<Response<TeachingVideoList>> requestTeachingVideos(@Header("signature") String signature, @Body Map<String,
                Object> params);

        /**
         * 获取直播订单列表
         */
        @POST("live/order/list")
        Observable<Response<LiveOrderList>> requestLiveOrderList(@Header("signature") String signature,
                                                             @Body Map<String, Object> params);
    }

    /**
     * This method is package-private and sends no parameters beyond what signing adds.
     */
    static Observable<Response<ProgramList>> getProgramList() {
        HashMap<String, Object> params = new HashMap<>();

        String signature = SignUtil.addCommonParamsAndReturnSign(params);

        return RetrofitHolder.getRetrofit().create(LiveVideoService.class).requestProgramList(signature, params);
    }

    public static Observable<Response<LiveOrderList>> getLiveOrderList(int page, int size) {
        HashMap<String, Object> params = new HashMap<>();
        // page and size are passed through without any range check here.
        params.put("page", page);
        params.put("size", size);

        String signature = SignUtil.addCommonParamsAndReturnSign(params);

        return RetrofitHolder.getRetrofit()
                .create(LiveVideoService.class)
                .requestLiveOrderList(signature, params);
    }


    public static Observable<Response<TeachingVideoList>> getTeachingVideoList(int page, int size,int iptv) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        // The iptv argument is sent under the key video_type.
        params.put("video_type", iptv);

        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        // The stream goes through ResponseTransformers.pageTransformer with the requested page, so
        // callers receive the transformed stream rather than the raw response.
        return RetrofitHolder.getRetrofit().create(LiveVideoService.class).requestTeachingVideos(signature, params)
            .compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<Program>> getProgramInfo(String id) {
        HashMap<String, Object> params = new HashMap<>();
        // Hits the same live/room/info endpoint as getLiveRoomInfo. The only difference is that it
        // sends program_id instead of room_id.
        params.put("program_id",id);

        String signature = SignUtil.addCommonParamsAndReturnSign(params);

        return RetrofitHolder.getRetrofit().create(LiveVideoService.class).requestRoomInfo(signature, params);
    }

    public static Observable<Response<Program>> getLiveRoomInfo(String roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);

        String signature = SignUtil.addCommonParamsAndReturnSign(params);

        return RetrofitHolder.getRetrofit().create(LiveVideoService.class).requestRoomInfo(signature, params);
    }

    public static Observable<Response<LiveStatus>> getLiveStatus(String roomId) {
        HashMap<String, Object> params = new HashMap<>();
        // Status uses its own endpoint, separate from room info, but is keyed by the same room_id.
        params.put("room_id", roomId);

        String signature = SignUtil.addCommonParamsAndReturnSign(params);

        return RetrofitHolder.getRetrofit().create(LiveVideoService.class).requestLiveStatus(signature, params);
    }


}
