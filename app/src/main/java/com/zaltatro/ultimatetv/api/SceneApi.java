/*
 * Scene requests made through the default Retrofit from RetrofitHolder.getRetrofit. Each POST
 * builds a parameter map and lets SignUtil add the common parameters and return a signature. It
 * then sends the signature as a header and the map as the body, converted by the Retrofit's Gson
 * converter. The download fetches a given URL as a stream. The returned Observables come from
 * Retrofit's RxJava2 adapter, so no request is sent until something subscribes.
 */
package com.zaltatro.ultimatetv.api;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SceneConfig;
import com.zaltatro.ultimatetv.entity.SceneFileInfo;
import com.zaltatro.ultimatetv.entity.SceneMv;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

@Keep
public class SceneApi {
    private static final String TAG = "SceneApi";

    /**
     * The paths are relative, so they resolve against whichever base URL getRetrofit picked,
     * including an override.
     */
    interface SceneService {
        /**
         * 场景配置
         */
        @POST("radio/paint/list")
        Observable<Response<SceneConfig>> fetchSceneConfig(@Header("signature") String signature,
                                                           @Body Map<String, Object> data);


        /**
         * 场景入口数据
         */
        @POST("radio/paint/entrance")
        Observable<Response<SceneMv>> fetchSceneEntrance(@Header("signature") String signature,
                                                         @Body Map<String, Object> data);


        /**
         * 文件json
         */
        @POST("radio/paint/resource")
        Observable<Response<SceneFileInfo>> fetchFileInfo(@Header("signature") String signature,
                                                          @Body Map<String, Object> data);


        /**
         * 下载文件
         */
        @Streaming
        @GET
        Observable<ResponseBody> downloadStream(@Url String url);


    }


    public static Observable<Response<SceneConfig>> getSceneConfig() {
        Map<String, Object> paramsMap = new HashMap<>();
        // No parameters of its own: the map holds only what SignUtil adds.
        String signature = SignUtil.addCommonParamsAndReturnSign(paramsMap);
        // A new service proxy is created per call, while the Retrofit behind it comes from the
        // cache.
        SceneService sceneService = RetrofitHolder.getRetrofit().create(SceneService.class);
        return sceneService.fetchSceneConfig(signature, paramsMap);
    }

    public static Observable<Response<SceneMv>> getSceneEntrance() {
        Map<String, Object> paramsMap = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(paramsMap);
        SceneService sceneService = RetrofitHolder.getRetrofit().create(SceneService.class);
        return sceneService.fetchSceneEntrance(signature, paramsMap);
    }

    public static Observable<Response<SceneFileInfo>> getSceneFileInfo(String fileName, String bucket) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Put in before signing so both values are in the map SignUtil receives.
        paramsMap.put("file_name", fileName);
        paramsMap.put("bucket", bucket);
        String signature = SignUtil.addCommonParamsAndReturnSign(paramsMap);
        SceneService sceneService = RetrofitHolder.getRetrofit().create(SceneService.class);
        return sceneService.fetchFileInfo(signature, paramsMap);
    }

    /**
     * 下载文件
     */
    public static Observable<ResponseBody> downloadFile(String url) {
        // The @Url value replaces the base URL, and with @Streaming the body is not read into
        // memory first, so the subscriber must consume and close it.
        SceneService sceneService = RetrofitHolder.getRetrofit().create(SceneService.class);
        return sceneService.downloadStream(url);
    }
}
