package com.zaltatro.ultimatetv.deviceconnect;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.SignUtil;
import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth;

import java.util.UUID;

/**
 * Shared state of the device connection: the Gson the device messages are written with, the
 * query of the long connection, and whether the play queue is being changed by a queue sync
 * from the connected device (such changes do not end the connection).
 */
public final class DeviceStateChecker {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static volatile boolean queueSyncing;

    private DeviceStateChecker() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static boolean isQueueSyncing() {
        return queueSyncing;
    }

    public static void setQueueSyncing(boolean syncing) {
        queueSyncing = syncing;
    }

    /** Query string (without "?") of the long connection: app, device and the device's auth. */
    public static String getConnectParams() {
        DeviceAuth auth = DeviceConnectAuthManager.getInstance().getDeviceAuth();
        Uri.Builder b = new Uri.Builder()
                .appendQueryParameter("pid", UltimateTv.getPid())
                .appendQueryParameter("sp", "KG")
                .appendQueryParameter("device_id", UltimateTv.getDeviceId())
                .appendQueryParameter("timestamp", String.valueOf(SignUtil.getCorrectTimestamp()))
                .appendQueryParameter("nonce", UUID.randomUUID().toString().replaceAll("-", ""));
        if (auth != null) {
            b.appendQueryParameter("userid", auth.getUserid());
            b.appendQueryParameter("token", auth.getToken());
        }
        String query = b.build().getEncodedQuery();
        return query == null ? "" : query;
    }
}
