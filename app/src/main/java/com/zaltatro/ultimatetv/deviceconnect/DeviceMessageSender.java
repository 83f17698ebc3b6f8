/*
 * Builds each outgoing protocol message from its arguments, serializes it with the shared Gson
 * from DeviceStateChecker and passes the JSON to DeviceConnectWebSocketManager.send. Every method
 * is static and keeps no state. send's boolean result is ignored, so a message sent while offline
 * or disconnected is dropped, although send may still schedule a reconnect.
 */
package com.zaltatro.ultimatetv.deviceconnect;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.UltimateLibInfo;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.deviceconnect.entity.PlayQualityInfo;
import com.zaltatro.ultimatetv.entity.SongInfo;

import cast.protocol.DeviceInfoMessage;
import cast.protocol.EchoMessage;
import cast.protocol.FavoriteMessage;
import cast.protocol.MediaInfoMessage;
import cast.protocol.PlayErrorMessage;
import cast.protocol.PlayMediaMessage;
import cast.protocol.PlayModeMessage;
import cast.protocol.PlayOffsetMessage;
import cast.protocol.PlayQualityMessage;
import cast.protocol.PlayStatusMessage;
import cast.protocol.VolumeAdjustMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 统一封装设备消息发送
 */
public class DeviceMessageSender {
    private static final String TAG = "DeviceConnectSender";

    /**
     * Reports library version, platform, pid, device id and user id.
     */
    public static void sendDeviceInfo() {
        DeviceInfoMessage message = new DeviceInfoMessage();
        message.setVersion(UltimateLibInfo.string1());
        message.setType(UltimateTv.getInstance().getPlatform());
        message.setPid(UltimateTv.getPid());
        message.setDid(UltimateTv.getDeviceId());
        // Stays "0" unless a user is logged in and has a non-empty id.
        String userID = "0";
        if (UserManager.getInstance().isLogin()) {
            User user = UserManager.getInstance().getLoginUser();
            if (user != null && !TextUtils.isEmpty(user.getKugouUserId())) {
                userID = user.getKugouUserId();
            }
        }
        message.setUserId(userID); // 未登录时上报0
        String content = DeviceStateChecker.getGson().toJson(message);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }

    /**
     * Wraps the given time as the offset of a PlayOffsetMessage.
     */
    public static void sendTimeSync(long time) {
        PlayOffsetMessage message = new PlayOffsetMessage();
        message.setOffset(time);
        String content = DeviceStateChecker.getGson().toJson(message);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }

    /**
     * Mode is fixed to "syncreply"; sendSyncAck uses the same mode on a volume message.
     */
    public static void sendSyncReply(String mediaType, int playMode) {
        PlayModeMessage message = new PlayModeMessage();
        message.setMediaType(mediaType);
        message.setMode("syncreply");
        message.setPlayMode(playMode);
        String content = DeviceStateChecker.getGson().toJson(message);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }

    /**
     * The code argument is written as the message index.
     */
    public static void sendPlayReply(String mediaType, String mediaId, int code) {
        PlayMediaMessage message = new PlayMediaMessage();
        message.setMediaType(mediaType);
        message.setMediaId(mediaId);
        message.setIndex(code);
        String content = DeviceStateChecker.getGson().toJson(message);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }

    /**
     * playTime goes into the duration field and code into the index; the other values are copied
     * one to one.
     */
    public static void sendPlayStatus(String mediaType, String mediaId, int code, int playableCode, boolean isTryListen, int beginTime, int endTime, int playTime, int quality) {
        MediaInfoMessage message = new MediaInfoMessage();
        message.setMediaType(mediaType);
        message.setMediaId(mediaId);
        message.setIndex(code);
        message.setPlayableCode(playableCode);
        message.setTryListen(isTryListen);
        message.setBeginTime(beginTime);
        message.setEndTime(endTime);
        message.setDuration(playTime);
        message.setQuality(quality);
        String content = DeviceStateChecker.getGson().toJson(message);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }

