package com.zaltatro.ultimatetv;

import android.content.Context;

import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Start-up of the SDK inside the host application: keeps the application context for the SDK
 * and, when asked, installs RxJava's global error handler.
 */
public final class KGApplicationManager {

    private static final String TAG = "KGApplicationManager";

    /** Application context, set by onApplicationCreateFore. */
    public static volatile Context mContext;

    private static final KGApplicationManager sInstance = new KGApplicationManager();

    private KGApplicationManager() {
    }

    public static KGApplicationManager getInstance() {
        return sInstance;
    }

    public void onApplicationCreateFore(Context context, boolean isRxJavaSetErrorHandler) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mContext = app;
        ContextProvider.get().setContext(app);
        if (isRxJavaSetErrorHandler) {
            // Errors that reach no subscriber (after dispose) are logged instead of crashing the app.
            RxJavaPlugins.setErrorHandler(throwable -> KGLog.e(TAG, "RxJava undeliverable error: " + throwable));
        }
    }
}
