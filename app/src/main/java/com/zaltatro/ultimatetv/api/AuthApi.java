/*
 * Gathers the login and identity requests behind one class. The Kg and Wxoa QR-code and check
 * methods and the play-rights check delegate to ContentApiHolder; the rest build their own signed
 * body and post it through AuthService. Each such request is a new HashMap that SignUtil signs and
 * that is then sent as the body, with the signature as a header. getUserInfo is the only method
 * that reads the logged-in user from UserManager; the others take their identity from their
 * arguments.
 */
package com.zaltatro.ultimatetv.api;

import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.KgQRCodeUrl;
import com.zaltatro.ultimatetv.entity.KgUserIpData;
import com.zaltatro.ultimatetv.entity.KtvWxaQRCode;
import com.zaltatro.ultimatetv.entity.KugouUser;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Login and identity requests: the login QR codes and their scan checks, the logged-in user's data
 * and token refresh, the client's public IP with the server time, and the play-rights check.
 */
public class AuthApi {

    /**
     * A new AuthService proxy on every call, from the Retrofit that RetrofitHolder returns.
     */
    private static AuthService service() {
        return RetrofitHolder.getRetrofit().create(AuthService.class);
    }

    public static Observable<Response<KgQRCodeUrl>> getKgLoginQRCode() {
        return ContentApiHolder.getKgQRCodeUrl();
    }

    public static Observable<Response<KgQRCodeUrl>> getWxoaLoginQRCode() {
        return ContentApiHolder.getWxoaQRCode();
    }

    /**
     * The ticket is passed on to ContentApiHolder.checkKgAuth, which posts it under the key ticket
     * to login/qrcode/check.
     */
    public static Observable<Response<UserAuth>> checkKgLoginAuth(String ticket) {
        return ContentApiHolder.checkKgAuth(ticket);
    }

    /**
     * Although the parameter is called ticket here, ContentApiHolder.checkWxoaAuth sends it under
     * the key socket_id.
     */
    public static Observable<Response<UserAuth>> checkWxoaLoginAuth(String ticket) {
        return ContentApiHolder.checkWxoaAuth(ticket);
    }

    /** QR code of the mini-program login for the given app package. */
    public static Observable<Response<KgQRCodeUrl>> getWxaLoginQRCode(String packageName) {
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", packageName);
        return service().getWxaLoginQRCode(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * Unlike the Kg and Wxoa checks, this one is posted by AuthService itself, to login/wxa/check.
     */
    public static Observable<Response<UserAuth>> checkWxaLoginAuth(String ticket) {
        Map<String, Object> params = new HashMap<>();
        params.put("ticket", ticket);
        return service().checkWxaLoginAuth(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** QR code (base64 image) of the karaoke mini-program for the given identify code. */
    public static Observable<Response<KtvWxaQRCode>> fetchWxaQRCode(String identifyCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("identify_code", identifyCode);
        return service().fetchWxaQRCode(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** Nick name and avatar of the logged-in user. */
    public static Observable<Response<UserInfo>> getUserInfo() {
        // The user is read once, when getUserInfo runs. With no login, both userid and token are
        // passed on as null and put into the body map that way, and the request is still built.
        User user = UserManager.getInstance().getLoginUser();
        return ContentApiHolder.getUserInfo(user != null ? user.getUserId() : null,
                user != null ? user.getToken() : null);
    }

    /**
     * Takes userId and token from the caller rather than from UserManager.
     */
    public static Observable<Response<UserAuth>> refreshUserToken(String userId, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("token", token);
        return service().refreshUserToken(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** The music-account id of the logged-in user. */
    public static Observable<Response<KugouUser>> getKugouUser() {
        // Puts no user fields; the body holds only what the signer leaves in the map.
        Map<String, Object> params = new HashMap<>();
        return service().getKugouUser(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /**
     * No fields of its own, as in getKugouUser.
     */
    public static Observable<Response<KgUserIpData>> getPublicIp() {
        Map<String, Object> params = new HashMap<>();
        return service().getPublicIp(SignUtil.addCommonParamsAndReturnSign(params), params);
    }

    /** Whether the user may get the full content; see ContentApiHolder.checkPlayAuth. */
    public static Observable<Boolean> checkAuthorized(boolean trialPackage) {
        // Pure delegation: every answer, including false for a logged-out user, is decided in
        // ContentApiHolder.checkPlayAuth.
        return ContentApiHolder.checkPlayAuth(trialPackage);
    }

    /**
     * The paths are relative, so Retrofit appends them to the base URL's path; the signature goes
     * as a header and the map as the body.
     */
    interface AuthService {
        @POST("login/wxa/qrcode")
        Observable<Response<KgQRCodeUrl>> getWxaLoginQRCode(@Header("signature") String signature,
                                                            @Body Map<String, Object> params);

        @POST("login/wxa/check")
        Observable<Response<UserAuth>> checkWxaLoginAuth(@Header("signature") String signature,
                                                         @Body Map<String, Object> params);

        @POST("ktv/wxa/qrcode")
        Observable<Response<KtvWxaQRCode>> fetchWxaQRCode(@Header("signature") String signature,
                                                          @Body Map<String, Object> params);

        @POST("login/refresh_user_token")
        Observable<Response<UserAuth>> refreshUserToken(@Header("signature") String signature,
                                                        @Body Map<String, Object> params);

        @POST("user/kugou_user")
        Observable<Response<KugouUser>> getKugouUser(@Header("signature") String signature,
                                                     @Body Map<String, Object> params);

        @POST("client/ip")
        Observable<Response<KgUserIpData>> getPublicIp(@Header("signature") String signature,
                                                       @Body Map<String, Object> params);
    }
}
