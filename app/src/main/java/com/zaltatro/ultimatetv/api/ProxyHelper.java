package com.zaltatro.ultimatetv.api;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.preferences.PreferenceStore;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Network proxy mode of the SDK: when the setting is on, HTTP goes through the configured proxy
 * host and port, and https URLs are sent to the proxy as plain http on the proxy's https port
 * (unless the https setting keeps them as they are).
 */
public class ProxyHelper {

    public static boolean isProxyMode() {
        PreferenceStore store = PreferenceStore.getInstance();
        return store.isUseNetworkProxyMode() && !TextUtils.isEmpty(store.getNetworkProxyHost())
                && store.getNetworkProxyPort() > 0;
    }

    public static boolean isProxyEnabled() {
        return isProxyMode();
    }

    public static boolean isEnabled() {
        return isProxyMode();
    }

    public static String getProxyHost() {
        return PreferenceStore.getInstance().getNetworkProxyHost();
    }

    public static int getProxyPort() {
        return PreferenceStore.getInstance().getNetworkProxyPort();
    }

    public static Proxy getProxy() {
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(getProxyHost(), getProxyPort()));
    }

    /** The base URL requests are built on: rewritten for the proxy in proxy mode. */
    public static String resolveBaseUrl(String baseUrl) {
        return getProxyUrl(baseUrl);
    }

    public static String proxyUrl(String url) {
        return getProxyUrl(url);
    }

    public static String getUrl(String url) {
        return getProxyUrl(url);
    }

    /** https://host/path becomes http://host:httpsPort/path in proxy mode; other URLs stay. */
    public static String getProxyUrl(String url) {
        if (url == null || !url.startsWith("https://") || !isProxyMode()
                || PreferenceStore.getInstance().isUseHttpsUrl()) {
            return url;
        }
        String rest = url.substring("https://".length());
        int slash = rest.indexOf('/');
        String host = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : rest.substring(slash);
        if (host.lastIndexOf(':') > host.lastIndexOf(']')) {
            host = host.substring(0, host.lastIndexOf(':'));
        }
        return "http://" + host + ":" + PreferenceStore.getInstance().getProxyHttpsUrlPort() + path;
    }
}
