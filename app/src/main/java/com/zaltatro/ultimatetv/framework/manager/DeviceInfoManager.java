/*
 * Builds a map of Build fields, serialises it with Gson and writes it as a CollectData row on the
 * thread pool. lastReported holds the last JSON sent, so repeats are skipped. Both public methods
 * lock the instance, so the map and lastReported change together.
 */
package com.zaltatro.ultimatetv.framework.manager;

import android.os.Build;

import com.google.gson.Gson;
import com.zaltatro.ultimatetv.datacollect.CollectDatabase;
import com.zaltatro.ultimatetv.datacollect.entity.CollectData;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's description (maker, model, system), refreshed at init and recorded in the local
 * collect store (type "device_info") after activation; unchanged info is recorded once unless forced.
 */
public class DeviceInfoManager {
    private static final String TAG = "DeviceInfoManager";
    public static final String TYPE_DEVICE_INFO = "device_info";

    private Map<String, String> deviceInfo;
    private String lastReported;

    public synchronized void refreshDeviceInfo() {
        // LinkedHashMap keeps insertion order. The same device therefore always yields the same
        // JSON string, and the equality check in reportDeviceInfo works.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("device", Build.DEVICE);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo = info;
    }

    public synchronized void reportDeviceInfo(boolean force) {
        if (deviceInfo == null) {
            refreshDeviceInfo();
        }
        final String json = new Gson().toJson(deviceInfo);
        if (!force && json.equals(lastReported)) {
            return;
        }
        // This is set before the insert runs. A failed insert still counts as reported, and a
        // later unforced call skips it.
        lastReported = json;
        KGThreadPool.getInstance().execute(() -> {
            CollectData data = new CollectData();
            data.setType(TYPE_DEVICE_INFO);
            // Stored as UTF-8 bytes, stamped with the current wall-clock time.
            data.setData(json.getBytes(StandardCharsets.UTF_8));
            data.setTime(System.currentTimeMillis());
            try {
                CollectDatabase.getInstance().dao().insertRecord(data);
            } catch (RuntimeException e) {
                KGLog.e(TAG, "reportDeviceInfo failed: " + e);
            }
        });
    }
}
