/*
 * Stand-in for the car maker's device adapter SDK (com.ecarx.xui.adaptapi), which only exists on
 * the car. Only the members the project calls. No car here: create() finds no device.
 */
package com.ecarx.xui.adaptapi.device;

import android.content.Context;

import com.ecarx.xui.adaptapi.device.ext.IBtExtension;

public abstract class Device {

    /** The car's device adapter, or null when the app does not run on such a car. */
    public static Device create(Context context) {
        return null;
    }

    public abstract IBtExtension getBtExtension();
}
