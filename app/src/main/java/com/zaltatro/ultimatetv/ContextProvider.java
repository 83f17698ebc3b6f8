package com.zaltatro.ultimatetv;

import android.content.Context;

/**
 * Holds the application context of the SDK; set by KGApplicationManager when the app starts.
 */
public final class ContextProvider {

    private static final ContextProvider sInstance = new ContextProvider();

    private volatile Context context;

    private ContextProvider() {
    }

    public static ContextProvider get() {
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }
}
