package com.zaltatro.ultimatetv.wxa;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON messages exchanged with the song-ordering applet: every message the device sends
 * carries its op, the device's call id and (in answers) the applet user's WeChat id; the answer's
 * content goes under "data".
 */
public class WxaMessageCodec {

    /** Announces the device (its call id) on a new connection. */
    public static String buildConnectMessage(String callId) {
        return message("connect", callId, null).toString();
    }

    /** Asks for an identifying code the applet user types in to bind to this device. */
    public static String buildIdentifyingCodeRequest(String callId) {
        return message("identifyingcode", callId, null).toString();
    }

    /** The player status report: the device state and the song being sung. */
    public static String buildStatusReport(String callId, JSONObject deviceInfo, JSONObject songInfo, String wechatId) {
        JSONObject msg = message("reportstatus", callId, wechatId);
        try {
            msg.put("deviceinfo", deviceInfo);
            msg.put("songinfo", songInfo);
        } catch (JSONException ignored) {
            // the keys are plain strings
        }
        return msg.toString();
    }

    public static String buildObjectResponse(String callId, String wechatId, String op, JSONObject data) {
        return withData(message(op, callId, wechatId), data);
    }

    public static String buildListResponse(String callId, String wechatId, String op, JSONArray data) {
        return withData(message(op, callId, wechatId), data);
    }

    /** An answer whose data is one key and its value. */
    public static String buildKeyValueResponse(String callId, String wechatId, String op, String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
        } catch (JSONException ignored) {
            // a null key is the caller's slip; the data stays empty
        }
        return withData(message(op, callId, wechatId), data);
    }

    /** The applet's message; null when it is no JSON object of that form. */
    public static WxaResponse parseResponse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new Gson().fromJson(text, WxaResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static JSONObject message(String op, String callId, String wechatId) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("op", op);
            msg.put("callid", callId);
            if (wechatId != null) {
                msg.put("wechatid", wechatId);
            }
        } catch (JSONException ignored) {
            // the keys are plain strings
        }
        return msg;
    }

    private static String withData(JSONObject msg, Object data) {
        try {
            msg.put("data", data);
        } catch (JSONException ignored) {
            // the key is a plain string
        }
        return msg.toString();
    }
}
