package com.zaltatro.common.callback;

/**
 * Keeps the callback provider the foreground handed to the common service.
 */
public class CallbackProviderHolder {

    private static volatile CallbackProvider foreProvider;

    public static void setForeProvider(CallbackProvider provider) {
        foreProvider = provider;
    }
}
