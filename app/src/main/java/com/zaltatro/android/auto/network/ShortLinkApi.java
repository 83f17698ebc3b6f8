package com.zaltatro.android.auto.network;

import com.zaltatro.android.auto.network.entity.ShortLinkBean;
import com.zaltatro.ultimatetv.api.RetrofitHolder;
import com.zaltatro.ultimatetv.api.SignUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** Asks the server for the short link of a long url (e.g. the feedback page), to show as a QR code. */
public class ShortLinkApi {

    interface ShortLinkService {
        @POST("/v2/car/short_link")
        Observable<ShortLinkBean> shortLink(@Header("signature") String signature, @Body Map<String, Object> map);
    }

    public static Observable<ShortLinkBean> getShortLink(String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        String signature = SignUtil.addCommonParamsAndReturnSign(map);
        return RetrofitHolder.getRetrofit().create(ShortLinkService.class).shortLink(signature, map);
    }
}
