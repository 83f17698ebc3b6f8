package com.zaltatro.playerHD.activity;

import android.app.KeyguardManager;

/** The system left the keyguard after the lock screen gave it back: the lock screen closes. */
class KeyguardExitCallback implements KeyguardManager.OnKeyguardExitResult {

    private final LockScreenActivity activity;

    KeyguardExitCallback(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyguardExitResult(boolean success) {
        if (success && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
