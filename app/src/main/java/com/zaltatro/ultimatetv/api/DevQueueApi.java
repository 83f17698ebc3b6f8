/*
 * Wraps the device play-queue endpoints as static methods that each return an RxJava Observable of
 * Response. Every method builds a fresh parameter map from its arguments and passes it to
 * SignUtil.addCommonParamsAndReturnSign to get a signature. It then POSTs that same map as the
 * request body through a DevQueueService proxy made from RetrofitHolder's Retrofit instance, with
 * the signature in a header. fetchQueue reads queue data, and the other five methods report the
 * current song or change the queue.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.DevQueCurSong;
import com.zaltatro.ultimatetv.entity.DevQueDevInfo;
import com.zaltatro.ultimatetv.entity.DevQueFromInfo;
import com.zaltatro.ultimatetv.entity.DevQueSong;
import com.zaltatro.ultimatetv.entity.DevQueSyncDataList;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class DevQueueApi {


    /**
     * 获取播放队列同步数据
     */
    public static Observable<Response<DevQueSyncDataList>> fetchQueue(int pageSize, int cursor, DevQueDevInfo devInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pagesize", pageSize);
        // cursor and dev_info are sent only when cursor is positive, and devInfo is ignored
        // otherwise even if non-null. For example, fetchQueue(20, 0, info) puts only pagesize,
        // while fetchQueue(20, 35, info) also puts cursor 35 and dev_info.
        if (cursor > 0) {
            params.put("cursor", cursor);
            if (devInfo != null) {
                params.put("dev_info", devInfo);
            }
        }
        // Signing happens after every parameter is in the map, and that same map object then
        // becomes the body. This read uses the one-argument overload, while the queue writes below
        // pass two false flags.
        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(DevQueueService.class).getQueue(signature, params);
    }

    /**
     * 更新当前播放歌曲
     */
    public static Observable<Response<Object>> updateCurrSong(DevQueCurSong currSong) {
        Map<String, Object> params = new HashMap<>();
        // curr_song goes with every queue write (update, insert, upload and delete), while
        // clearQueue sends none.
        params.put("curr_song", currSong);
        String signature = SignUtil.addCommonParamsAndReturnSign(params, false, false);
        return RetrofitHolder.getRetrofit().create(DevQueueService.class).updateCurrSong(signature, params);
    }

    /**
     * 插入播放队列
     */
    public static Observable<Response<Object>> insertSong(DevQueCurSong currSong, DevQueSong insertSong, DevQueFromInfo fromInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("curr_song", currSong);
        params.put("song", insertSong);
        params.put("from_info", fromInfo);
        String signature = SignUtil.addCommonParamsAndReturnSign(params, false, false);
        return RetrofitHolder.getRetrofit().create(DevQueueService.class).insert(signature, params);
    }

    /**
     * 上传播放队列
     *
     * @param action   操作内容
     */
    public static Observable<Response<Object>> uploadQueue(DevQueCurSong currSong, String action, DevQueSong[] list, DevQueFromInfo fromInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("curr_song", currSong);
        // action and the songs array are put as given with no check, so null values reach the map
        // unchanged.
        params.put("action", action);
        params.put("songs", list);
        params.put("from_info", fromInfo);
        String signature = SignUtil.addCommonParamsAndReturnSign(params, false, false);
        return RetrofitHolder.getRetrofit().create(DevQueueService.class).upload(signature, params);

    }

    /**
     * 删除列表中歌曲
     */
    public static Observable<Response<Object>> deleteSongs(DevQueCurSong currSong, DevQueSong[] list) {
        Map<String, Object> params = new HashMap<>();
        params.put("curr_song", currSong);
        params.put("songs", list);
        String signature = SignUtil.addCommonParamsAndReturnSign(params, false, false);
        return RetrofitHolder.getRetrofit().create(DevQueueService.class).delete(signature, params);
    }

    /**
     * 清空队列
     */
    public static Observable<Response<Object>> clearQueue() {
        // The map starts empty, so this method adds no fields of its own before signing.
        HashMap<String, Object> params = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(params, false, false);
        return RetrofitHolder.getRetrofit().create(DevQueueService.class).clear(signature, params);
    }


    /**
     * Declares the six endpoints. Each path resolves against the Retrofit instance's base URL, and
     * each takes the signature header and the map as body.
     */
    interface DevQueueService {

        @POST("devque/update_curr_song")
        Observable<Response<Object>> updateCurrSong(@Header("signature") String signature, @Body Map<String, Object> body);

        @POST("devque/insert")
        Observable<Response<Object>> insert(@Header("signature") String signature, @Body Map<String, Object> body);

        @POST("devque/upload")
        Observable<Response<Object>> upload(@Header("signature") String signature, @Body Map<String, Object> body);

        @POST("devque/delete")
        Observable<Response<Object>> delete(@Header("signature") String signature, @Body Map<String, Object> body);

        @POST("devque/clear")
        Observable<Response<Object>> clear(@Header("signature") String signature, @Body Map<String, Object> body);

        @POST("devque/get")
        Observable<Response<DevQueSyncDataList>> getQueue(@Header("signature") String signature, @Body Map<String, Object> body);
    }
}
