/*
 * Syncs recent play history through two signed POSTs: getRecentSyncData reads from playhistory/get
 * for a bp value, and uploadRecent sends an array of RecentUploadData to playhistory/upload. Both
 * put their arguments in a map and get a signature from SignUtil. They then send the map as body,
 * with the signature header, through a RecentHistoryService proxy.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.UltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RecentSyncDataList;
import com.zaltatro.ultimatetv.entity.RecentUploadData;
import com.zaltatro.ultimatetv.entity.RecentUploadResultList;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class RecentHistoryApi {

    /**
     * 获取最近播放历史同步数据
     */
    public static Observable<Response<RecentSyncDataList>> getRecentSyncData(String bp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bp", bp);

        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(RecentHistoryService.class).getRecentSyncData(signature, params);
    }

    /**
     * 上传最近播放历史
     */
    public static Observable<Response<RecentUploadResultList>> uploadRecent(RecentUploadData[] data) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        // Unlike the read, this signing call takes a fourth flag read from
        // UltimateDeviceConnectManager at call time. The signature therefore depends on what
        // isUsing reports when upload is invoked.
        String signature = SignUtil.addCommonParamsAndReturnSign(params, false, false, UltimateDeviceConnectManager.getInstance().isUsing());
        return RetrofitHolder.getRetrofit().create(RecentHistoryService.class).uploadRecent(signature, params);
    }


    interface RecentHistoryService {

        @POST("playhistory/upload")
        Observable<Response<RecentUploadResultList>> uploadRecent(@Header("signature") String signature, @Body Map<String, Object> body);

        @POST("playhistory/get")
        Observable<Response<RecentSyncDataList>> getRecentSyncData(@Header("signature") String signature, @Body Map<String, Object> body);


    }
}
