/*
 * Device connect and disconnect reports write the playback service's shared deviceConnected and
 * deviceName fields directly.
 */
package com.zaltatro.playerHD.service;

import com.zaltatro.playerHD.manager.DeviceListener;

/** Keeps the playback service's output device state; playback pauses when the device goes. */
class DeviceCallback implements DeviceListener {

    private final KugouPlaybackService service;

    DeviceCallback(KugouPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onDeviceConnected(String name) {
        service.deviceConnected = true;
        // A null name falls back to the same label a disconnect sets.
        service.deviceName = name != null ? name : "No Device";
    }

    @Override
    public void onDeviceDisconnected() {
        // The flag is read before it is cleared, so a second disconnect in a row does not pause
        // again.
        if (service.deviceConnected) {
            service.pause();
        }
        service.deviceConnected = false;
        service.deviceName = "No Device";
    }
}
