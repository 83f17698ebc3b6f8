/*
 * Builds the signed content-server requests for login, token exchange, binding, protocols and
 * device login-free status, and adds two Boolean checks on top of them. The plain request methods
 * each fill a new map, sign it with SignUtil and post it through ContentService.
 * isDeviceSingExcuseLogin keeps the last server answer in the static sDeviceExcuseLogin so later
 * callers can read it without a request. checkPlayAuth combines UserManager's login and VIP state
 * with VipApi's user info. AuthApi reaches several of these methods through thin wrappers.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.BindInfo;
import com.zaltatro.ultimatetv.entity.DeviceExcuseLoginInfo;
import com.zaltatro.ultimatetv.entity.ExchangeTokenData;
import com.zaltatro.ultimatetv.entity.KgQRCodeUrl;
import com.zaltatro.ultimatetv.entity.ProtocolData;
import com.zaltatro.ultimatetv.entity.ProtocolVersion;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.entity.UserInfo;
import com.zaltatro.ultimatetv.entity.UserInfoV2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Account, login and rights requests of the content server (signed POSTs on the SSO base URL).
 */
public class ContentApiHolder {

    /** Last answer of the device login-free query. */
    private static volatile boolean sDeviceExcuseLogin;

    /**
     * A new ContentService proxy on every call, from the Retrofit that RetrofitHolder returns.
     */
    private static ContentService service() {
        return RetrofitHolder.getRetrofit().create(ContentService.class);
    }

