/*
 * Plain stand-in for the app store's licence (DRM) library that the tablet activities call on each lifecycle step.
 * The store's licence service can't be had here, so the check always refuses: onCreate shows a dialog saying the
 * licence could not be verified, and closing it finishes the activity. No key, setting or date passes it.
 */
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

public final class Kiwi {

    /** Id of the refusal dialog that onCreate asks the activity to show. */
    public static final int LICENCE_REFUSED_DIALOG = 0x4b1;

    private Kiwi() {
    }

    public static void onCreate(Activity activity, boolean checkLicence) {
        if (checkLicence && !activity.isFinishing()) {
            activity.showDialog(LICENCE_REFUSED_DIALOG);
        }
    }

    public static Dialog onCreateDialog(Activity activity, int id) {
        if (id != LICENCE_REFUSED_DIALOG) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Licence")
                .setMessage("The licence of this app could not be verified.")
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> activity.finish())
                .create();
    }

    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
