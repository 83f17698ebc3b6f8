// Stand-in for the MMA ad-monitoring SDK's Countly (a third-party tracking service that cannot be
// had here). init keeps the configuration address; no tracking is sent anywhere.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    private String configUrl;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void init(Context context, String configUrl) {
        this.configUrl = configUrl;
    }
}