    /**
     * Returns a raw Response, so callers get no typed data; token is sent as bind_token and expire
     * as a long.
     */
    public static Observable<Response> bindToken(int tokenId, String token, long expire) {
        Map<String, Object> params = new HashMap<>();
        params.put("token_id", tokenId);
        params.put("bind_token", token);
        params.put("expire", expire);
        return service().bindToken(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * The secret argument goes out under the key ticket.
     */
    public static Observable<Response<UserAuth>> checkKgAuth(String secret) {
        Map<String, Object> params = new HashMap<>();
        params.put("ticket", secret);
        return service().checkKgAuth(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * socketId is the only field; AuthApi.checkWxoaLoginAuth passes its ticket in here.
     */
    public static Observable<Response<UserAuth>> checkWxoaAuth(String socketId) {
        Map<String, Object> params = new HashMap<>();
        params.put("socket_id", socketId);
        return service().checkWxoaAuth(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * Several keys are renamed on the way: token becomes third_token, sign becomes third_sign and
     * headImg becomes head_img. Null arguments are put as null values.
     */
    public static Observable<Response<ExchangeTokenData>> exchangeToken(String client, String openId, String token,
                                                                       String domain, String sign, String nickName,
                                                                       String headImg) {
        Map<String, Object> params = new HashMap<>();
        params.put("client", client);
        params.put("open_id", openId);
        params.put("third_token", token);
        params.put("domain", domain);
        params.put("third_sign", sign);
        params.put("nickname", nickName);
        params.put("head_img", headImg);
        return service().exchangeToken(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    public static Observable<Response<BindInfo>> getBindInfo(String bindId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bind_id", bindId);
        return service().getBindInfo(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    public static Observable<Response<KgQRCodeUrl>> getKgQRCodeUrl() {
        Map<String, Object> params = new HashMap<>();
        return service().getKgQRCodeUrl(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * refreshToken and appId go as refresh_token and appid to login/refresh_token, a different
     * path from the device/refresh_token request in AccompanimentApi2.
     */
    public static Observable<Response<UserAuth>> getKgRefreshToken(String refreshToken, String appId) {
        Map<String, Object> params = new HashMap<>();
        params.put("refresh_token", refreshToken);
        params.put("appid", appId);
        return service().refreshToken(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * authCode and socketId go as auth_code and socket_id.
     */
    public static Observable<Response<UserAuth>> iptvAuth(String authCode, String socketId) {
        Map<String, Object> params = new HashMap<>();
        params.put("auth_code", authCode);
        params.put("socket_id", socketId);
        return service().iptvAuth(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    public static Observable<Response<KgQRCodeUrl>> getWxoaQRCode() {
        Map<String, Object> params = new HashMap<>();
        return service().getWxoaQRCode(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * The body holds no field of its own; the result is a list of ProtocolVersion entries.
     */
    public static Observable<Response<List<ProtocolVersion>>> getProtocolVersion() {
        Map<String, Object> params = new HashMap<>();
        return service().getProtocolVersion(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    public static Observable<Response<ProtocolData>> getProtocolContent(String protocolId) {
        Map<String, Object> params = new HashMap<>();
        params.put("protocol_id", protocolId);
        return service().getProtocolContent(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * The one endpoint behind both activation and query; isDeviceSingExcuseLogin calls it with
     * goods_id 0 and service_id 0.
     */
    public static Observable<Response<DeviceExcuseLoginInfo>> activeOrQueryDeviceFreeLogin(int deviceVipGoodsId,
                                                                                            int serviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("goods_id", deviceVipGoodsId);
        params.put("service_id", serviceId);
        return service().deviceFreeLogin(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** The user's nick name and avatar, signed with the given user's token. */
    public static Observable<Response<UserInfo>> getUserInfo(String userId, String token) {
        // userid and token come from the caller; AuthApi.getUserInfo may pass both as null, and
        // they are then put as null values.
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("token", token);
        return service().getUserInfo(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * Whether the device may sing without login. query asks the server (an unexpired login-free
     * period counts); otherwise the last answer is used.
     */
    public static Observable<Boolean> isDeviceSingExcuseLogin(boolean query) {
        // Without a query, the cached flag is returned at once; before any query has stored an
        // answer it is false, the default of a boolean field.
        if (!query) {
            return Observable.just(sDeviceExcuseLogin);
        }
        // Queries with both ids 0. On a request error, onErrorReturnItem emits false but the map
        // never runs, so sDeviceExcuseLogin keeps its earlier value.
        return activeOrQueryDeviceFreeLogin(0, 0)
                .map(response -> {
                    DeviceExcuseLoginInfo info = response.getData();
                    // All three must hold: a successful response, data present, and an expiry
                    // later than SignUtil's corrected timestamp. With expireTime 2000 and a
                    // timestamp of 1500 the flag becomes true; at 2000 it is false, since equal is
                    // not later. A failed or empty response stores false.
                    sDeviceExcuseLogin = response.isSuccess() && info != null
                            && info.getExpireTime() > SignUtil.getCorrectTimestamp();
                    // The stored value is returned, so this caller and later non-query calls see
                    // the same answer.
                    return sDeviceExcuseLogin;
                })
                .onErrorReturnItem(false);
    }

    /**
     * Whether the user may get the full song: never without login. trialPackage answers from the
     * saved user's VIP state; otherwise the server's current rights decide.
     */
    public static Observable<Boolean> checkPlayAuth(boolean trialPackage) {
        // Checked when checkPlayAuth is called, not on subscription; a logged-out user gets false
        // and no request is built.
        if (!UserManager.getInstance().isLogin()) {
            return Observable.just(false);
        }
        if (trialPackage) {
            // Trial packages answer from UserManager's stored VIP state, again with no request.
            return Observable.just(UserManager.getInstance().isVipForSong());
        }
        // Otherwise VipApi's user info decides; Retrofit sends that request when the Observable is
        // subscribed.
        return VipApi.getUserInfo()
                .map(response -> {
                    UserInfoV2 info = response.getData();
                    // Either VIP flag is enough. An unsuccessful response or missing data gives
                    // false, and a request error also becomes false through onErrorReturnItem.
                    return response.isSuccess() && info != null && (info.isVip || info.isSuVip);
                })
                .onErrorReturnItem(false);
    }

    /**
     * The paths are relative to the base URL; every method takes the signature header first and
     * the body map second.
     */
    interface ContentService {
        @POST("user/bindtoken")
        Observable<Response> bindToken(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("login/qrcode/check")
        Observable<Response<UserAuth>> checkKgAuth(@Header("signature") String signature,
                                                   @Body Map<String, Object> params);

        @POST("login/wxoa/check")
        Observable<Response<UserAuth>> checkWxoaAuth(@Header("signature") String signature,
                                                     @Body Map<String, Object> params);

        @POST("login/exchange_token")
        Observable<Response<ExchangeTokenData>> exchangeToken(@Header("signature") String signature,
                                                              @Body Map<String, Object> params);

        @POST("user/bindinfo")
        Observable<Response<BindInfo>> getBindInfo(@Header("signature") String signature,
                                                   @Body Map<String, Object> params);

        @POST("login/qrcode")
        Observable<Response<KgQRCodeUrl>> getKgQRCodeUrl(@Header("signature") String signature,
                                                         @Body Map<String, Object> params);

        @POST("login/refresh_token")
        Observable<Response<UserAuth>> refreshToken(@Header("signature") String signature,
                                                    @Body Map<String, Object> params);

        @POST("login/iptv")
        Observable<Response<UserAuth>> iptvAuth(@Header("signature") String signature,
                                                @Body Map<String, Object> params);

        @POST("login/wxoa/qrcode")
        Observable<Response<KgQRCodeUrl>> getWxoaQRCode(@Header("signature") String signature,
                                                        @Body Map<String, Object> params);

        @POST("protocol/version")
        Observable<Response<List<ProtocolVersion>>> getProtocolVersion(@Header("signature") String signature,
                                                                       @Body Map<String, Object> params);

        @POST("protocol/content")
        Observable<Response<ProtocolData>> getProtocolContent(@Header("signature") String signature,
                                                              @Body Map<String, Object> params);

        /**
         * Serves both activation and query, through activeOrQueryDeviceFreeLogin.
         */
        @POST("device/freelogin")
        Observable<Response<DeviceExcuseLoginInfo>> deviceFreeLogin(@Header("signature") String signature,
                                                                    @Body Map<String, Object> params);

        @POST("user/info")
        Observable<Response<UserInfo>> getUserInfo(@Header("signature") String signature,
                                                   @Body Map<String, Object> params);
    }
}