    /**
     * Builds a PlayErrorMessage: playableCode becomes the error code, message the error text and
     * code the index.
     */
    public static void sendPlayControl(String mediaType, String mediaId, int playableCode, String message, int code) {
        PlayErrorMessage error = new PlayErrorMessage();
        error.setMediaType(mediaType);
        error.setMediaId(mediaId);
        error.setErrorCode(playableCode);
        error.setErrorMsg(message);
        error.setIndex(code);
        String content = DeviceStateChecker.getGson().toJson(error);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }

    public static void sendSongUpdate(String mediaType, String status, String mediaId) {
        PlayStatusMessage message = new PlayStatusMessage();
        message.setMediaType(mediaType);
        message.setStatus(status);
        message.setMediaId(mediaId);
        String content = DeviceStateChecker.getGson().toJson(message);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }

    /**
     * A null qualityList leaves infos unset. Otherwise each entry is converted and the array is
     * sorted by quality; e.g. entries with quality 2, 0, 1 are sent as 0, 1, 2.
     */
    public static void sendQualityList(String mediaType, String mediaId, String action, int quality, List<SongInfo.QualityInfo> qualityList) {
        PlayQualityMessage message = new PlayQualityMessage();
        message.setMediaType(mediaType);
        message.setMediaId(mediaId);
        message.setMode(action);
        message.setQuality(quality);
        if (qualityList != null) {
            List<PlayQualityInfo> infos = new ArrayList<>();
            for (int i = 0; i < qualityList.size(); i++) {
                PlayQualityInfo info = new PlayQualityInfo();
                info.setQuality(qualityList.get(i).quality);
                info.setQualitySize(qualityList.get(i).qualitySize);
                info.setPrivilege(qualityList.get(i).playable);
                info.setDownloadState(qualityList.get(i).downloadState);
                // Any non-empty vipTypeList marks the entry as VIP (1); a null or empty list gives
                // 0.
                if (qualityList.get(i).vipTypeList != null && qualityList.get(i).vipTypeList.size() > 0) {
                    info.setIsVip(1);
                } else {
                    info.setIsVip(0);
                }
                infos.add(info);
            }
            PlayQualityInfo[] array = new PlayQualityInfo[infos.size()];
            infos.toArray(array);
            // 按音质升序排列
            Arrays.sort(array, (o1, o2) -> Integer.compare(o1.getQuality(), o2.getQuality()));
            message.setInfos(array);
        }
        String content = DeviceStateChecker.getGson().toJson(message);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }

    /**
     * Builds a FavoriteMessage; code is sent as the favorite value, with the hash alongside the
     * media id.
     */
    public static void sendDeviceStatus(String mediaType, String mediaId, String action, String hash, int code) {
        FavoriteMessage message = new FavoriteMessage();
        message.setMediaType(mediaType);
        message.setMediaId(mediaId);
        message.setMode(action);
        message.setHash(hash);
        message.setFavorite(code);
        String content = DeviceStateChecker.getGson().toJson(message);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }

    /**
     * Called from onOpen right after connState becomes connected, so the send is not refused.
     */
    public static void sendConnectId() {
        EchoMessage message = new EchoMessage();
        // UUID text without its four dashes gives a 32-character hex nonce.
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");
        message.setNonce(nonce);
        String content = DeviceStateChecker.getGson().toJson(message);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }

    /**
     * Sends the volume as the value of a "syncreply" VolumeAdjustMessage.
     */
    public static void sendSyncAck(String mediaType, int volume) {
        VolumeAdjustMessage message = new VolumeAdjustMessage();
        message.setMediaType(mediaType);
        message.setMode("syncreply");
        message.setValue(volume);
        String content = DeviceStateChecker.getGson().toJson(message);

        DeviceConnectWebSocketManager.getInstance().send(content);
    }
}
