/*
 * The constructor registers a receiver on the given context for bluetooth ACL connect and
 * disconnect broadcasts. Each broadcast becomes a DeviceListener call, with the device name passed
 * on connect.
 */
package com.zaltatro.playerHD.manager;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Watches bluetooth audio devices connecting and disconnecting for the player. */
public class SettingsHelper {

    public SettingsHelper(Context context, final DeviceListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only the two filtered actions reach this receiver, so anything other than a
                // connect is handled as a disconnect.
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String name = null;
                    try {
                        // A missing device extra or a name lookup refused by a SecurityException
                        // leaves the name null. Listeners must therefore accept a null name.
                        name = device == null ? null : device.getName();
                    } catch (SecurityException e) {
                        // no bluetooth permission: the device stays unnamed
                    }
                    listener.onDeviceConnected(name);
                } else {
                    listener.onDeviceDisconnected();
                }
            }
        }, filter);
    }
}
