// Stand-in for the car maker's skill-service client SDK (com.wutong.external_clientsdk), which
// talks to a service of the car's head unit; no such service exists off the car.
package com.wutong.external_clientsdk.listener;

/** Connection state of the car skill client. */
public interface ClientStateListener {

    void onClientReady();

    void onClientDisconnect();

    void onInitFailed(int code, String message);
}
