/*
 * Keeps a single renderer for the whole process, created on the first getInstance call and holding
 * the application context rather than the context passed in.
 */
package com.zaltatro.common.app;

import android.content.Context;

/**
 * The app's one progress bitmap renderer, bound to the application context.
 */
public class ProgressBitmapRenderer {

    private static volatile ProgressBitmapRenderer instance;

    private final Context context;

    private ProgressBitmapRenderer(Context context) {
        this.context = context;
    }

    public static ProgressBitmapRenderer getInstance(Context context) {
        if (instance == null) {
            synchronized (ProgressBitmapRenderer.class) {
                // The second check under the lock means racing threads create only one instance.
                if (instance == null) {
                    instance = new ProgressBitmapRenderer(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
