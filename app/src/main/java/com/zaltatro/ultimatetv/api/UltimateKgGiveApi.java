package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KgGiveVipInfo;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The gift activities' VIP grant: asks the music server to give the activity's membership to the
 * signed-in user. The partner number identifies one grant, so a retry with the same number is not
 * given twice.
 */
public class UltimateKgGiveApi {

    interface GiveService {
        @POST("/v2/car/give_common_vip")
        Observable<Response<KgGiveVipInfo>> giveCommonVip(@Header("signature") String signature, @Body Map<String, Object> map);
    }

    public static Observable<Response<KgGiveVipInfo>> giveCommonVip(String partnerNo, String activityId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partner_no", partnerNo);
        map.put("activity_id", activityId);
        String signature = SignUtil.addCommonParamsAndReturnSign(map);
        return RetrofitHolder.getRetrofit().create(GiveService.class).giveCommonVip(signature, map);
    }
}
