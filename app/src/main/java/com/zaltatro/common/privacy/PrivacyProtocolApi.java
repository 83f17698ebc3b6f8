/*
 * Builds the two network calls for protocol texts: one fetches the content of a given protocol
 * type, and the other fetches the list of protocol versions. Each call puts its parameters in a
 * map, signs that map, and posts it as the body with the signature in a "signature" header. It
 * goes through a Retrofit client created for a base URL that is resolved again on every call.
 * Nothing is sent until the returned Observable is subscribed.
 */
package com.zaltatro.common.privacy;

import com.zaltatro.common.network.RetrofitClient;
import com.zaltatro.common.network.SignatureUtil;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class PrivacyProtocolApi {

    /** The protocol server; key 105 of the SDK's base-URL map points it elsewhere. */
    private static String baseUrl() {
        Map<Integer, String> urls = PreferenceStore.getInstance().getHttpBaseUrlProxyMap();
        return urls.containsKey(105) ? urls.get(105) : "https://sso.example/v2/";
    }

    public static Observable<Response<ProtocolContentData>> fetchProtocolContent(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Every parameter must be in the map before signing, because this same map becomes the
        // body that the signature covers.
        String signature = SignatureUtil.sign(params);
        // The base URL is looked up per call, so a change to the URL map applies to the next
        // request without a restart.
        return RetrofitClient.getRetrofit(baseUrl())
                .create(ProtocolService.class)
                .fetchContent(signature, params);
    }

    public static Observable<Response<List<ProtocolVersion>>> fetchProtocolVersions() {
        Map<String, Object> params = new HashMap<>();
        // The version query has no parameters, yet the empty map is still signed and sent as the
        // body.
        String signature = SignatureUtil.sign(params);
        return RetrofitClient.getRetrofit(baseUrl())
                .create(ProtocolService.class)
                .fetchVersions(signature, params);
    }

    interface ProtocolService {
        @POST("config/protocol/content")
        Observable<Response<ProtocolContentData>> fetchContent(@Header("signature") String header, @Body Map<String, Object> params);

        @POST("config/protocol/version")
        Observable<Response<List<ProtocolVersion>>> fetchVersions(@Header("signature") String header, @Body Map<String, Object> params);
    }
}
