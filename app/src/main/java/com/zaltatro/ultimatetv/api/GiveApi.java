/*
 * Calls three POST endpoints under give/common, each returning an RxJava Observable of Response
 * typed to KgGiveCode, KgGiveVipInfo or KgGiveStatus. Each method builds a parameter map and gets
 * a signature from SignUtil's single-argument overload. It then sends the map as body with the
 * signature header through a GiveService proxy from RetrofitHolder.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KgGiveCode;
import com.zaltatro.ultimatetv.entity.KgGiveStatus;
import com.zaltatro.ultimatetv.entity.KgGiveVipInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class GiveApi {
    private static final String tag = "kgj";

    /**
     * 获取分享码接口
     */
    public static Observable<Response<KgGiveCode>> getGiveCode(String activity) {
        Map<String, Object> params = new HashMap<>();
        // The activity argument goes into the body under the key code, whereas the other two
        // methods use the key activity.
        params.put("code", activity);
        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(GiveService.class).getGiveCode(signature, params);
    }

    /**
     * 获取用户的vip信息接口
     */
    public static Observable<Response<KgGiveVipInfo>> getGiveVipInfo(String partNo, String activity) {
        Map<String, Object> params = new HashMap<>();
        // Neither argument is checked, so null values are put into the map as they are.
        params.put("partner_no", partNo);
        params.put("activity", activity);
        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(GiveService.class).getGiveVipInfo(signature, params);
    }

    /**
     * 获取领取状态
     */
    public static Observable<Response<KgGiveStatus>> getGiveStatus(String activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(GiveService.class).getGiveStatus(signature, params);
    }

    interface GiveService {
        @POST("give/common/vip")
        Observable<Response<KgGiveVipInfo>> getGiveVipInfo(@Header("signature") String signature, @Body Map<String, Object> body);

        @POST("give/common/unlogin/record")
        Observable<Response<KgGiveStatus>> getGiveStatus(@Header("signature") String signature, @Body Map<String, Object> body);

        @POST("give/common/code")
        Observable<Response<KgGiveCode>> getGiveCode(@Header("signature") String signature, @Body Map<String, Object> body);
    }
}
