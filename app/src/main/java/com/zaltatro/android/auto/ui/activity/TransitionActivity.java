/*
 * Relaunch step that shows a transition layout with no animation. On resume it finishes the
 * current MediaActivity if one exists, then, in a posted message, starts the app's launch intent
 * in a new task with AUTO_PLAY false and finishes itself.
 */
package com.zaltatro.android.auto.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.playerHD.R;

public class TransitionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_transition);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //关闭之前的activity,再打开新的
        if (MediaActivity.getInstance() != null) {
            MediaActivity.getInstance().finish();
            MediaActivity.getInstance().overridePendingTransition(0, 0);
        }
        postRelaunch();

    }

    private void relaunchApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        // The new-task flag starts the relaunched app in its own task, and the finish call that
        // follows removes this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUTO_PLAY", false);
        startActivity(intent);
        finish();
    }

    private void postRelaunch() {
        // Posting defers the relaunch until onResume has returned, on the looper of the calling
        // thread.
        new Handler().post(this::relaunchApp);
    }
}
