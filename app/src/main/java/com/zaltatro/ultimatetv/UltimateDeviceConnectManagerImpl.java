/*
 * Singleton that connects the TV to a phone-side casting session over the WebSocket held by
 * DeviceConnectWebSocketManager. connect() installs a ping payload provider and a connection
 * listener, and every text frame received goes to onWsMessage. onWsMessage parses the JSON,
 * chooses a handler from its command field and drives a DeviceConnectPlayerManager that exists
 * only between a "conn" notice and disconnect(). Results and errors from that player manager, from
 * the socket and from the auth and unset REST calls are passed to every registered
 * ConnectStateListener. mCastStatus (1 in use, 2 idle) and mDisconnectReason together form the
 * using state reported to listeners, and the list of supported features is stored as a bracketed
 * string in PreferenceStore.
 */
package com.zaltatro.ultimatetv;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.api.DeviceConnectApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.network.RetryWhenHandler;
import com.zaltatro.ultimatetv.error.ErrorCode;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectAuthManager;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectPlayerManager;
import com.zaltatro.ultimatetv.deviceconnect.DeviceMessageSender;
import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth;
import com.zaltatro.ultimatetv.deviceconnect.DeviceStateChecker;
import com.zaltatro.ultimatetv.deviceconnect.DeviceConnectWebSocketManager;
import com.zaltatro.ultimatetv.deviceconnect.DeviceCallback;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cast.protocol.PlayOffsetMessage;

/**
 * Reached through getInstance(). The listener list is copy-on-write, so the many loops below can
 * iterate while other code adds or removes listeners without a ConcurrentModificationException.
 */
@Keep
final class UltimateDeviceConnectManagerImpl implements IUltimateDeviceConnectManager {
    private static final String TAG = UltimateDeviceConnectManagerImpl.class.getSimpleName();
    /**
     * Feature codes kept in the "supportFeatures" preference; isMvEnable looks only for
     * SUPPORT_MV, and setMvEnable adds SUPPORT_SONG next to it when device connect is enabled.
     */
    private static final int SUPPORT_SONG = 1;
    private static final int SUPPORT_MV = 2;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile UltimateDeviceConnectManagerImpl sUltimateDeviceConnectManager;
    /**
     * Created on the first "conn" notice and released and set to null in disconnect(). Every
     * command handler checks it for null, so commands that arrive before a connection, or after a
     * disconnect, are dropped.
     */
    private DeviceConnectPlayerManager mDeviceConnectPlayerManager;
    //  mCastStatus 播放状态
    // 1：设备显示正在使用中
    // 2：空闲（显示未投播提示）
    private int mCastStatus = 2;
    //  mDisconnectReason 未投播描述
    private String mDisconnectReason = "投播已断开";
    /**
     * Handle of the pending auth request; getDeviceAuthData disposes it before starting another,
     * so a replaced request delivers nothing.
     */
    private Disposable mAuthDisposable;
    /**
     * Handle of the pending unset request, disposed the same way when unsetDevice is called again.
     */
    private Disposable mUnsetDeviceDisposable;
    private final CopyOnWriteArrayList<ConnectStateListener> mConnectStateListener = new CopyOnWriteArrayList<>();
    /**
     * Maps media_id to its is_purchased value for the current playlist; it is cleared on each
     * playlist command and read by isMediaBuy.
     */
    private final ConcurrentHashMap<String, Integer> mBuyHashMap = new ConcurrentHashMap<>();

