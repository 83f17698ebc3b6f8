/*
 * Stand-in for the car maker's media center SDK (com.nextev.mediacenter), which only exists on the
 * car. Only the members the project calls.
 */
package com.nextev.mediacenter.media.service;

public interface IMediaServiceConnectMonitor {
    void onConnectStatusChange(boolean isConnect);
}
