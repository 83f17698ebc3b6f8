/*
 * Public entry point for user, membership and login features. Every method forwards straight to
 * VipApi (membership, purchases, contracts, buy pages) or to ContentApiHolder (tokens, QR logins,
 * bindings, protocols, device free login). It returns that Observable as is, with no added
 * parameters, retries or caching. @Keep stops code shrinking from removing or renaming the class,
 * so its static methods stay reachable by name.
 */
package com.zaltatro.ultimatetv.api;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.BindInfo;
import com.zaltatro.ultimatetv.entity.BuyInfo;
import com.zaltatro.ultimatetv.entity.BuyPage;
import com.zaltatro.ultimatetv.entity.DeviceExcuseLoginInfo;
import com.zaltatro.ultimatetv.entity.ExchangeTokenData;
import com.zaltatro.ultimatetv.entity.GoodBugInfo;
import com.zaltatro.ultimatetv.entity.GoodInfo;
import com.zaltatro.ultimatetv.entity.JoinOrderList;
import com.zaltatro.ultimatetv.entity.KgQRCodeUrl;
import com.zaltatro.ultimatetv.entity.MallGoodsInfo;
import com.zaltatro.ultimatetv.entity.PartnerInfo;
import com.zaltatro.ultimatetv.entity.ProtocolData;
import com.zaltatro.ultimatetv.entity.ProtocolVersion;
import com.zaltatro.ultimatetv.entity.PurchaseSummary;
import com.zaltatro.ultimatetv.entity.SaleVipInfo;
import com.zaltatro.ultimatetv.entity.SignContractResult;
import com.zaltatro.ultimatetv.entity.SignInfo;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.entity.UserInfoV2;

import io.reactivex.Observable;

import java.util.List;

@Keep
public class UltimateUserApi {
    public static final String SCENE_CAR = "car";
    private static final String TAG = "UltimateUserApi";
    /**
     * 获取用户权益信息
     */
    public static Observable<Response<UserInfoV2>> getUserVipInfo() {
        return VipApi.getUserInfo();
    }

    /**
     * 获取最近一次的购买信息
     */
    public static Observable<Response<BuyInfo>> getRecentBuyInfo() {
        return VipApi.getRecentBuyInfo();
    }

    /**
     * 获取用户购买信息
     */
    public static Observable<Response<PurchaseSummary>> getPurchasedSummary() {
        return VipApi.getPurchaseSummary();
    }

    /**
     * 购买引导
     */
    @Deprecated
    public static Observable<Response<BuyPage>> getBuyPage(String goodsId) {
        // Chains down to the three-argument getBuyPage with empty flag and fpid. For example,
        // getBuyPage("g1") ends as VipApi.getBuyPage("g1", "", "").
        return getBuyPage(goodsId,"");
    }


    public static Observable<Response<GoodInfo>> getGoodInfo() {
        return VipApi.getGoodInfo();
    }

    /**
     * 获取联合会员的商品信息
     */
    public static Observable<Response<MallGoodsInfo>> getMallGoodsInfo(String partnerId) {
        return VipApi.getMallGoodsInfo(partnerId);
    }

    /**
     * 用户购买相关列表接口
     */
    public static Observable<Response<JoinOrderList>> getJoinBuy(String type, int page, int size) {
        return VipApi.getJoinOrderList(type, page, size);
    }

    /**
     * 用户发起购买请求接口
     */
    public static Observable<Response<GoodBugInfo>> BuyGood(String mealId, String partnetId, int type, String appid, String oid) {
        // All arguments are forwarded in the same order, with no checks here.
        return VipApi.buyGood(mealId, partnetId, type, appid, oid);
    }

    /**
     * 获取促销会员信息
     */
    public static Observable<Response<SaleVipInfo>> getSaleVips() {
        return VipApi.getSaleVipInfo();
    }

    /**
     * 查询联合会员状态
     */
    public static Observable<Response<SignInfo>> getSignsStatus() {
        return VipApi.getSignInfo();
    }

    /**
     * 发起签约
     */
    public static Observable<Response<SignContractResult>> signContract(String partnerId, int type, boolean autoRenew) {
        // The boolean is sent as an int: true becomes 1 and false becomes 0.
        return VipApi.signContract(partnerId, type, autoRenew ? 1 : 0);
    }