    /**
     * Forwards player-manager results to listeners; it is attached to the player manager each time
     * a "conn" notice arrives.
     */
    private final DeviceCallback mDeviceConnectPlayerCallback = new DeviceCallback() {
        @Override
        public void onResult(int action, String mediaType, Object extra) {
            try {
                // The try wraps the whole loop, so if one listener throws, the remaining listeners
                // are skipped for this event and the exception does not reach the player manager.
                for (ConnectStateListener listener : mConnectStateListener) {
                    listener.onReceiveUpdateMsg(action, mediaType, extra);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

        @Override
        public void onError(int code, String errorMsg) {
            try {
                for (ConnectStateListener listener : mConnectStateListener) {
                    listener.onReceiveError(code, errorMsg);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    };


    /**
     * Double-checked locking: the unlocked first check keeps the common path free of locking, and
     * the second check inside the lock stops two threads from both constructing an instance.
     */
    public static UltimateDeviceConnectManagerImpl getInstance() {
        if (sUltimateDeviceConnectManager == null) {
            synchronized (UltimateDeviceConnectManagerImpl.class) {
                if (sUltimateDeviceConnectManager == null) {
                    sUltimateDeviceConnectManager = new UltimateDeviceConnectManagerImpl();
                }
            }
        }
        return sUltimateDeviceConnectManager;
    }

    /**
     * Returns at once unless the config enables device connect; otherwise it sets the ping
     * provider, starts the socket and then creates a new ConnectionListener on every call.
     */
    @SuppressLint("CheckResult")
    @Override
    public void connect() {
        if (!UltimateTv.getInstance().getConfig().isUseDeviceConnect()) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "device connect not enable");
            }
            return;
        }
        // Each ping carries the current play offset built by buildPlayStatusJson, or an empty
        // string when neither a song nor an MV is playing.
        DeviceConnectWebSocketManager.getInstance().setPingPacketProvider(this::buildPlayStatusJson);
        DeviceConnectWebSocketManager.getInstance().connect();
        DeviceConnectWebSocketManager.getInstance().setListener(new DeviceConnectWebSocketManager.ConnectionListener() {
            @Override
            public void onConnected() {
                try {
                    for (ConnectStateListener listener : mConnectStateListener) {
                        listener.onConnectSuccess();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

            @Override
            public void onDisconnected(int code, String reason) {
                try {
                    for (ConnectStateListener listener : mConnectStateListener) {
                        // The socket's own close code is not passed on; listeners always receive
                        // the fixed code 210011 together with the socket's reason text.
                        listener.onConnectFailed(210011, reason);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

            @Override
            public void onMessage(String text) {
                // The config is checked again for each message, so turning device connect off
                // after connect() stops message handling.
                if (UltimateTv.getInstance().getConfig().isUseDeviceConnect())
                    onWsMessage(text);
            }

            @Override
            public void onNetworkUnavailable() {
                try {
                    for (ConnectStateListener listener : mConnectStateListener) {
                        // Network loss is reported with the fixed code 210010 and a fixed message
                        // instead of socket details.
                        listener.onConnectFailed(210010, "DeviceConnect NetworkInvalid");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        });

    }

    /**
     * Teardown order: store the reason text, mark the state idle (listeners receive the new text
     * because it is set first), ask the server to unset the cast, clear the cached auth, then
     * release the player manager. A reason other than the three known keys keeps the previous
     * mDisconnectReason text.
     */
    @Override
    public void disconnect(String reason) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "disconnect reason：" + reason);
        }
        if ("dev.account".equals(reason)) {
            mDisconnectReason = "账号切换，投播已断开";
        } else if ("dev.disconnect".equals(reason)) {
            mDisconnectReason = "投播已断开";
        } else if ("dev.playlist".equals(reason)) {
            mDisconnectReason = "被投播设备主动操作，投播已断开";
        }
        // updateCastStatus notifies only on a change, so a second disconnect while already idle
        // sends no onUsingStatusChange.
        updateCastStatus(2);
        unsetDevice(reason);
        DeviceConnectAuthManager.getInstance().resetDeviceAuth();
        if (mDeviceConnectPlayerManager != null) {
            mDeviceConnectPlayerManager.release();
            mDeviceConnectPlayerManager = null;
        }
    }

    /**
     * Any parse or handler exception is caught and printed, so a malformed frame is dropped and
     * the socket is not affected.
     */
    private void onWsMessage(String text) {
        try {
            //  /v2/lconn/noti
            //  /v2/lconn/cast/playlist 播放歌曲
            //  /v2/lconn/cast/playoffset 拖动进度
            //  /v2/lconn/cast/play/media 播放用户指定媒资
            //  /v2/lconn/cast/update_vip 更新 VIP 状态
            //  /v2/lconn/cast/favorite/oper 收藏数据
            //  /v2/lconn/control/command 控制命令
            //  /v2/lconn/volume/adjust 音量调节
            //  /v2/lconn/cast/play_mode 设置播放模式
            //  /v2/lconn/cast/play_quality 设置播放码率
            JSONObject jsonObject = new JSONObject(text);
            // optInt returns 0 when error_code is absent, so only an explicit non-zero code is
            // reported, with the whole frame text as the message. Dispatch on command still goes
            // ahead after an error.
            int errorCode = jsonObject.optInt("error_code");
            if (errorCode != 0) {
                KGLog.e(TAG, "errorCode = " + errorCode);
                try {
                    for (ConnectStateListener listener : mConnectStateListener) {
                        listener.onReceiveError(errorCode, text);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }

            } else {
                jsonObject.optInt("status");
            }
            String command = jsonObject.optString("command");
            // A frame without a command, such as a bare error reply, stops here.
            if (TextUtils.isEmpty(command)) {
                return;
            }
            // media_type is read once and passed to every handler; optString gives an empty string
            // when it is absent.
            String mediaType = jsonObject.optString("media_type");
            switch (command) {
                case "/v2/lconn/noti": {
                    String noti = jsonObject.optString("noti");
                    switch (noti) {
                        case "conn":
                            // Auth is fetched on another scheduler, so the player manager can
                            // receive commands before the auth response has been stored. A player
                            // manager left over from an earlier session is reused and receives the
                            // callback again.
                            getDeviceAuthData();
                            if (mDeviceConnectPlayerManager == null) {
                                mDeviceConnectPlayerManager = new DeviceConnectPlayerManager();
                            }
                            mDeviceConnectPlayerManager.setCallback(mDeviceConnectPlayerCallback);
                            // The device announces itself before the state changes to in use and
                            // listeners are notified.
                            DeviceMessageSender.sendDeviceInfo();
                            updateCastStatus(1);
                            break;
                        case "break":
                            // The reason sent by the server replaces the text, with the default
                            // text used when it is absent.
                            mDisconnectReason = jsonObject.optString("reason", "投播已断开");
                            updateCastStatus(2);
                            break;
                        case "offline":
                            mDisconnectReason = "手机端已断开投播";
                            updateCastStatus(2);
                            break;
                        default:
                    }
                }
                break;
                case "/v2/lconn/cast/playlist": {
                    // When medias is missing, mediaArray stays an empty array, so playList always
                    // receives a non-null array.
                    JSONArray jsonArray = jsonObject.optJSONArray("medias");
                    String[] mediaArray = new String[0];
                    // Cleared before the new list is read, so purchase flags from an earlier
                    // playlist never answer isMediaBuy.
                    mBuyHashMap.clear();
                    if (jsonArray != null) {
                        mediaArray = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optJSONObject returns null for an element that is not an object; the
                            // optString call then throws, and the outer catch drops the whole
                            // frame.
                            mediaArray[i] = jsonArray.optJSONObject(i).optString("media_id");
                            // is_purchased is read from the top-level message, so when it is
                            // present every media id in this list is stored with the same value.
                            // The default -1 means absent, and then nothing is stored.
                            int isPurchased = jsonObject.optInt("is_purchased", -1);
                            if (isPurchased != -1) {
                                mBuyHashMap.put(mediaArray[i], isPurchased);
                            }

                        }

                    }
                    // A missing index defaults to 0, the first entry of the list.
                    int startIndex = jsonObject.optInt("index");// 播放列表起始索引
                    String mode = jsonObject.optString("mode");
                    String tag = jsonObject.optString("tag");
                    if (mDeviceConnectPlayerManager != null) {
                        mDeviceConnectPlayerManager.playList(mediaType, mode, mediaArray, startIndex, tag);
                    }
                }
                break;
                case "/v2/lconn/cast/playoffset": {
                    // A missing offset defaults to 0.
                    int offset = jsonObject.optInt("offset");
                    if (mDeviceConnectPlayerManager != null) {
                        mDeviceConnectPlayerManager.seekTo(mediaType, offset);
                    }
                }
                break;
                case "/v2/lconn/cast/play/media": {
                    String mediaId = jsonObject.optString("media_id");
                    int playIndex = jsonObject.optInt("index");
                    if (mDeviceConnectPlayerManager != null) {
                        mDeviceConnectPlayerManager.playMedia(mediaType, mediaId, playIndex);
                    }

                }
                break;
                case "/v2/lconn/cast/update_vip": {
                    if (mDeviceConnectPlayerManager != null) {
                        mDeviceConnectPlayerManager.updateVip(mediaType);
                    }
                }
                break;
                // Volume commands do not go through the player manager; listeners receive action 5
                // with the whole JSON object as extra.
                case "/v2/lconn/volume/adjust": {
                    try {
                        for (ConnectStateListener listener : mConnectStateListener) {
                            listener.onReceiveUpdateMsg(5, mediaType, jsonObject);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                break;
                case "/v2/lconn/cast/favorite/oper": {
                    try {
                        for (ConnectStateListener listener : mConnectStateListener) {
                            // Favorite operations likewise go straight to listeners, as action 4
                            // with the full JSON object.
                            listener.onReceiveUpdateMsg(4, mediaType, jsonObject);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }

                }
                break;
                case "/v2/lconn/control/command": {
                    String subCommand = jsonObject.optString("sub_command");
                    // An unknown or missing sub_command matches no case and has no effect.
                    switch (subCommand) {
                        case "prev":
                            if (mDeviceConnectPlayerManager != null) {
                                mDeviceConnectPlayerManager.previous(mediaType);
                            }
                            break;
                        case "next":
                            if (mDeviceConnectPlayerManager != null) {
                                mDeviceConnectPlayerManager.next(mediaType);
                            }
                            break;
                        case "pause":
                            if (mDeviceConnectPlayerManager != null) {
                                mDeviceConnectPlayerManager.pause(mediaType);
                            }
                            break;
                        case "continue":
                            if (mDeviceConnectPlayerManager != null) {
                                mDeviceConnectPlayerManager.resume(mediaType);
                            }
                            break;
                    }
                }
                break;
                case "/v2/lconn/cast/play_mode": {
                    //  投播控制-设置循环模式
                    String modePlay = jsonObject.optString("mode");
                    int playMode = jsonObject.optInt("play_mode");
                    if (mDeviceConnectPlayerManager != null) {
                        mDeviceConnectPlayerManager.setPlayMode(mediaType, modePlay, playMode);
                    }
                }
                break;
                case "/v2/lconn/cast/play_quality": {
                    //  投播控制-设置播放码率
                    int quality = jsonObject.optInt("quality", -1);
                    String mvId = jsonObject.optString("media_id");
                    String mvMode = jsonObject.optString("mode");
                    if (mDeviceConnectPlayerManager != null) {
                        mDeviceConnectPlayerManager.setPlayQuality(mediaType, mvId, mvMode, quality);
                    }
                }
                break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success with data, stores the auth and notifies listeners; a success with null data
     * changes nothing. On failure, listeners receive the server code and message, and any stored
     * auth is cleared.
     */
    private void onAuthResponse(Response<DeviceAuth> response) throws Exception {
        if (response.isSuccess()) {
            DeviceAuth deviceAuth = response.getData();
            if (deviceAuth != null) {
                DeviceConnectAuthManager.getInstance().setDeviceAuth(deviceAuth);
                try {
                    for (ConnectStateListener listener : mConnectStateListener) {
                        listener.updateDeviceAuth(deviceAuth);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }

            }
        } else {
            try {
                for (ConnectStateListener listener : mConnectStateListener) {
                    listener.onReceiveError(response.getCode(), response.getMsg());
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }

            DeviceConnectAuthManager.getInstance().resetDeviceAuth();
        }
    }

    /**
     * Only logs; local state was already reset by disconnect, so the result of the unset request
     * changes nothing here.
     */
    private static void onUnsetDeviceResponse(Response<?> response) throws Exception {
        if (response.getCode() == 0) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "unsetDevice success");
            }
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "unsetDevice fail:" + response.getCode() + " " + response.toString());
            }
        }
    }

    /**
     * Both subscribeOn and observeOn use KGSchedulers.io(), so the handlers, and the listener
     * callbacks they fire, run on that scheduler and not on the caller's thread.
     */
    private void getDeviceAuthData() {
        RxUtil.dispose(mAuthDisposable);
        mAuthDisposable = DeviceConnectApi.getDeviceAuth()
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(response -> {
                    onAuthResponse(response);
                }, throwable -> {
                    onAuthError(throwable);
                });
    }

    /**
     * Converts the throwable to a code through ErrorCode, reports it with the throwable's text,
     * then clears the stored auth as a failed response does.
     */
    private void onAuthError(Throwable throwable) throws Exception {
        try {
            for (ConnectStateListener listener : mConnectStateListener) {
                listener.onReceiveError(ErrorCode.getThrowableErrorCode(throwable), throwable.toString());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        DeviceConnectAuthManager.getInstance().resetDeviceAuth();


    }

    private static void onUnsetDeviceError(Throwable throwable) throws Exception {
        KGLog.e(TAG, "unsetDevice throwable:" + throwable.toString());
    }

    /**
     * The request is retried through RetryWhenHandler(2) before onUnsetDeviceError can run; a
     * newer call disposes an older pending one.
     */
    private void unsetDevice(String reason) {
        RxUtil.dispose(mUnsetDeviceDisposable);
        mUnsetDeviceDisposable = DeviceConnectApi.unsetCast(reason)
                .retryWhen(new RetryWhenHandler(2))
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(response -> {
                    onUnsetDeviceResponse(response);
                }, throwable -> {
                    onUnsetDeviceError(throwable);
                });
    }

    /**
     * Missing mediaType or infoJson is reported as -1. Action 2 sends device status, action 1
     * sends a sync ack with the volume, and any other action reports -2 and returns before
     * onComplete. The callback may be null throughout.
     */
    @Override
    public void sendAction(int action, String mediaType, JSONObject infoJson, ActionCallback callback) {
        if (TextUtils.isEmpty(mediaType) || infoJson == null) {
            if (callback != null) {
                callback.onError(-1, "mediaType or infoJson is empty");
            }
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "mediaAction:" + action + " mediaType:" + mediaType + " infoJson:" + infoJson.toString());
        }
        switch (action) {
            case 2:
                // mode defaults to "syncreq" when absent, and favorite defaults to 0.
                DeviceMessageSender.sendDeviceStatus(mediaType, infoJson.optString("media_id"), infoJson.optString("mode", "syncreq"),
                        infoJson.optString("hash"), infoJson.optInt("favorite"));
                break;
            case 1:
                int volume = infoJson.optInt("volume");
                DeviceMessageSender.sendSyncAck(mediaType, volume);
                break;
            default:
                if (callback != null) {
                    callback.onError(-2, "not support mediaType");
                }
                return;
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * True only when the socket is connected, the last cast status is 1 and the config enables the
     * feature; all three are read at call time.
     */
    @Override
    public boolean isUsing() {
        return DeviceConnectWebSocketManager.getInstance().isConnected() && mCastStatus == 1
                && UltimateTv.getInstance().getConfig().isUseDeviceConnect();
    }

    /**
     * False when no features have been stored, because getSupportFeatures then returns null;
     * contains compares the autoboxed 2 by equals.
     */
    @Override
    public boolean isMvEnable() {
        Integer[] supportFeatures = getSupportFeatures();
        return supportFeatures != null && Arrays.asList(supportFeatures).contains(SUPPORT_MV);
    }

    /**
     * Persists the bracketed string and then pushes user info, which uploadUserInfo does only when
     * device connect is enabled.
     */
    private void setSupportFeatures(String supportFeatures) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setSupportFeatures:" + supportFeatures);
        }
        PreferenceStore.getInstance().putString("supportFeatures", supportFeatures);
        uploadUserInfo();
    }

    /**
     * True only when the current playlist stored is_purchased equal to 1 for this id. Ids missing
     * from the map, or a map emptied by a new playlist, give false.
     */
    @Override
    public boolean isMediaBuy(String mediaId) {
        return !mBuyHashMap.isEmpty() && mBuyHashMap.get(mediaId) != null &&
                mBuyHashMap.get(mediaId) == 1;
    }

    /**
     * Parses the stored Arrays.toString form back into Integers by removing the brackets,
     * splitting on commas and trimming each part. Example: "[1, 2]" becomes "1, 2", which splits
     * into "1" and " 2" and gives {1, 2}. "[]" gives an empty array, and a value never set gives
     * null. A non-numeric part makes Integer.parseInt throw NumberFormatException to the caller.
     */
    @Override
    public Integer[] getSupportFeatures() {
        String supportFeatures = PreferenceStore.getInstance().getString("supportFeatures", "");
        if (!TextUtils.isEmpty(supportFeatures)) {
            supportFeatures = supportFeatures.replaceAll("\\[|\\]", "");
            // The emptiness check is needed because split on an empty string yields one empty
            // element, which parseInt would reject.
            String[] supportFeaturesArray = supportFeatures.trim().isEmpty() ? new String[0] : supportFeatures.split(",");
            Integer[] supportFeaturesInt = new Integer[supportFeaturesArray.length];
            for (int i = 0; i < supportFeaturesArray.length; i++) {
                supportFeaturesInt[i] = Integer.parseInt(supportFeaturesArray[i].trim());
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "getSupportFeatures supportFeatures:" + Arrays.toString(supportFeaturesInt));
            }
            return supportFeaturesInt;
        }
        return null;
    }

    /**
     * Rebuilds the list from storage and writes it back only when MV membership really changes.
     * When device connect is enabled, song support is also added on both paths. Example: stored
     * "[1]" with mvEnable true gives [1, 2], saved as "[1, 2]". With nothing stored and the config
     * disabled, the result is [2].
     */
    @Override
    public void setMvEnable(boolean mvEnable) {
        Integer[] supportFeatures = getSupportFeatures();
        List<Integer> supportFeaturesList = new ArrayList<>();
        if (supportFeatures != null) {
            supportFeaturesList = new ArrayList<>(Arrays.asList(supportFeatures));
        }
        if (mvEnable && !supportFeaturesList.contains(SUPPORT_MV)) {//新增
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setMvEnable add");
            }
            if (UltimateTv.getInstance().getConfig().isUseDeviceConnect()) {
                if (!supportFeaturesList.contains(SUPPORT_SONG))
                    supportFeaturesList.add(SUPPORT_SONG);
            }
            supportFeaturesList.add(SUPPORT_MV);

            setSupportFeatures(Arrays.toString(supportFeaturesList.toArray(new Integer[0])));
        } else if (!mvEnable && supportFeaturesList.contains(SUPPORT_MV)) {//移除
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setMvEnable remove");
            }
            if (UltimateTv.getInstance().getConfig().isUseDeviceConnect()) {
                if (!supportFeaturesList.contains(SUPPORT_SONG))
                    supportFeaturesList.add(SUPPORT_SONG);
            }
            // Integer.valueOf selects remove(Object); remove(int) would delete the element at
            // index 2 instead.
            supportFeaturesList.remove(Integer.valueOf(SUPPORT_MV));
            setSupportFeatures(Arrays.toString(supportFeaturesList.toArray(new Integer[0])));
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setMvEnable no need to add or remove");
            }
        }
    }

    @Override
    public void uploadUserInfo() {
        if (UltimateTv.getInstance().getConfig().isUseDeviceConnect()) {
            DeviceConnectWebSocketManager.getInstance().uploadUserInfo();
        }
    }

    /**
     * Only song or MV playback produces a ping payload, with an offset of 0 if there is no player
     * manager; everything else returns an empty string.
     */
    private String buildPlayStatusJson() {
        String playingMedia = getPlayingMediaType();
        if (!"none".equals(playingMedia)) {
            PlayOffsetMessage playStatsMessage = new PlayOffsetMessage();
            long offsetTime = 0;
            if (mDeviceConnectPlayerManager != null) {
                offsetTime = mDeviceConnectPlayerManager.getPlayOffset(playingMedia);
            }
            playStatsMessage.setOffset(offsetTime);
            return DeviceStateChecker.getGson().toJson(playStatsMessage);
        }

        return "";
    }

    /**
     * Listeners are notified only on a real change and receive the current mDisconnectReason, so
     * callers must set the reason before calling.
     */
    private void updateCastStatus(int status) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "updateCastStatus status:" + status + " disconnectReason:" + mDisconnectReason + ",mCastStatus: " + mCastStatus);
        }
        if (mCastStatus == status) {
            return;
        }
        mCastStatus = status;
        try {
            for (ConnectStateListener listener : mConnectStateListener) {
                listener.onUsingStatusChange(mCastStatus, mDisconnectReason);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Song takes priority over MV when both report playing; KTV, live and idle all map to "none".
     */
    private String getPlayingMediaType() {
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            return "song";
        } else if (UltimateMvPlayer.getInstance().isPlaying()) {
            return "mv";
        }
        if (UltimateKtvPlayer.getInstance().isPlaying()) {
            return "none";
        }
        if (UltimateLivePlayer.getInstance().isPlaying()) {
            return "none";
        }
        return "none";
    }

    /**
     * CopyOnWriteArrayList allows duplicates, so a listener added twice receives each event twice,
     * and one removal removes only one occurrence.
     */
    @Override
    public void addConnectStateListener(ConnectStateListener listener) {
        mConnectStateListener.add(listener);
    }

    @Override
    public void removeConnectStateListener(ConnectStateListener listener) {
        mConnectStateListener.remove(listener);
    }

    @Override
    public DeviceAuth getDeviceAuth() {
        return DeviceConnectAuthManager.getInstance().getDeviceAuth();
    }

    /**
     * Returns 0 when the value was never set; this class only stores and returns it and does not
     * act on it.
     */
    @Override
    public int getWsMode() {
        return PreferenceStore.getInstance().getInt("ws_mode", 0);
    }

    @Override
    public void setWsMode(int mode) {
        PreferenceStore.getInstance().putInt("ws_mode", mode);
    }

}
