package com.zaltatro.ultimatetv.ack;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.ultimatetv.api.network.HostOverrideInterceptor;
import com.zaltatro.ultimatetv.preferences.AckPreferences;

import java.util.Map;

import okhttp3.Interceptor;

/**
 * The interceptor that sends requests for a mapped domain to the host the saved ACK host map names
 * for it (JSON object domain -> "host" or "host:port"), keeping the domain in the Host header.
 */
public class AckInterceptorProvider {
    /** sid of the SDK's ACK preferences. */
    public static final String SID = "ultimatetv";

    private static final Gson GSON = new Gson();

    public static Interceptor getInterceptor() {
        return chain -> {
            String domain = chain.request().url().host();
            String target = hostMap().get(domain);
            if (TextUtils.isEmpty(target)) {
                return chain.proceed(chain.request());
            }
            String host = target;
            int port = 0;
            int colon = target.lastIndexOf(':');
            if (colon > 0 && colon > target.lastIndexOf(']')) {
                host = target.substring(0, colon);
                port = Integer.parseInt(target.substring(colon + 1));
            }
            return new HostOverrideInterceptor(host, port, domain).intercept(chain);
        };
    }

    private static Map<String, String> hostMap() {
        String json = AckPreferences.getInstance(SID).getHostMap();
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                map = GSON.fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (RuntimeException ignored) {
                // a broken map sends nothing elsewhere
            }
        }
        return map != null ? map : java.util.Collections.<String, String>emptyMap();
    }
}
