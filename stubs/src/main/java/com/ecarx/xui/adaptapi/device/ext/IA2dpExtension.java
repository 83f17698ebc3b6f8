/*
 * Stand-in for the car maker's device adapter SDK (com.ecarx.xui.adaptapi): bluetooth audio (A2DP).
 */
package com.ecarx.xui.adaptapi.device.ext;

public interface IA2dpExtension {
    boolean isA2dpConnected();

    boolean registerA2dpCallback(IA2dpCallback callback);

    void unregisterA2dpCallback(IA2dpCallback callback);
}
