package com.zaltatro.playerHD.manager;

/** An audio output device (bluetooth headset, speaker) came or went. */
public interface DeviceListener {

    void onDeviceConnected(String name);

    void onDeviceDisconnected();
}
