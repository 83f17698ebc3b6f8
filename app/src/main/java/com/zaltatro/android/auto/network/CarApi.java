/*
 * Each public method builds a fresh HashMap of its own parameters and passes it to sign, which
 * adds the common parameters to that same map and returns their signature. The same map is then
 * sent as the request body, with the signature in the "signature" header, through the CarService
 * Retrofit interface. The order matters: every request-specific key must be put before sign runs,
 * because a key added afterwards would be sent without being covered by the signature. The class
 * keeps no state. Each call returns an RxJava Observable from Retrofit, and nothing is sent until
 * the caller subscribes.
 */
package com.zaltatro.android.auto.network;

import com.zaltatro.android.auto.network.entity.BuyPageBean;
import com.zaltatro.android.auto.network.entity.GiveVipResult;
import com.zaltatro.android.auto.network.entity.JoinOrder;
import com.zaltatro.android.auto.network.entity.PopDialogConfig;
import com.zaltatro.android.auto.network.entity.QueryLimitFreeActivityBean;
import com.zaltatro.android.auto.network.entity.ReceiveLimitFreeActivityBean;
import com.zaltatro.android.auto.network.entity.ShortUrlEntity;
import com.zaltatro.android.auto.network.entity.SignStatusBean;
import com.zaltatro.ultimatetv.api.RetrofitHolder;
import com.zaltatro.ultimatetv.api.SignUtil;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KgGiveStatus;
import com.zaltatro.ultimatetv.entity.KugouUser;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.entity.UserFeedbackQrData;
import com.zaltatro.ultimatetv.entity.VipInterestsConfig;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Requests of the car app to the music server: popup config, VIP buy pages and orders, gifts,
 * trials, account switching and short links. Each request carries the common parameters and their
 * signature, as the SDK's own requests do.
 */
public class CarApi {

    /**
     * Every endpoint has the same shape: a POST with a signature header and the parameter map as
     * body, answered in the SDK's Response wrapper. Only the path and the result bean differ, so a
     * new request is one more method here plus a builder below.
     */
    interface CarService {
        @POST("/v2/car/dialog_config")
        Observable<Response<PopDialogConfig>> dialogConfig(@Header("signature") String signature, @Body Map<String, Object> map);

