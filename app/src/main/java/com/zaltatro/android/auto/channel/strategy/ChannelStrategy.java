/*
 * Gathers the per-channel switches and hooks that the rest of the app asks about: yes-or-no and
 * text queries that turn features on or off, proxy settings, media-session and audio-focus
 * callbacks, broadcast and hard-key registration, and a release step. Nothing here has a body, so
 * every answer comes from whichever implementation a channel supplies.
 */
package com.zaltatro.android.auto.channel.strategy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.view.Window;
import com.zaltatro.android.automotive.AbstractCarStateHelper;
import java.net.Proxy;

/**
 * Features and system hooks that a channel changes.
 */
public interface ChannelStrategy {
    boolean useProxy();
    int getDefeatMvPlayerDecodeMode();
    void fullScreenSetting(Window window, boolean fullScreen);
    boolean specialLossFocus();
    boolean changeMvPlayerDecodeMode();
    boolean customNetAvailable();
    boolean enableCustomNetAvailable();
    String getRecordNoString();
    boolean isMediaSessionOnlySendUrl();
    boolean isKtvLyricMode();
    String convertToHttpUrlAndAddPortIfNeed(String url);
    boolean enableRecordNoClick();
    /**
     * Returns a java.net.Proxy, the type an OkHttp client builder takes for its proxy.
     */
    Proxy getOkHttpProxy();
    boolean isHighQualityImage();
    void customUpdatePlayState(Context context, boolean isPlaying);
    boolean customSessionActionCallback(String action, Bundle bundle);
    boolean customSessionCallback(String command, Bundle extras, ResultReceiver cb);
    boolean sendPauseToAudioFocusHandler();
    void channelCustomCommand(String action);
    AbstractCarStateHelper getCarStateHelper();
    void backToSystemHomeAction(Activity activity);
    void doAccountPermissionCheck();
    String doTokenAndUidDecrypt(String inString);
    void initCommandCallback(Context context);
    boolean isDisableHomeRadioScene();
    void notifyPlayQueue();
    void onServiceTaskRemoved();
    int getProxyPort();
    String getProxyHost();
    /**
     * This is the one method declared to throw RemoteException, so each caller must catch it or
     * pass it on.
     */
    void release(Context context) throws RemoteException;
    void customCheckUpdate();
    boolean updateLastPlayStateBuffering();
    boolean isBootNotAutoStartApp();
    /**
     * Both this method and removeAppBroadCastReceiver take a Context, so an implementation can
     * unregister on the same Context it registered with.
     */
    void registerAppBroadCastReceiver(Context context);
    void removeAppBroadCastReceiver(Context context);
    boolean isSupportShowItemByMediaBrowser();
    boolean isSupportDriveMode();
    String getDriveModeTextTips();
    String getCarVin();
    String getAutoCopyrightForbiddenTips(Context context);
    String getCopyrightForbiddenTips(Context context);
    boolean isMediaSessionKeepActive();
    boolean stopRadioSceneOnBackground();
    boolean forceOpenLog();
    void updateDisplayId(String from);
    boolean isPlayFromIdByIndex();
    boolean useSelfDriveMode();
    boolean isNeedAutoSdkLyric();
    boolean needRecreateWhenConfigChange();
    /**
     * unRegisterHardKey takes no Context, so an implementation has to keep whatever it registered
     * here until then.
     */
    void registerHardKey(Context context);
    void unRegisterHardKey();
    boolean supportKugouSelfUpdate();
    boolean processFocusChangeInMediaSession();
    boolean isOpenSVWTraffic();
}
