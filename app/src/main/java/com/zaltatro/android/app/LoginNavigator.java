/*
 * Every entry point here ends in the same call: each overload passes its source on, or passes
 * null, to one of the two startLogin forms, and both of those hand only the source to
 * AutoLoginDialog2.showAutoLoginDialog.
 */
package com.zaltatro.android.app;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.auto.ui.dialog.AutoLoginDialog2;

/**
 * Opens the sign-in screen (the car's QR login dialog) from any page, with the path of the place
 * that asked for it.
 */
public final class LoginNavigator {

    /**
     * The private constructor keeps the class from being instantiated, since it holds only static
     * entry points.
     */
    private LoginNavigator() {
    }

    /** Shows the login dialog; source is the page path that led there, or null. */
    public static void startLogin(Context context, String source) {
        AutoLoginDialog2.showAutoLoginDialog(source);
    }

    public static void startLogin(Fragment fragment, String source) {
        AutoLoginDialog2.showAutoLoginDialog(source);
    }

    /**
     * Without a source, the dialog receives null as the page path.
     */
    public static void startLogin(Fragment fragment) {
        startLogin(fragment, null);
    }

    /**
     * The toLogin, gotoLogin, navigateToLogin, openLogin, openLoginWithSource and requireLogin
     * names are aliases, and each resolves to startLogin with the same source.
     */
    public static void toLogin(Context context, String source) {
        startLogin(context, source);
    }

    public static void toLogin(Context context) {
        startLogin(context, null);
    }

    public static void toLogin(Fragment fragment, String source) {
        startLogin(fragment, source);
    }

    public static void toLoginFromFragment(Fragment fragment, String source) {
        startLogin(fragment, source);
    }

    public static void gotoLogin(Fragment fragment, String source) {
        startLogin(fragment, source);
    }

    public static void navigateToLogin(Fragment fragment, String source) {
        startLogin(fragment, source);
    }

    public static void navigateToLogin(Context context) {
        startLogin(context, null);
    }

    public static void openLogin(Context context) {
        startLogin(context, null);
    }

    public static void openLogin(Context context, String source) {
        startLogin(context, source);
    }

    public static void openLoginWithSource(Context context, String source) {
        startLogin(context, source);
    }

    public static void requireLogin(Fragment fragment, String source) {
        startLogin(fragment, source);
    }
}
