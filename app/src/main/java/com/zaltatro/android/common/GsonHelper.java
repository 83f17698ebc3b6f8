/*
 * Wraps one shared Gson and one JsonParser in static helpers that turn JSON into Java objects and
 * back, catching their failures instead of throwing. Parsing helpers log the error and return
 * null, getJsonString and toJson2 return an empty string instead, and the overloads near the end
 * only forward to them. Callers must therefore check for null or empty results rather than catch
 * exceptions.
 */
package com.zaltatro.android.common;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

public class GsonHelper {
    private static final String LOG_TAG = "GsonHelper";
    private static final Gson gson = new Gson();
    private static final JsonParser parser = new JsonParser();

    /**
     * Returns the value's JSON text, not its plain content: for {"a":"x"} and key a it gives "x"
     * with the quotes, and for {"a":5} it gives 5. A missing key makes get return null so toString
     * throws, and a top-level array fails the JsonObject cast; both end as the empty string.
     */
    public static String getJsonString(String json, String key) {
        String fallback = "";
        try {
            return ((JsonObject) getParser().parse(json)).get(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }

    /**
     * Catches Throwable, so even an Error raised while mapping becomes a logged null. The cast to
     * T is unchecked, so a wrong type only fails later, where the caller assigns the result.
     */
    public static <T> T fromJsonElement(JsonElement jsonElement, Type type) {
        Object obj = null;
        try {
            obj = getGson().fromJson(jsonElement, type);
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.toString());
        }
        return (T) obj;
    }

    public static <T> T fromJsonElementToken(JsonElement jsonElement, TypeToken<T> typeToken) {
        return fromJsonElement(jsonElement, typeToken.getType());
    }

    public static <T> T fromReader(Reader reader, Class<T> cls) {
        Object obj = null;
        try {
            obj = getGson().fromJson(reader, cls);
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.toString());
        }
        return (T) obj;
    }

    public static <T> T fromReaderType(Reader reader, Type type) {
        Object obj = null;
        try {
            obj = getGson().fromJson(reader, type);
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.toString());
        }
        return (T) obj;
    }

    public static <T> T fromJsonClass(String json, Class<T> cls) {
        Object obj = null;
        try {
            obj = getGson().fromJson(json, cls);
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.toString());
        }
        return (T) obj;
    }

    /**
     * Uses the parser field directly and catches only Exception. An absent key makes get return
     * null and Gson maps a null element to null, so a missing field and a failed parse both give
     * null.
     */
    public static <T> T fromJsonField(String json, String key, Class<T> cls) {
        try {
            return getGson().fromJson(((JsonObject) parser.parse(json)).get(key), cls);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type type) {
        Object obj = null;
        try {
            obj = getGson().fromJson(json, type);
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.toString());
        }
        return (T) obj;
    }

    public static <T> T fromJsonToken(String json, TypeToken<T> typeToken) {
        return fromJsonType(json, typeToken.getType());
    }

    /**
     * A serialization failure is logged and yields the empty string; a null obj goes through Gson,
     * which writes the text null.
     */
    public static String toJson2(Object obj) {
        String str = "";
        try {
            return getGson().toJson(obj);
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.toString());
            return str;
        }
    }

    // The names other callers use for the helpers above.

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJsonClass(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return fromJsonType(json, type);
    }

    public static String toJson(Object obj) {
        return toJson2(obj);
    }

    public static String objectToJson(Object obj) {
        return toJson2(obj);
    }

    /**
     * Every helper shares this one Gson with default settings, so field naming and null handling
     * match across all calls.
     */
    private static Gson getGson() {
        return gson;
    }

    public static JsonParser getParser() {
        return parser;
    }
}
