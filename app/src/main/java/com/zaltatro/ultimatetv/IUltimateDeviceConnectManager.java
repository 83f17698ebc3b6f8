/*
 * Declares the device-connect contract: connect and disconnect open and close a session, and
 * sendAction sends an action code and media type with a JSON payload and answers through an
 * ActionCallback. ConnectStateListeners added to the manager receive connection results, auth
 * updates, pushed messages, errors and usage-status changes.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth;

import org.json.JSONObject;

/**
 * Device connect (casting from a phone) of the SDK.
 */
@Keep
public interface IUltimateDeviceConnectManager {

    void connect();

    void disconnect(String reason);

    void sendAction(int action, String mediaType, JSONObject infoJson, ActionCallback callback);

    boolean isUsing();

    boolean isMvEnable();

    boolean isMediaBuy(String mediaId);

    Integer[] getSupportFeatures();

    void setMvEnable(boolean mvEnable);

    void uploadUserInfo();

    void addConnectStateListener(ConnectStateListener listener);

    void removeConnectStateListener(ConnectStateListener listener);

    /**
     * The same DeviceAuth type is read here on demand and also pushed to listeners through
     * updateDeviceAuth.
     */
    DeviceAuth getDeviceAuth();

    int getWsMode();

    void setWsMode(int mode);

    @Keep
    interface ConnectStateListener {
        void onConnectSuccess();

        void onConnectFailed(int code, String msg);

        void updateDeviceAuth(DeviceAuth deviceAuth);

        void onReceiveUpdateMsg(int action, String mediaType, Object extra);

        void onReceiveError(int code, String msg);

        void onUsingStatusChange(int status, String reason);
    }

    @Keep
    interface ActionCallback {
        void onComplete();

        void onError(int code, String msg);
    }
}
