/*
 * Fetches KsingMember data with one signed POST to vip/ksing/info. An empty map gets its signature
 * from SignUtil and is then sent as the body, with that signature in a header.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KsingMember;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class KsingMemberApi {
    private static final String tag = "kgk";

    /**
     * 获取K歌会员信息
     */
    public static Observable<Response<KsingMember>> getKsingMember() {
        HashMap<String, Object> params = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(KsingMemberService.class).getKsingMember(signature, params);
    }

    interface KsingMemberService {
        @POST("vip/ksing/info")
        Observable<Response<KsingMember>> getKsingMember(@Header("signature") String signature, @Body Map<String, Object> body);
    }
}