        /**
         * The result type is Object, so this body is not bound to a bean here and any typing is
         * left to whoever reads the data.
         */
        @POST("/v2/car/vip_contact")
        Observable<Response<Object>> vipContactConfig(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/vip_interests")
        Observable<Response<VipInterestsConfig>> vipInterestsConfig(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/buy_page")
        Observable<Response<BuyPageBean>> buyPage(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/join_order")
        Observable<Response<JoinOrder>> joinOrder(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/short_url")
        Observable<Response<ShortUrlEntity>> shortUrl(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/kugou_user")
        Observable<Response<KugouUser>> kugouUser(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/change_kugou_user")
        Observable<Response<KugouUser>> changeKgUser(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/switch_user")
        Observable<Response<UserAuth>> switchUser(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/change_user_pid")
        Observable<Response<UserAuth>> changeUserPid(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/give_status")
        Observable<Response<KgGiveStatus>> giveStatus(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/give_suvip_iot")
        Observable<Response<GiveVipResult>> giveSuVipIot(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/sign_status")
        Observable<Response<SignStatusBean>> signStatus(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/trial_list")
        Observable<Response<QueryLimitFreeActivityBean>> trialList(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/receive_trial")
        Observable<Response<ReceiveLimitFreeActivityBean>> receiveTrial(@Header("signature") String signature, @Body Map<String, Object> map);

        @POST("/v2/car/feedback_qr")
        Observable<Response<UserFeedbackQrData>> feedbackQr(@Header("signature") String signature, @Body Map<String, Object> map);
    }

    /**
     * Builds a new CarService proxy from the SDK's Retrofit on every call, so requests use
     * whatever RetrofitHolder returns at that moment; no proxy is kept in this class.
     */
    private static CarService service() {
        return RetrofitHolder.getRetrofit().create(CarService.class);
    }

    /** Adds the common parameters to map and gives their signature; map must be complete first. */
    private static String sign(Map<String, Object> map) {
        // The parameters land in the very map object that is later passed as the body, so the
        // server receives exactly the keys that were signed.
        return SignUtil.addCommonParamsAndReturnSign(map);
    }

    /**
     * Both values are put as given; a null model is still stored, because HashMap accepts null
     * values.
     */
    public static Observable<Response<PopDialogConfig>> getDialogConfig(String model, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("model", model);
        map.put("type", type);
        return service().dialogConfig(sign(map), map);
    }

    /**
     * A request with no parameters of its own is still signed. The map starts empty and ends up
     * holding only the common parameters.
     */
    public static Observable<Response<Object>> getVipContactConfig() {
        Map<String, Object> map = new HashMap<>();
        return service().vipContactConfig(sign(map), map);
    }

    public static Observable<Response<VipInterestsConfig>> getVipInterestsConfig() {
        Map<String, Object> map = new HashMap<>();
        return service().vipInterestsConfig(sign(map), map);
    }

    /**
     * isVip is sent as the number 1 or 0, not as a boolean; for example, true gives "is_vip": 1.
     */
    public static Observable<Response<BuyPageBean>> getBuyPage(String joinNo, String source, boolean isVip) {
        Map<String, Object> map = new HashMap<>();
        map.put("join_no", joinNo);
        map.put("source", source);
        map.put("is_vip", isVip ? 1 : 0);
        return service().buyPage(sign(map), map);
    }

    public static Observable<Response<JoinOrder>> getJoinOrder(String joinNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("join_no", joinNo);
        return service().joinOrder(sign(map), map);
    }

    /**
     * The long url goes in the body as one field, not in the request path or query.
     */
    public static Observable<Response<ShortUrlEntity>> shortUrl(String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        return service().shortUrl(sign(map), map);
    }

    public static Observable<Response<KugouUser>> getKugouUser() {
        Map<String, Object> map = new HashMap<>();
        return service().kugouUser(sign(map), map);
    }

    /**
     * Same empty-parameter shape as getKugouUser, but it posts to the change endpoint and returns
     * the same KugouUser type.
     */
    public static Observable<Response<KugouUser>> changeKgUser() {
        Map<String, Object> map = new HashMap<>();
        return service().changeKgUser(sign(map), map);
    }

    /** Moves the login of an older app id (uid and token of that app) to this app. */
    public static Observable<Response<UserAuth>> switchUser(int oldAppId, long uid, String token) {
        // oldAppId stays an int and uid a long, so both go out as numbers; the token travels next
        // to them in the same signed body.
        Map<String, Object> map = new HashMap<>();
        map.put("old_appid", oldAppId);
        map.put("userid", uid);
        map.put("token", token);
        return service().switchUser(sign(map), map);
    }

    /** Moves the login of an older product id to this one for this device. */
    public static Observable<Response<UserAuth>> changeUserPid(String oldPid, String oldPkey, String pid, String deviceId) {
        // pid is sent under the key new_pid, beside the old pid and key, so the server gets both
        // sides of the move in one signed request.
        Map<String, Object> map = new HashMap<>();
        map.put("old_pid", oldPid);
        map.put("old_pkey", oldPkey);
        map.put("new_pid", pid);
        map.put("device_id", deviceId);
        return service().changeUserPid(sign(map), map);
    }

    /**
     * activityId chooses which gift activity the status is asked for.
     */
    public static Observable<Response<KgGiveStatus>> getKgGiveStatus(String activityId) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity_id", activityId);
        return service().giveStatus(sign(map), map);
    }

    public static Observable<Response<GiveVipResult>> giveSuVipIot() {
        Map<String, Object> map = new HashMap<>();
        return service().giveSuVipIot(sign(map), map);
    }

    /**
     * type is put as an int, unchanged.
     */
    public static Observable<Response<SignStatusBean>> getSignStatus(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        return service().signStatus(sign(map), map);
    }

    /** Trials on offer of one kind ("sound_quality", "sound_effect") and those the user holds. */
    public static Observable<Response<QueryLimitFreeActivityBean>> queryTrialList(String activityType) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity_type", activityType);
        return service().trialList(sign(map), map);
    }

    /**
     * mode is passed through as an int without any check on its range.
     */
    public static Observable<Response<ReceiveLimitFreeActivityBean>> receiveTrial(String activityType, String activityId, int mode) {
        Map<String, Object> map = new HashMap<>();
        map.put("activity_type", activityType);
        map.put("activity_id", activityId);
        map.put("mode", mode);
        return service().receiveTrial(sign(map), map);
    }

    public static Observable<Response<UserFeedbackQrData>> getUserFeedbackQr(Map<String, String> params) {
        // params is copied into a new map, so the common parameters and signature go into the copy
        // and the caller's map is left unchanged. A null params makes the HashMap copy constructor
        // throw a NullPointerException here.
        Map<String, Object> map = new HashMap<String, Object>(params);
        return service().feedbackQr(sign(map), map);
    }
}
