// Stand-in for the car maker's skill-service client SDK (com.wutong.external_clientsdk), which
// talks to a service of the car's head unit; no such service exists off the car.
package com.wutong.external_clientsdk;

import android.content.Context;

import com.wutong.external_clientsdk.client.SkillClient;
import com.wutong.external_clientsdk.listener.ClientStateListener;

/**
 * Entry of the car skill SDK. There is no car service to connect to, so init reports failure.
 */
public class ClientManager {

    private static final ClientManager INSTANCE = new ClientManager();

    public static ClientManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ClientStateListener listener) {
        if (listener != null) {
            listener.onInitFailed(-1, "car skill service not available");
        }
    }

    public SkillClient getClient(Context context, String name, long id) {
        return new SkillClient();
    }
}
