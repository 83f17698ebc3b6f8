/*
 * Stand-in for the car maker's device adapter SDK (com.ecarx.xui.adaptapi): A2DP state callback.
 */
package com.ecarx.xui.adaptapi.device.ext;

public interface IA2dpCallback {
    void onA2dpStateChanged(String address, int oldState, int newState);

    void onA2dpServiceReady();
}
