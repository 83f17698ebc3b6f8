/*
 * Relays an MV share request by copying selected extras from the launching intent into one for
 * KGMVShareActivity, starting it with request code 0 and finishing at once with no transition
 * animation. onActivityResult, onResume and onStop also finish the activity, the last two through
 * a shared flag.
 */
package com.zaltatro.android.mv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.share.KGMVShareActivity;

/**
 * Forwards the MV share request extras to {@link KGMVShareActivity} and finishes itself.
 */
public class MVShareProxyActivity extends AbsBaseActivity {

    /**
     * Set in onStop so that a later onResume finishes the activity.
     */
    boolean wasStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The incoming key differs from the one written to the share intent.
        boolean isFullScreen = getIntent().getBooleanExtra("is_fullscreen", false);
        Intent intent = new Intent(this, KGMVShareActivity.class);
        intent.putExtra("is_full_screen", isFullScreen);
        // Defaults to true when the extra is absent.
        intent.putExtra("is_share_mv", getIntent().getBooleanExtra("is_share_mv", true));
        intent.putExtra("mv", (Parcelable) getIntent().getParcelableExtra("mv"));
        intent.putExtra("keepLandscape", getIntent().getBooleanExtra("keepLandscape", false));
        if (isFullScreen) {
            // Button positions are forwarded only in full-screen mode, defaulting to 0.
            intent.putExtra("btn_right", getIntent().getIntExtra("btn_right", 0));
            intent.putExtra("btn_bottom", getIntent().getIntExtra("btn_bottom", 0));
        }
        startActivityForResult(intent, 0);
        // Passing 0 for both animations disables the transition.
        this.overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when starting the share activity.
        if (requestCode == 0) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasStopped)
            finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
    }


}
