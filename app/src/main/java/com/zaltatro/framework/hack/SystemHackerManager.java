/*
 * Uses reflection to install a Handler.Callback on the main thread's ActivityThread handler mH.
 * That callback then sees each system message before the handler's own handleMessage. After one
 * success, later calls do nothing.
 */
package com.zaltatro.framework.hack;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Puts a Handler.Callback in front of the main thread's system message handler (ActivityThread.mH). */
public class SystemHackerManager {

    private static final String TAG = "SystemHackerManager";
    /**
     * Set only after the callback is installed, so a failed attempt leaves it false and a later
     * call tries again.
     */
    private static boolean sHacked;

    public static synchronized void startHack(Context context, Handler.Callback callback) {
        // A null callback is ignored and does not mark the hook as done.
        if (sHacked || callback == null) {
            return;
        }
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Method current = atClass.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field hField = atClass.getDeclaredField("mH");
            hField.setAccessible(true);
            Handler h = (Handler) hField.get(thread);
            Field cbField = Handler.class.getDeclaredField("mCallback");
            cbField.setAccessible(true);
            // Replaces whatever mCallback the handler already had.
            cbField.set(h, callback);
            sHacked = true;
        } catch (Throwable e) {
            // Any reflection failure is logged and swallowed, leaving the handler unchanged.
            Log.w(TAG, "startHack failed", e);
        }
    }
}
