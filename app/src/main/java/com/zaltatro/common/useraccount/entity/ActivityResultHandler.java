package com.zaltatro.common.useraccount.entity;

import android.content.Intent;

/**
 * Receives the activity results of the login activity (third-party sign-in answers).
 */
public interface ActivityResultHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
