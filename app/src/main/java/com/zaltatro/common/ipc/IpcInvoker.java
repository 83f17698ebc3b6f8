package com.zaltatro.common.ipc;

import com.zaltatro.common.utils.KGLog;

import java.lang.reflect.Method;

/**
 * Runs a static method, named by class and method, in the process that holds the background
 * services. This build keeps them in the app's own process, so the method runs here, directly.
 */
public final class IpcInvoker {
    private static final String TAG = "IpcInvoker";

    private IpcInvoker() {
    }

    /** The link to a separate background process; none in a single-process app. */
    public static Object getCallback() {
        return null;
    }

    /** Calls className.methodName() (static, no arguments); false when it can't be called. */
    public static boolean invokeStaticMethod(String className, String methodName) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName);
            method.setAccessible(true);
            method.invoke(null);
            return true;
        } catch (Exception e) {
            KGLog.e(TAG, "invokeStaticMethod " + className + "." + methodName + ": " + e);
            return false;
        }
    }
}
