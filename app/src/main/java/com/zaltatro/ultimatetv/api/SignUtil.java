package com.zaltatro.ultimatetv.api;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.util.MD5Util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Adds the common fields (pid, device, time, user) to a request's parameters and signs them: the
 * signature is the MD5 of the parameters sorted by name, wrapped in the partner key.
 */
public class SignUtil {
    /** Server time (ms) of the last time answer, 0 until one came. */
    public static volatile long sServerTime;
    /** Uptime (ms) when sServerTime was taken. */
    public static volatile long sUptimeMillisWhenGetServerTime;
    /** Server time minus local time (ms). */
    public static volatile long sLocalTimeDiff;

    private static final Gson GSON = new Gson();

    /** Current time in seconds, by the server's clock once it is known. */
    public static long getCorrectTimestamp() {
        if (sServerTime > 0) {
            return (sServerTime + SystemClock.uptimeMillis() - sUptimeMillisWhenGetServerTime) / 1000L;
        }
        return (System.currentTimeMillis() + sLocalTimeDiff) / 1000L;
    }

    public static String addCommonParamsAndReturnSign(Map<String, Object> params) {
        return addCommonParamsAndReturnSign(params, false);
    }

    /** supportSort asks the server to sort the list (support_sort=1). */
    public static String addCommonParamsAndReturnSign(Map<String, Object> params, boolean supportSort) {
        if (supportSort) {
            params.put("support_sort", 1);
        }
        return addCommonParamsAndReturnSign(params, false, false);
    }

    public static String addCommonParamsAndReturnSign(Map<String, Object> params, boolean supportSort,
                                                      boolean trial) {
        return addCommonParamsAndReturnSign(params, supportSort, trial, false);
    }

    /**
     * trial marks a trial-listening request (trial=1); deviceConnect marks a request made for a
     * connected device (device_connect=1).
     */
    public static String addCommonParamsAndReturnSign(Map<String, Object> params, boolean supportSort,
                                                      boolean trial, boolean deviceConnect) {
        if (supportSort) {
            params.put("support_sort", 1);
        }
        if (trial) {
            params.put("trial", 1);
        }
        if (deviceConnect) {
            params.put("device_connect", 1);
        }
        addCommonParams(params);
        return sign(params, UltimateTv.getPKey());
    }

    /**
     * Query form: adds the common fields to params, puts the signature into headerMap and returns
     * params for the query.
     */
    public static Map<String, Object> addCommonParamsAndReturnSign(Map<String, Object> headerMap,
                                                                   Map<String, Object> params) {
        addCommonParams(params);
        headerMap.put("signature", sign(params, UltimateTv.getPKey()));
        return params;
    }

    /** Second signature of a trial request: the parameters signed with "trial" before the key. */
    public static String getSigntrial(Map<String, Object> params) {
        return sign(params, "trial" + UltimateTv.getPKey());
    }

    /** MD5 of key + name=value pairs sorted by name + key. */
    public static String sign(Map<String, ?> params, String key) {
        StringBuilder sb = new StringBuilder(key == null ? "" : key);
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            if ("sign".equals(e.getKey()) || "signature".equals(e.getKey())) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(valueString(e.getValue()));
        }
        sb.append(key == null ? "" : key);
        return MD5Util.kgMd5(sb.toString());
    }

    private static void addCommonParams(Map<String, Object> params) {
        params.put("pid", UltimateTv.getPid());
        params.put("device_id", UltimateTv.getDeviceId());
        params.put("clienttime", getCorrectTimestamp());
        User user = UserManager.getInstance().getLoginUser();
        if (user != null && user.getUserId() != null && !params.containsKey("userid")) {
            params.put("userid", user.getUserId());
            params.put("token", user.getToken());
        }
    }

    private static String valueString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return GSON.toJson(value);
    }
}
