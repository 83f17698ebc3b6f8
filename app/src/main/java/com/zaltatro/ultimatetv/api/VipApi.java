/*
 * Builds and sends the signed POST requests for VIP membership and purchases: goods, orders,
 * partners, payment, contract signing and user status. Each public static method fills a new
 * HashMap, passes it to SignUtil.addCommonParamsAndReturnSign, and sends the returned string as
 * the "signature" header with that same map as the body. Optional string arguments are left out
 * when null or empty. No call applies a paging transformer, even the one that takes a page number,
 * so each Observable emits the Response exactly as Retrofit decodes it.
 */
package com.zaltatro.ultimatetv.api;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.BuyInfo;
import com.zaltatro.ultimatetv.entity.BuyPage;
import com.zaltatro.ultimatetv.entity.GoodBugInfo;
import com.zaltatro.ultimatetv.entity.GoodInfo;
import com.zaltatro.ultimatetv.entity.JoinOrderList;
import com.zaltatro.ultimatetv.entity.MallGoodsInfo;
import com.zaltatro.ultimatetv.entity.PartnerInfo;
import com.zaltatro.ultimatetv.entity.PurchaseSummary;
import com.zaltatro.ultimatetv.entity.SaleVipInfo;
import com.zaltatro.ultimatetv.entity.SignContractResult;
import com.zaltatro.ultimatetv.entity.SignInfo;
import com.zaltatro.ultimatetv.entity.UserInfoV2;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class VipApi {
    private static final String EMPTY = "";

    /**
     * Sends a body with no keys of its own to the goods endpoint. A new VipService proxy is
     * created from the shared Retrofit on each call.
     */
    public static Observable<Response<GoodInfo>> getGoodInfo() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).getGoodInfo(sign, params);
    }

    /**
     * The goods number is sent under "goods_no" to the mall goods endpoint, the only path here
     * outside the vip/ and asset/ prefixes.
     */
    public static Observable<Response<MallGoodsInfo>> getMallGoodsInfo(String goodsNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("goods_no", goodsNo);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).getMallGoods(sign, params);
    }

    /**
     * Sends the join number with page and size under "joinno", "page" and "size". The result is
     * returned unpaged, with no ResponseTransformers step.
     */
    public static Observable<Response<JoinOrderList>> getJoinOrderList(String joinNo, int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("joinno", joinNo);
        params.put("page", page);
        params.put("size", size);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).getJoinOrderList(sign, params);
    }

    /**
     * Always sends the partner number, join number, pay type and pay channel. The "wx_openid" key
     * is added only for a non-empty openId, so null or "" leaves it out.
     */
    public static Observable<Response<GoodBugInfo>> buyGood(String partnerNo, String joinNo, int payType, String payChan, String openId) {
        Map<String, Object> params = new HashMap<>();
        params.put("partnerno", partnerNo);
        params.put("joinno", joinNo);
        params.put("paytype", payType);
        params.put("paychan", payChan);
        if (!TextUtils.isEmpty(openId)) {
            params.put("wx_openid", openId);
        }
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).buyGood(sign, params);
    }

    /**
     * Always sends "joinno". The "scene" and "source" keys are included only when their strings
     * are non-empty.
     */
    public static Observable<Response<BuyPage>> getBuyPage(String joinNo, String scene, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("joinno", joinNo);
        if (!TextUtils.isEmpty(scene)) {
            params.put("scene", scene);
        }
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).getBuyPage(sign, params);
    }

    /**
     * Fetches the purchased-asset summary with a body that has no keys of its own.
     */
    public static Observable<Response<PurchaseSummary>> getPurchaseSummary() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).getPurchaseSummary(sign, params);
    }

    /**
     * The partner number is sent under "partnerno" to the partner endpoint.
     */
    public static Observable<Response<PartnerInfo>> getPartnerInfo(String partnerNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("partnerno", partnerNo);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).getPartner(sign, params);
    }

    /**
     * The isQrCodeType int is sent unchanged under "qrcode", and paytype under "paytype", so the
     * caller must pass the values the server expects.
     */
    public static Observable<Response<SignContractResult>> signContract(String partnerNo, int paytype, int isQrCodeType) {
        Map<String, Object> params = new HashMap<>();
        params.put("partnerno", partnerNo);
        params.put("paytype", paytype);
        params.put("qrcode", isQrCodeType);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).signContract(sign, params);
    }

    /**
     * Fetches the most recent purchase record from the getrecent endpoint.
     */
    public static Observable<Response<BuyInfo>> getRecentBuyInfo() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).getRecentBuyInfo(sign, params);
    }

    /**
     * Fetches sale VIP information from vip/sale with a body that has no keys of its own.
     */
    public static Observable<Response<SaleVipInfo>> getSaleVipInfo() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).getSaleVip(sign, params);
    }

    /**
     * Calls the sign-status endpoint and reads the reply into SignInfo. Pair it with signContract
     * and unsignContract to follow contract state.
     */
    public static Observable<Response<SignInfo>> getSignInfo() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).getSignStatus(sign, params);
    }

    /**
     * Fetches the user's VIP details as UserInfoV2 from the ssov2 user info endpoint.
     */
    public static Observable<Response<UserInfoV2>> getUserInfo() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).getUserInfo(sign, params);
    }

    /**
     * The result type is Response<Object>, so any payload the server returns is left untyped for
     * the caller.
     */
    public static Observable<Response<Object>> unsignContract() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(VipService.class).unsignContract(sign, params);
    }

    /**
     * Retrofit interface for the VIP and purchase endpoints. Each method POSTs the signed
     * parameter map as the body, with the signature header, to a path relative to RetrofitHolder's
     * base URL.
     */
    interface VipService {

        @POST("vip/client/ssov2/getbuypage")
        Observable<Response<BuyPage>> getBuyPage(@Header("signature") String signature,
                                           @Body Map<String, Object> params);

        @POST("asset/purchased/summary")
        Observable<Response<PurchaseSummary>> getPurchaseSummary(@Header("signature") String signature,
                                                           @Body Map<String, Object> params);


        @POST("vip/client/getjoin")
        Observable<Response<JoinOrderList>> getJoinOrderList(@Header("signature") String signature,
                                                       @Body Map<String, Object> params);


        @POST("vip/client/ssov2/getgood")
        Observable<Response<GoodInfo>> getGoodInfo(@Header("signature") String signature,
                                             @Body Map<String, Object> params);

        @POST("vip/client/ssov2/signcontract")
        Observable<Response<SignContractResult>> signContract(@Header("signature") String signature,
                                                        @Body Map<String, Object> params);

        @POST("vip/client/getpartner")
        Observable<Response<PartnerInfo>> getPartner(@Header("signature") String signature,
                                               @Body Map<String, Object> params);

        @POST("vip/client/ssov2/buygood")
        Observable<Response<GoodBugInfo>> buyGood(@Header("signature") String signature,
                                            @Body Map<String, Object> params);

        @POST("vip/client/ssov2/getrecent")
        Observable<Response<BuyInfo>> getRecentBuyInfo(@Header("signature") String signature,
                                                 @Body Map<String, Object> params);

        @POST("vip/sale")
        Observable<Response<SaleVipInfo>> getSaleVip(@Header("signature") String signature,
                                               @Body Map<String, Object> params);

        @POST("vip/client/ssov2/signstatus")
        Observable<Response<SignInfo>> getSignStatus(@Header("signature") String signature,
                                               @Body Map<String, Object> params);

        @POST("vip/client/ssov2/userinfo")
        Observable<Response<UserInfoV2>> getUserInfo(@Header("signature") String signature,
                                               @Body Map<String, Object> params);

        @POST("vip/client/ssov2/unsigncontract")
        Observable<Response<Object>> unsignContract(@Header("signature") String signature,
                                              @Body Map<String, Object> params);

        @POST("mall/goods/info")
        Observable<Response<MallGoodsInfo>> getMallGoods(@Header("signature") String signature,
                                                   @Body Map<String, Object> params);


    }
}