    /**
     * 取消签约
     */
    public static Observable<Response<Object>> unSignContract() {
        return VipApi.unsignContract();
    }

    /**
     * 详情接口，购买引导
     */
    public static Observable<Response<BuyPage>> getBuyPage(String productId, String flag) {
        // Passes an empty fpid, so this form and the one-argument form reach the same VipApi call.
        return getBuyPage(productId, flag, "");
    }


    /**
     * 详情接口，购买引导
     */
    public static Observable<Response<BuyPage>> getBuyPage(String productId, String flag, String fpid) {
        // Every getBuyPage overload ends here.
        return VipApi.getBuyPage(productId, flag, fpid);
    }

    /**
     * 联合会员签约详情
     */
    public static Observable<Response<PartnerInfo>> getPartner(String partnerId) {
        return VipApi.getPartnerInfo(partnerId);
    }


    /**
     * 绑定TOKEN
     */
    public static Observable<Response> bindToken(int tokenId, String token, long expire) {
        // Returns the raw Response type, so callers get no typed data field.
        return ContentApiHolder.bindToken(tokenId, token, expire);
    }

    /**
     * 检查是否已经扫描
     */
    public static Observable<Response<UserAuth>> checkKgAuth(String secret) {
        // Both scan checks return Response<UserAuth>: this one is keyed by secret, and
        // checkWxoaAuth by socket id.
        return ContentApiHolder.checkKgAuth(secret);
    }

    /**
     * 检查是否已经扫描
     */
    public static Observable<Response<UserAuth>> checkWxoaAuth(String socketId) {
        return ContentApiHolder.checkWxoaAuth(socketId);
    }


    /**
     * 第三方交换Tk
     */
    public static Observable<Response<ExchangeTokenData>> exchangeToken(final String client, final String openId, final String token, final String domain, final String sign, final String nickName, final String headImg) {
        // All seven values are forwarded in order, and nothing is validated here.
        return ContentApiHolder.exchangeToken(client,openId,token,domain,sign,nickName,headImg);
    }


    /**
     * 获取绑定信息
     */
    public static Observable<Response<BindInfo>> getBindInfo(String bindId) {
        return ContentApiHolder.getBindInfo(bindId);
    }

    /**
     * 获取二维码内容
     */
    public static Observable<Response<KgQRCodeUrl>> getKgQRCodeUrl() {
        // Both QR code calls return KgQRCodeUrl, and neither takes any arguments.
        return ContentApiHolder.getKgQRCodeUrl();
    }

    /**
     * 更新token
     */
    public static Observable<Response<UserAuth>> getKgRefreshToken(String refreshToken, String appId, long secret) {
        return ContentApiHolder.getKgRefreshToken(refreshToken, appId);
    }

    /**
     * IPTV授权
     *
     */
    public static Observable<Response<UserAuth>> iptvAuth(final String authCode, final String socketId) {
        return ContentApiHolder.iptvAuth(authCode,socketId);
    }

    /**
     * 获取微信公众号二维码
     *
     */
    public static Observable<Response<KgQRCodeUrl>> getWxoaQRCode() {
        return ContentApiHolder.getWxoaQRCode();
    }

    /**
     * 获取协议版本
     *
     */
    public static Observable<Response<List<ProtocolVersion>>> getProtocolVersion() {
        // Returns a list of versions, while getProtocolContent fetches a single protocol by
        // protocolId.
        return ContentApiHolder.getProtocolVersion();
    }

    /**
     * 获取协议内容
     *
     */

    public static Observable<Response<ProtocolData>> getProtocolContent(String protocolId) {
        return ContentApiHolder.getProtocolContent(protocolId);
    }

    /**
     * 激活或查询设备免登录
     */
    public static Observable<Response<DeviceExcuseLoginInfo>> activeOrQueryDeviceFreeLogin(int deviceVipGoodsId) {
        // The one-argument form passes a serviceId of 0.
        return ContentApiHolder.activeOrQueryDeviceFreeLogin(deviceVipGoodsId, 0);
    }

    public static Observable<Response<DeviceExcuseLoginInfo>> activeOrQueryDeviceFreeLogin(int deviceVipGoodsId,int serviceId) {
        return ContentApiHolder.activeOrQueryDeviceFreeLogin(deviceVipGoodsId,serviceId);
    }
}
