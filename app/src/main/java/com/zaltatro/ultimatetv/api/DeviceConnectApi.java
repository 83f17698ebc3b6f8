/*
 * Talks to the device-connect service to get device authorization, upload the current user and
 * supported features, and cancel a cast. getDeviceAuth chains the auth call into a user-info
 * lookup. It emits the original auth response, with user info attached when that lookup succeeds.
 * unsetCast and uploadUserInfo skip SignUtil's common signing: they put their own common fields
 * and sign the map's JSON together with the product key.
 */
package com.zaltatro.ultimatetv.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltatro.ultimatetv.UltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.network.RetryWhenHandler;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth;
import com.zaltatro.ultimatetv.entity.UserInfo;
import com.zaltatro.ultimatetv.util.MD5Util;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 设备投射器API
 *
 */
public class DeviceConnectApi {

    private static final String TAG = "kgh";
    /**
     * The paths are relative, so they resolve under the base URL of the device-connect Retrofit
     * instance.
     */
    interface DeviceConnectService {
        /**
         * 设备认证
         */
        @POST("sso/dev/getauth")
        Observable<Response<DeviceAuth>> requestDeviceAuth(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("cast/upload/userinfo")
        Observable<Response<Object>> requestUploadUserInfo(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("cast/unset")
        Observable<Response<Object>> requestUnsetCast(@Header("signature") String signature, @Body Map<String, Object> params);
    }


    /**
     * 获取设备认证，并附带获取用户信息
     */
    public static Observable<Response<DeviceAuth>> getDeviceAuth() {
        // Any of these ends the returned Observable with an error: a failed auth call, null auth
        // data, or a user-info failure after RetryWhenHandler stops retrying.
        Map<String, Object> map = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(map);

        //获取到userid和token后，再请求用户信息
        return RetrofitHolder.getDeviceConnectRetrofit().create(DeviceConnectService.class)
                .requestDeviceAuth(signature, map)
                .flatMap(data->attachUserInfo(data));
    }

    public static Observable<Response<Object>> unsetCast(String reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("pid", UltimateTv.getPid());
        map.put("sp", "KG");
        map.put("device_id", UltimateTv.getDeviceId());
        map.put("timestamp", SignUtil.getCorrectTimestamp());
        // A UUID with its dashes removed gives a fresh 32-character hex nonce on each call.
        map.put("nonce", UUID.randomUUID().toString().replaceAll("-", ""));
        map.put("client_ip", UltimateTv.getClientIp());
        map.put("reason", reason);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The signature is the lowercase MD5 of the map's JSON followed by the product key, so
        // every field must be put before this line.
        String signature = MD5Util.getStrMD5(gson.toJson(map) + UltimateTv.getPKey()).toLowerCase();
        return RetrofitHolder.getDeviceConnectRetrofit()
                .create(DeviceConnectService.class)
                .requestUnsetCast(signature, map);
    }


    public static Observable<Response<Object>> uploadUserInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("pid", UltimateTv.getPid());
        map.put("sp", "KG");
        map.put("device_id", UltimateTv.getDeviceId());
        map.put("timestamp", SignUtil.getCorrectTimestamp());
        map.put("nonce", UUID.randomUUID().toString().replaceAll("-", ""));
        map.put("client_ip", UltimateTv.getClientIp());
        // The id stays "0" when no one is logged in or the login user is null.
        String userId = "0";
        if (UserManager.getInstance().isLogin()) {
            User loginUser = UserManager.getInstance().getLoginUser();
            if (loginUser != null) {
                userId = loginUser.getKugouUserId();
            }
        }
        map.put("userid", userId);
        Integer[] supportFeatures = UltimateDeviceConnectManager.getInstance().getSupportFeatures();
        // When no features are reported, support_features is left out entirely instead of being
        // sent as null.
        if (supportFeatures != null) {
            map.put("support_features", supportFeatures);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String signature = MD5Util.getStrMD5(gson.toJson(map) + UltimateTv.getPKey()).toLowerCase();
        return RetrofitHolder.getDeviceConnectRetrofit().create(DeviceConnectService.class)
                .requestUploadUserInfo(signature, map);
    }


    /**
     * 获取到auth后，再调一次用户信息
     */
    private static Observable attachUserInfo(Response data) throws Exception {
        DeviceAuth auth = (DeviceAuth) data.getData();
        // Only null data is rejected here. The user-info request uses the userid and token from
        // this auth result.
        if (auth != null) {
            return ContentApiHolder.getUserInfo(auth.getUserid(),auth.getToken())
                    .retryWhen(new RetryWhenHandler(2))
                    .flatMap(LoginData -> setUserInfoOnAuth(auth,data,LoginData));
        }
        return Observable.error(new IllegalStateException("Invalid; device auth response is empty"));
    }


    private static Observable setUserInfoOnAuth(DeviceAuth auth, Response data, Response LoginData) throws Exception {
        // If the user-info response fails, the auth simply has no user info, and the auth response
        // is still emitted.
        if (LoginData.isSuccess()){
            auth.setUserInfo((UserInfo) LoginData.getData());
        }
        return Observable.just(data);
    }

}
