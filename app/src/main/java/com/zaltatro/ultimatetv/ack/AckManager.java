/*
 * Builds the domain-to-host map once per process from the saved server map. It takes the first
 * candidate host of each domain and saves the result where AckInterceptorProvider reads it.
 */
package com.zaltatro.ultimatetv.ack;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.ultimatetv.preferences.AckPreferences;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ACK (host acceleration): at start the saved server map (domain -> candidate hosts) is turned into
 * the host map AckInterceptorProvider reads (domain -> the first candidate).
 */
public class AckManager {
    private static final String TAG = "AckManager";

    private static volatile AckManager instance;

    /**
     * Makes start run once; later calls return even if the first call found no server map.
     */
    private boolean started;

    public static AckManager getInstance() {
        if (instance == null) {
            synchronized (AckManager.class) {
                if (instance == null) {
                    instance = new AckManager();
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        AckPreferences prefs = AckPreferences.getInstance(AckInterceptorProvider.SID);
        String serverMap = prefs.getServerMap();
        // With no saved server map, the existing host map is left as it was.
        if (TextUtils.isEmpty(serverMap)) {
            return;
        }
        try {
            Map<String, List<String>> servers = new Gson().fromJson(serverMap,
                    new TypeToken<Map<String, List<String>>>() {
                    }.getType());
            Map<String, String> hosts = new HashMap<>();
            if (servers != null) {
                for (Map.Entry<String, List<String>> e : servers.entrySet()) {
                    // A domain with a null or empty list gets no entry, so the interceptor passes
                    // its requests on unchanged.
                    if (e.getValue() != null && !e.getValue().isEmpty()) {
                        hosts.put(e.getKey(), e.getValue().get(0));
                    }
                }
            }
            prefs.setHostMap(new Gson().toJson(hosts));
            KGLog.d(TAG, "start hosts: " + hosts);
        } catch (RuntimeException e) {
            // Malformed JSON is logged and the host map is not rewritten; started stays true, so
            // start does not try again.
            KGLog.e(TAG, "bad server map: " + e);
        }
    }
}
