/*
 * Callback pair: a result with code, message and payload, or an error tagged with a function id.
 */
package com.zaltatro.ultimatetv.deviceconnect;

public interface DeviceCallback {
    void onResult(int code, String message, Object data);
    void onError(int funcId, String errorMsg);
}
