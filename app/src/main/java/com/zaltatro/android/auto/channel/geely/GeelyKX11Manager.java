/*
 * Keeps the inherited isA2dpOn flag in step with Bluetooth A2DP through Android AudioManager
 * device callbacks. init sets psdDisplayId to 3, fetches AudioManager and registers the callback.
 * When an A2DP output appears or disappears, the callback sets the flag and calls
 * updatePsdBtModeAndAudioFocus. release unregisters the callback. Below API 23 nothing is
 * registered, so there this class never changes isA2dpOn.
 */
package com.zaltatro.android.auto.channel.geely;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.zaltatro.common.exit.AppContextHolder;

public class GeelyKX11Manager extends GeelyAbstractManager {

    public static final String TAG = "VendorManager";

    private AudioManager mAudioManager;
    private AudioDeviceCallback callback;

    @Override
    public void init() {
        Log.i(TAG, "init");
        psdDisplayId = 3;
        // Both register and unregister use this field, so init has to run before either of them.
        mAudioManager = (AudioManager) AppContextHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        registerA2dpStateCallback();
    }

    @Override
    protected void registerA2dpStateCallback() {
        Log.i(TAG, "registerA2dpStateCallback");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The callback is built once and reused, so re-registering after release and
            // unregistering both use the same instance.
            if (callback == null) {
                callback = new AudioDeviceCallback() {
                    @Override
                    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                        super.onAudioDevicesAdded(addedDevices);

                        // A null or empty device array changes nothing.
                        if (addedDevices != null && addedDevices.length > 0) {
                            for (AudioDeviceInfo info : addedDevices) {
                                if (info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                                    Log.i(TAG, "onAudioDevicesAdded");
                                    isA2dpOn = true;

                                    updatePsdBtModeAndAudioFocus();
                                    // Stops at the first A2DP entry, so a batch holding several
                                    // A2DP devices triggers a single update.
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                        super.onAudioDevicesRemoved(removedDevices);

                        if (removedDevices != null && removedDevices.length > 0) {
                            for (AudioDeviceInfo info : removedDevices) {
                                if (info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                                    Log.i(TAG, "onAudioDevicesRemoved");
                                    isA2dpOn = false;

                                    updatePsdBtModeAndAudioFocus();
                                    break;
                                }
                            }
                        }
                    }
                };
            }
            mAudioManager.registerAudioDeviceCallback(callback, null);
        }
    }

    @Override
    public void release() {

        Log.i(TAG, "release");
        unRegisterA2dpStateCallback();
    }

    @Override
    protected void unRegisterA2dpStateCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A callback that was never built, for example after registration was skipped, leaves
            // nothing to unregister.
            if (callback != null) {
                mAudioManager.unregisterAudioDeviceCallback(callback);
            }
        }
    }
}
