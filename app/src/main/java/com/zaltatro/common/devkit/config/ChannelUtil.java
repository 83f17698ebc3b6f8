/*
 * Gathers every channel-dependent decision into static checks so callers never compare codes
 * themselves. Most methods OR together ChannelEnum.isHit calls for one group of channels, so a
 * local channel override in the dev config changes all of them at once. A few flags read boolean
 * switches from KGConfigManager instead, isHDChannel compares the app id, and isSupportWebView
 * probes for classes once and caches the answer. Several groups reuse each other, such as
 * isAllSgmChannel joining the special and normal screen checks.
 */
package com.zaltatro.common.devkit.config;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;

/**
 * 各种使用channel判断的地方,统一放在此地
 */
public class ChannelUtil {


    /**
     * 目前长安的所有渠道,如果未来添加/修改了渠道,请在这里修改
     */
    public static boolean isAllChangAnChannel() {
        // Short-circuit OR stops at the first matching channel; two members are reached through
        // the single-channel helpers further down, which call isHit the same way.
        return ChannelEnum.changanC301.isHit()
                || ChannelEnum.changanC211.isHit()
                || ChannelUtil.isChangAnChannel()
                || ChannelUtil.isChangAnS203Channel()
                || ChannelEnum.changanCD569P.isHit()
                || ChannelEnum.changanC281.isHit()
                || ChannelEnum.changanS311MCA.isHit();
    }

    /**
     * 目前大众的所有渠道,如果未来添加/修改了渠道,请在这里修改
     */
    public static boolean isDaZhongChannel() {
        // Each isHit may query the channel again, so a later entry in the chain is only evaluated
        // when every earlier one missed.
        return ChannelEnum.dazhong92.isHit()
                || ChannelEnum.dazhong102.isHit()
                || ChannelEnum.dazhong203045.isHit()
                || ChannelEnum.dazhong203047.isHit()
                || ChannelEnum.shangqidazhongMos4_0.isHit()
                || ChannelEnum.shangqidazhongMos3_2.isHit()
                || ChannelEnum.shangqidazhongMos3_1.isHit()
                || ChannelEnum.dazhong203135.isHit();
    }

    /**
     * 目前广汽的所有渠道,如果未来添加/修改了渠道,请在这里修改
     */
    public static boolean isGacChannel() {
        return ChannelEnum.gacLeftPadding.isHit()
                || ChannelEnum.gacNormal.isHit()
                || ChannelEnum.gacSuperWidthHideSide.isHit()
                || ChannelEnum.gaca02.isHit()
                || ChannelEnum.gacAH8.isHit();
    }

    /**
     * 目前吉利的所有渠道,如果未来添加/修改了渠道,请在这里修改
     */
    public static boolean isGeelyChannel() {
        return ChannelEnum.geely.isHit()
                || ChannelEnum.geelyPre.isHit()
                || ChannelEnum.geely202831.isHit()
                || ChannelEnum.geely202989.isHit()
                || ChannelEnum.geely203063.isHit()
                || ChannelEnum.geely203075.isHit();
    }

    /**
     * Needs both the channel and a device model name starting with "V1" or "V2"; a model such as
     * "V3" fails even on the matching channel.
     */
    public static boolean isHuaWeiVolvoV1V2() {
        String model = Build.MODEL;
        return ChannelEnum.huaweiVolvo.isHit() && (model.startsWith("V1") || model.startsWith("V2"));
    }

    /**
     * 目前华为座舱的所有渠道,如果未来添加/修改了渠道,请在这里修改
     */
    public static boolean isHuaWeiZuoCangChannel() {
        return ChannelEnum.huaweizuocangA88.isHit()
                || ChannelEnum.huaweizuocang203065.isHit()
                || ChannelEnum.huaweizuocang.isHit()
                || ChannelEnum.huaweizuocangX1.isHit();
    }

    /**
     * 测试渠道或者官网渠道
     */
    public static boolean isOfficialChannel() {
        // Mixes release and test channels: two official site channels plus three test channels
        // count as official here.
        return ChannelEnum.official.isHit()
                || ChannelEnum.new_official.isHit()
                || ChannelEnum.gray.isHit()
                || ChannelEnum.bydtest.isHit()
                ||ChannelEnum.vip_test_channel.isHit();
    }

    /**
     * 老的x86_64华为渠道
     */
    public static boolean isOldDevelopX8664() {
        // The last term covers the two channels of isHuaWeiBMWChannel, so either of those also
        // counts as the older x86_64 build.
        return ChannelEnum.huaweizuocang202973.isHit()
                || ChannelEnum.huaweizuocangA88.isHit()
                || ChannelEnum.huaweiVolvo.isHit()
                || ChannelEnum.huaweizuocang203065.isHit()
                || ChannelUtil.isHuaWeiBMWChannel();
    }

    /**
     * True for the ordinary-screen variants; the special-screen variants are checked separately
     * below.
     */
    public static boolean isSgmNormalChannel() {
        return ChannelEnum.shangqiNormal.isHit() ||
                ChannelEnum.shangqiNormal_chevrolet.isHit() ||
                ChannelEnum.shangqiNormalInfo4_chevrolet.isHit();
    }

