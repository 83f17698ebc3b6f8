package com.zaltatro.common.app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.utils.AppExitHelper;

/**
 * The steps of leaving the app (run by the exit service and the background service): close the
 * foreground, start it again, drop an exit that was begun, and stop or restart the background
 * workers.
 */
public class AppExitController {

    /** Closes the open activities of the app. */
    public static void exitFore() {
        Activity activity = AppContextHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        AppContextHolder.getInstance().onExit();
    }

    /** Opens the app's launcher page again (a new task). */
    public static void restartFore() {
        Context context = AppContextHolder.getInstance().getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The exit was not carried out: the app stays. */
    public static void cancelExit() {
        AppStateManager.getInstance().setExitApp(false);
    }

    /** The background service stopped without an exit: the shared workers stop. */
    public static void shutdown() {
        ServiceStopHelper.setStopped(true);
        AppExitHelper.release();
    }

    /** The background was released: no more background tasks are taken. */
    public static void onRelease() {
        ServiceStopHelper.setStopped(true);
        AppExitHelper.release();
    }

    /** The background started again: tasks are taken again. */
    public static void onRestart() {
        ServiceStopHelper.setStopped(false);
    }
}
