/*
 * Keeps the inherited isA2dpOn flag in step with Bluetooth A2DP through the vendor Device adapter.
 * init sets psdDisplayId to 2, obtains the A2DP extension, registers the callback and then reads
 * the state once. After that the callback updates the flag and calls updatePsdBtModeAndAudioFocus.
 * release unregisters the same callback. If the extension is never obtained, the other calls only
 * log and skip.
 */
package com.zaltatro.android.auto.channel.geely;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.ecarx.xui.adaptapi.device.Device;
import com.ecarx.xui.adaptapi.device.ext.IA2dpCallback;
import com.ecarx.xui.adaptapi.device.ext.IA2dpExtension;
import com.zaltatro.common.exit.AppContextHolder;

public class Geely636Manager extends GeelyAbstractManager {

    public static final String TAG = "VendorManager";

    private Device device;
    private IA2dpExtension ia2dpExtension;

    @Keep
    private final IA2dpCallback callback = new IA2dpCallback() {
        @Override
        public void onA2dpStateChanged(String address, int oldState, int newState) {
            Log.i(TAG, "onA2dpStateChanged ( " + address + " ," + oldState + " ," + newState + ")");
            // Only the states 140 and 125 change isA2dpOn. Any other newState leaves the flag as
            // it was, but the update below still runs for every event.
            if (140 == newState) {
                Log.i(TAG, "A2DP 已连接");
                isA2dpOn = true;
            } else if (125 == newState) {
                Log.i(TAG, "A2DP 已断开");
                isA2dpOn = false;
            }

            updatePsdBtModeAndAudioFocus();
        }

        @Override
        public void onA2dpServiceReady() {
            Log.i(TAG, "onA2dpServiceReady");

        }
    };

    private boolean isA2dpConnected() {
        Log.i(TAG, "isA2dpConnected(), ia2dpExtension is null ?" + (ia2dpExtension == null));
        // This local shadows the inherited field. It stays false when the extension was never
        // obtained.
        boolean isA2dpOn = false;
        if (null != ia2dpExtension) {
            isA2dpOn = ia2dpExtension.isA2dpConnected();
        }
        return isA2dpOn;
    }

    private void unregisterA2dpStateCallback(IA2dpCallback callback) {
        Log.i(TAG, "unregisterA2dpStateCallback, ia2dpExtension is null ?" + (ia2dpExtension == null));
        if (null != ia2dpExtension) {
            ia2dpExtension.unregisterA2dpCallback(callback);
        }
    }

    @Override
    public void init() {
        Log.i(TAG, "init");
        psdDisplayId = 2;

        try {
            Context context = AppContextHolder.getInstance().getContext();
            device = Device.create(context);
            if (device != null) {
                ia2dpExtension = device.getBtExtension().getA2dpExtension();
                Log.i(TAG, "ia2dpExtension is null?" + (ia2dpExtension == null));
            }

            //先注册监听
            registerA2dpStateCallback();

            isA2dpOn = isA2dpConnected();
            Log.i(TAG, "get status once, isA2dpConnected=" + isA2dpOn);
        } catch (Throwable th) {
            Log.e(TAG, "VendorManager init error:" + th);
        }

    }


    @Override
    protected void registerA2dpStateCallback() {
        Log.i(TAG, "registerA2dpStateCallback");
        if (null != ia2dpExtension) {
            boolean isSuccess = ia2dpExtension.registerA2dpCallback(callback);
            Log.i(TAG, "ia2dpExtension.registerA2dpCallback(callback),isSuccess=" + isSuccess);
        }
    }

    @Override
    public void release() {

        Log.i(TAG, "release");
        unRegisterA2dpStateCallback();
    }

    @Override
    protected void unRegisterA2dpStateCallback() {
        unregisterA2dpStateCallback(callback);
    }
}