    /**
     * Includes shangqiL233Sub alongside the three special-screen channels.
     */
    public static boolean isSgmSpecialChannel() {
        return ChannelEnum.shangqiSpecial.isHit() ||
                ChannelEnum.shangqiL233Sub.isHit() ||
                ChannelEnum.shangqiSpecial_buick.isHit() ||
                ChannelEnum.shangqiSpecial_chevrolet.isHit();
    }

    /**
     * 是否显示ktv入口
     * 配置开启,且不属于已知的特殊渠道时,才显示入口
     */
    public static boolean isShowKtv() {
        // The config switch is read first; when it is off, no channel lookup happens. When on,
        // three channels still hide the entry.
        return KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.listen_switchparam_show_ktv)
                && !ChannelEnum.geely202831.isHit()
                && !ChannelEnum.changanP201.isHit()
                && !ChannelEnum.audi.isHit();
    }

    /**
     * 音效页面是否显示车型
     */
    public static boolean isSoundEffectShowCarModel() {
        // Driven only by the config switch; no channel check is involved.
        boolean showCarEnableCfg = KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.listen_sound_effect_show_car_model);
        // Logs the switch value on every call.
        KGLog.d("ShowCarModel", "enable ShowCarModel= " + showCarEnableCfg);
        return showCarEnableCfg;
    }

    public static boolean isAllSgmChannel() {
        // Union of both screen groups, seven channels in total.
        return ChannelUtil.isSgmSpecialChannel() || ChannelUtil.isSgmNormalChannel();
    }





    /**
     * System toasts are used exactly when the running channel belongs to the isGacChannel group.
     */
    public static boolean isUseSystemToast() {
        return isGacChannel();
    }

    public static boolean isShowMomentPlaylist() {
        return KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.listen_recommend_moment_playlist);
    }

    public static boolean isAutoBannerEnable() {
        return KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.auto_banner_switcher);
    }

    public static boolean isAutoCartoonEnable() {
        return KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.auto_cartoon_switcher);
    }


    /**
     * @return 是否HD版本
     */
    public static boolean isHDChannel() {
        // HD is decided by the app id alone, not by a channel code; only an id equal to 1013
        // returns true.
        return SystemUtil.getAppId() == 1013;
    }


    /**
     * Null means not yet probed; after the first call it holds the cached result.
     */
    private static Boolean WEB_VIEW_SUPPORT;

    /**
     * 是否支持Webview,结果只检测一次并缓存
     */
    public static boolean isSupportWebView(Context context) {
        // Only the first call runs the probe; the context argument plays no part in the result.
        if (WEB_VIEW_SUPPORT == null) {
            try {
                // Both classes must be loadable; any exception from either lookup records false.
                Class.forName("com.zaltatro.android.auto.ui.dialog.uservip.x3");
                Class.forName("android.webkit.WebView");
                WEB_VIEW_SUPPORT = true;
            } catch (Exception e) {
                WEB_VIEW_SUPPORT = false;
            }
            Log.d("isSupportWebView", "WEB_VIEW_SUPPORT=" + WEB_VIEW_SUPPORT);
        }
        // The field is set in both branches above, so unboxing here never sees null.
        return WEB_VIEW_SUPPORT;
    }

    /**
     * Matches just the buick special-screen channel, one member of isSgmSpecialChannel.
     */
    public static boolean isB233() {
        return ChannelEnum.shangqiSpecial_buick.isHit();
    }


    /**
     * Covers the older and the newer code for both the public and the customised build; the
     * watermarked test channel is not included.
     */
    public static boolean isBYDChannel() {
        return (
                ChannelEnum.byd30.isHit() || ChannelEnum.byd35.isHit()
                        || ChannelEnum.byd30_new.isHit() || ChannelEnum.byd35_new.isHit() );
    }


    public static boolean isChangAnC211Channel() {
        return ChannelEnum.changanC211.isHit();
    }

    public static boolean isChangAnC301Channel() {
        return ChannelEnum.changanC301.isHit();
    }

    public static boolean isChangAnS203Channel() {
        return ChannelEnum.changanS203.isHit();
    }

    public static boolean isChangAnC281Channel() {
        return ChannelEnum.changanC281.isHit();
    }

    public static boolean isChangAnChannel() {
        return ChannelEnum.changan.isHit();
    }

    /**
     * Either the 203067 or the 203339 channel counts.
     */
    public static boolean isHuaWeiBMWChannel() {
        return  ChannelEnum.huaweizuocang203067.isHit() || ChannelEnum.huaweiMINI_BMW.isHit();
    }

    /**
     * The special-screen channel 202999 or its sub variant 203127 without the audio package.
     */
    public static boolean isL233orSub() {
        return ChannelEnum.shangqiSpecial.isHit() || ChannelEnum.shangqiL233Sub.isHit();
    }

    public static boolean isFengtian203151Channel() {
        return ChannelEnum.fengtian203151.isHit();
    }

    public static boolean isHongqiChannel(){
        return ChannelEnum.hongqi203211.isHit();
    }
    /**
     * Matches either the low or the high trim channel; hongqi203211 is handled by isHongqiChannel
     * instead.
     */
    public static boolean isHongqi801Channel(){
        return ChannelEnum.hongqi203251.isHit()|| ChannelEnum.hongqi203253.isHit();
    }

    public static boolean isQingChengChannel(){
        return ChannelEnum.qingcheng.isHit();
    }

    public static boolean isNioChannel(){
        return ChannelEnum.nio203213.isHit();
    }


}
