/*
 * Both entries accept any Context: feedback starts FeedBackActivity directly, while settings is
 * handed to SlideMenuNavigator.openSettings.
 */
package com.zaltatro.android.app;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.app.userfeedback.FeedBackActivity;

/** Opens the navigation page's feedback and settings pages. */
public class PageLauncher {

    /** The feedback form ("体验反馈"). */
    public static void startExpFeedback(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK. An Activity keeps the new page in its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startSettings(Context context) {
        SlideMenuNavigator.openSettings(context);
    }
}
