/*
 * Default answers for the per-channel strategy interface. Most hooks are no-ops or return
 * constants, and many flags turn on only when particular ChannelEnum or ChannelUtil checks hit.
 * The proxy members work as a group: useProxy, getProxyHost and getProxyPort are keyed on the same
 * channel. getOkHttpProxy builds an HTTP proxy from them, and convertToHttpUrlAndAddPortIfNeed
 * rewrites URLs to plain http with an explicit port for that proxy. The class is not final, so a
 * channel can override single methods and inherit the rest.
 */
package com.zaltatro.android.auto.channel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.zaltatro.android.auto.channel.shangqimos.ShangqiAccountCheck;
import com.zaltatro.android.auto.channel.strategy.ChannelStrategy;
import com.zaltatro.android.automotive.AbstractCarStateHelper;
import com.zaltatro.android.automotive.CarStateHelper;
import com.zaltatro.android.automotive.CarStateManager;
import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.app.lifecycle.AppLifecycle;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.TokenCipher;
import uiconfig.UiConfigMonitor;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class DefaultChannelStrategy implements ChannelStrategy {
    @Override
    public void backToSystemHomeAction(@NonNull Activity activity) {
        // A MAIN action with the HOME category opens the launcher in a new task; the app's own
        // task stays in the background and is not finished.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.HOME");
        activity.startActivity(intent);
    }

    @Override
    public void channelCustomCommand(@NonNull String command) {
    }

    @Override
    @NonNull
    public String convertToHttpUrlAndAddPortIfNeed(@Nullable String url) {
        // URLs are rewritten only while the proxy is in use. A null or empty URL is returned as it
        // came.
        if (useProxy()) {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            // The scheme check ignores case. https is tested first because "https" also starts
            // with "http".
            String lowerCase = url.toLowerCase();
            if (lowerCase.startsWith("https")) {
                try {
                    URL parsed = new URL(url);
                    String protocol = parsed.getProtocol();
                    String host = parsed.getHost();
                    url = "http" + url.substring(protocol.length());
                    if (parsed.getPort() < 0) {
                        int hostIndex = url.indexOf(host);
                        // indexOf finds the first occurrence of the host, which is the authority
                        // part right after the scheme.
                        url = url.substring(0, hostIndex) + host + ":443" + url.substring(hostIndex + host.length());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else if (lowerCase.startsWith("http")) {
                try {
                    URL parsed = new URL(url);
                    String host = parsed.getHost();
                    if (parsed.getPort() < 0) {
                        url = url.replace(host, host + ":80");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    @Override
    public void customCheckUpdate() {
    }

    @Override
    public boolean customNetAvailable() {
        return false;
    }

    @Override
    public void customUpdatePlayState(Context context, boolean isPlaying) {
    }

    @Override
    public boolean enableCustomNetAvailable() {
        return false;
    }

    @Override
    @NonNull
    public String getAutoCopyrightForbiddenTips(@NonNull Context context) {
        // Fixed text built into the code, unlike getCopyrightForbiddenTips, which reads a string
        // resource.
        return "目前设备暂不支持播放该歌曲，请到乐听移动端看看吧";
    }

    @Override
    public AbstractCarStateHelper getCarStateHelper() {
        return CarStateHelper.getInstance();
    }

    @Override
    @NonNull
    public String getCopyrightForbiddenTips(@NonNull Context context) {
        return context.getResources().getString(ResourceIds.StringRes.fees_dialog_message_copyright_listen_forbidden_multiple);
    }

    @Override
    @NonNull
    public String getDriveModeTextTips() {
        return "当前正处于驾驶状态，为了您的行驶安全。\n该内容暂不可用，请在停车状态下查看。";
    }

    @Override
    @NonNull
    public String getProxyHost() {
        // Host and port are set only for the shangqidazhongMos4_0 channel. Elsewhere they are an
        // empty string and 0, and useProxy is false on the same check, so they go unused.
        return ChannelEnum.shangqidazhongMos4_0.isHit() ? "fd53:7cb8:383:3::108" : "";
    }

    @Override
    public int getProxyPort() {
        if (ChannelEnum.shangqidazhongMos4_0.isHit()) {
            return 50007;
        }
        return 0;
    }

    @Override
    @NonNull
    public String getRecordNoString() {
        return "粤ICP备09017694号-33A";
    }

    @Override
    public void initCommandCallback(@NonNull Context context) {
    }

    @Override
    public boolean isBootNotAutoStartApp() {
        // True, meaning no auto-start at boot, unless the gray, continuous_monthly_test_channel or
        // new_official channel hits.
        return (ChannelEnum.gray.isHit() || ChannelEnum.continuous_monthly_test_channel.isHit() || ChannelEnum.new_official.isHit()) ? false : true;
    }

    @Override
    public boolean isDisableHomeRadioScene() {
        return ChannelUtil.isSgmSpecialChannel() || ChannelUtil.isSgmNormalChannel() || ChannelEnum.dazhong203045.isHit() || ChannelEnum.nio203213.isHit() || ChannelUtil.isBYDChannel() || ChannelUtil.isHuaWeiZuoCangChannel() || ChannelUtil.isHongqiChannel() || ChannelUtil.isHongqi801Channel();
    }

    @Override
    public boolean isHighQualityImage() {
        return true;
    }

    @Override
    public boolean isKtvLyricMode() {
        return false;
    }

    @Override
    public boolean isMediaSessionKeepActive() {
        return ChannelEnum.yiqibenteng202643.isHit() || ChannelEnum.greatwallhafu.isHit();
    }

    @Override
    public boolean isMediaSessionOnlySendUrl() {
        return ChannelEnum.yiqibenteng202643.isHit();
    }

    @Override
    public boolean isNeedAutoSdkLyric() {
        return false;
    }

    @Override
    public boolean isOpenSVWTraffic() {
        return false;
    }

    @Override
    public boolean isPlayFromIdByIndex() {
        return false;
    }

    @Override
    public boolean isSupportDriveMode() {
        return ChannelEnum.audi.isHit() || ChannelEnum.huawei.isHit() || ChannelEnum.baoshijie.isHit() || ChannelEnum.huaweizuocang203065.isHit() || ChannelEnum.huaweiVolvo.isHit() || ChannelEnum.aodibaoshijie.isHit() || ChannelEnum.shangqiaodi.isHit() || ChannelUtil.isDaZhongChannel() || ChannelUtil.isHuaWeiBMWChannel() || ChannelUtil.isHongqiChannel() || ChannelUtil.isHongqi801Channel() || CarStateManager.isDriveModeAvailable();
    }

    @Override
    public boolean isSupportShowItemByMediaBrowser() {
        return false;
    }

    @Override
    public void notifyPlayQueue() {
    }

    @Override
    public boolean processFocusChangeInMediaSession() {
        return ChannelEnum.huayang.isHit();
    }

    @Override
    public void registerAppBroadCastReceiver(Context context) {
    }

    @Override
    public void registerHardKey(Context context) {
    }

    @Override
    public void release(@NonNull Context context) throws RemoteException {
    }

    @Override
    public void removeAppBroadCastReceiver(Context context) {
    }

    @Override
    public boolean stopRadioSceneOnBackground() {
        return ChannelUtil.isSgmSpecialChannel() || ChannelEnum.dazhong203045.isHit();
    }

    @Override
    public boolean supportKugouSelfUpdate() {
        // Self-update is allowed on every channel except the five listed.
        return (ChannelEnum.audi.isHit() || ChannelEnum.baoshijie.isHit() || ChannelEnum.greatwallhafu.isHit() || ChannelEnum.dazhong203045.isHit() || ChannelEnum.dazhong203047.isHit()) ? false : true;
    }

    @Override
    public void unRegisterHardKey() {
    }

    @Override
    public void updateDisplayId(@NonNull String fromMethod) {
    }

    @Override
    public boolean updateLastPlayStateBuffering() {
        return ChannelUtil.isHuaWeiZuoCangChannel();
    }

    @Override
    public boolean useProxy() {
        if (ChannelEnum.shangqidazhongMos4_0.isHit()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean useSelfDriveMode() {
        return false;
    }

    @Override
    public void doAccountPermissionCheck() {
        KGLog.w("base feature", "doAccountPermissionCheck");
        // The account check runs only on the three shangqidazhongMos channels, always with false;
        // on any other channel this method only logs.
        if (ChannelEnum.shangqidazhongMos4_0.isHit() || ChannelEnum.shangqidazhongMos3_1.isHit() || ChannelEnum.shangqidazhongMos3_2.isHit()) {
            ShangqiAccountCheck.check(false);
        }
    }

    @Override
    @NonNull
    public String doTokenAndUidDecrypt(String src) {
        // Decrypts only on the same three channels; elsewhere the input is returned unchanged.
        if (ChannelEnum.shangqidazhongMos4_0.isHit() || ChannelEnum.shangqidazhongMos3_2.isHit() || ChannelEnum.shangqidazhongMos3_1.isHit()) {
            return TokenCipher.decrypt(src);
        }
        return src;
    }

    @Override
    public void fullScreenSetting(@NonNull Window window, boolean fullScreen) {
        // Needs API level R; below it the window is not touched. A null insets controller also
        // makes the method return without changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(window.getDecorView());
            if (controller == null) {
                return;
            }
            if (fullScreen) {
                controller.hide(WindowInsets.Type.systemBars());
                return;
            }
            // When leaving full screen, the navigation bars are always shown, and the status bars
            // are added only if the user has not chosen to hide them. With that setting on, only
            // the navigation bars are shown and the status bars keep their current state.
            int navigationBars = WindowInsets.Type.navigationBars();
            if (!AppSettingPrefs.getInstance().isHideStatusBar()) {
                // The inset types are bit masks, so OR-ing them lets a single show call act on
                // both bar types.
                navigationBars |= WindowInsets.Type.statusBars();
            }
            controller.show(navigationBars);
        }
    }

    @Override
    public int getDefeatMvPlayerDecodeMode() {
        // Returns 1 for the HuaWeiBMW or DaZhong channel groups and 0 for all others.
        if (ChannelUtil.isHuaWeiBMWChannel()) {
            return 1;
        }
        return ChannelUtil.isDaZhongChannel() ? 1 : 0;
    }

    @Override
    @Nullable
    public Proxy getOkHttpProxy() {
        // NO_PROXY means a direct connection. When useProxy holds, the result is an HTTP proxy at
        // getProxyHost and getProxyPort.
        Proxy proxy = Proxy.NO_PROXY;
        if (useProxy()) {
            return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(getProxyHost(), getProxyPort()));
        }
        return proxy;
    }

    @Override
    public boolean enableRecordNoClick() {
        // The record number stays clickable except on the dazhong203047 and dazhong203045
        // channels.
        return (ChannelEnum.dazhong203047.isHit() || ChannelEnum.dazhong203045.isHit()) ? false : true;
    }

    @Override
    public boolean forceOpenLog() {
        return false;
    }

    @Override
    public boolean changeMvPlayerDecodeMode() {
        return true;
    }

    @Override
    public boolean sendPauseToAudioFocusHandler() {
        return ChannelEnum.greatwallhafu.isHit();
    }

    @Override
    @NonNull
    public String getCarVin() {
        return null;
    }

    @Override
    public boolean specialLossFocus() {
        return ChannelEnum.dazhong92.isHit() || ChannelEnum.dazhong102.isHit() || ChannelEnum.shangqidazhongMos4_0.isHit() || ChannelEnum.shangqidazhongMos3_2.isHit() || ChannelEnum.shangqidazhongMos3_1.isHit() || ChannelEnum.dazhong203045.isHit() || ChannelEnum.dazhong203047.isHit() || ChannelEnum.dazhong203135.isHit() || ChannelEnum.xiaopengP5.isHit();
    }

    @Override
    public boolean needRecreateWhenConfigChange() {
        // Only the xiaopengP54 and xiaopengMona channels ask UiConfigMonitor whether a recreate is
        // needed; every other channel answers false.
        if (ChannelEnum.xiaopengP54.isHit() || ChannelEnum.xiaopengMona.isHit()) {
            return UiConfigMonitor.getInstance().isRecreateRequired();
        }
        return false;
    }

    @Override
    public boolean customSessionActionCallback(@NonNull String action, @NonNull Bundle extras) {
        return false;
    }

    @Override
    public boolean customSessionCallback(@NonNull String command, @NonNull Bundle extras, @NonNull ResultReceiver cb) {
        return false;
    }

    @Override
    public void onServiceTaskRemoved() {
        // Task removal is forwarded to AppLifecycle only on HD or HuaWeiBMW channels; on the
        // others it is ignored.
        if (ChannelUtil.isHDChannel() || ChannelUtil.isHuaWeiBMWChannel()) {
            AppLifecycle.getInstance().handleTaskRemoved();
        }
    }
}
