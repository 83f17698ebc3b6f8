package com.zaltatro.ultimatetv.framework.manager;

import com.zaltatro.ultimatetv.util.KGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Licence check per played item ("song", "acc"): an item may be played only while the SDK's
 * authorisation (UltimateTv.init) has succeeded; otherwise every check is refused.
 */
public class LicenseAuthManager {
    private static final String TAG = "LicenseAuthManager";
    private static volatile LicenseAuthManager instance;

    public interface LicenseAuthCallback {
        void onResult(boolean authSuccess, String authMsg);
    }

    private volatile boolean sdkAuthorized;
    /** Decisions taken ahead by preAuth, keyed "type:id"; auth takes them out. */
    private final Map<String, Boolean> preAuthResults = new HashMap<>();

    public static LicenseAuthManager getInstance() {
        if (instance == null) {
            synchronized (LicenseAuthManager.class) {
                if (instance == null) {
                    instance = new LicenseAuthManager();
                }
            }
        }
        return instance;
    }

    /** Set by UltimateTv from the result of its authorisation. */
    public void setSdkAuthorized(boolean authorized) {
        sdkAuthorized = authorized;
        synchronized (preAuthResults) {
            preAuthResults.clear();
        }
    }

    /** Takes the decision for an item that is about to be played. */
    public void preAuth(String type, String id) {
        synchronized (preAuthResults) {
            preAuthResults.put(type + ":" + id, sdkAuthorized);
        }
    }

    public void auth(String type, String id, LicenseAuthCallback callback) {
        Boolean result;
        synchronized (preAuthResults) {
            result = preAuthResults.remove(type + ":" + id);
        }
        boolean success = (result != null ? result : sdkAuthorized) && sdkAuthorized;
        String msg = success ? "" : "sdk not authorized";
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "auth " + type + " " + id + ": " + success);
        }
        if (callback != null) {
            callback.onResult(success, msg);
        }
    }
}
