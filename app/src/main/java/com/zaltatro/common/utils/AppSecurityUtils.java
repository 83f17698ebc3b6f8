/*
 * Reads the app's window root views through reflection on the platform's WindowManagerGlobal
 * singleton, and decides whether this app may work with a companion viewer package by comparing
 * signing certificates. checkSignatures uses isDebuggable as one of its ways to pass, and the
 * viewer package must be installed for any true result.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.common.app.KGCommonApplication;
import reflection.ReflectionUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AppSecurityUtils {
    private final static String VIEWER_PACKAGE = "com.zaltatro.collectdataviewer";

    public static ArrayList<View> getViewRoots() {
        try {
            // Reflection reaches the hidden WindowManagerGlobal, and any failure is uploaded and
            // turns into a null return, including a null mViews list reaching the copy
            // constructor, so callers must null-check.
            Class clazz = ReflectionUtils.loadClass("android.view.WindowManagerGlobal");
            Object mWindowManagerGlobal = ReflectionUtils.invokeStaticMethod(clazz, "getInstance", null);
            ArrayList<View> views = (ArrayList<View>) ReflectionUtils.getFieldValue(mWindowManagerGlobal, "mViews");
            // The copy gives callers a snapshot that later window additions or removals do not
            // alter.
            return new ArrayList<View>(views);
        } catch (Exception e) {
            KGLog.uploadException(e);
        }
        return null;
    }


    private static boolean isDebuggable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit, which comes from the manifest's debuggable attribute,
            // so flags holding only other bits still yield false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            KGLog.printException(e);
        }
        return false;
    }

    public static boolean checkSignatures(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // The viewer lookup runs first, so if that package is absent the NameNotFoundException
            // lands in the catch and the result is false even for a debuggable build.
            PackageInfo packageInfo2 = pm.getPackageInfo(VIEWER_PACKAGE, PackageManager.GET_SIGNATURES);
            PackageInfo packageInfo1 = pm.getPackageInfo(KGCommonApplication.getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            // True when this app has no signature array, is debuggable, or has a signature array
            // equal to the viewer's element by element and in order; e.g. a non-debuggable build
            // signed with a different key from the viewer returns false.
            return packageInfo1.signatures == null || isDebuggable(KGCommonApplication.getContext()) || Arrays.equals(packageInfo1.signatures, packageInfo2.signatures);
        } catch (Exception e) {
            KGLog.printException("lzm", e);
        }
        return false;
    }

    public static void iterateChildren(AdapterView adapterView) {
        for (int i = 0; i < adapterView.getChildCount(); i++) {
            View child = adapterView.getChildAt(i);
        }
    }
}
