/*
 * Finishes the registration page when the navigation button is clicked, with no check or save
 * first.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** CloudRegisterActivity's title navigation (back) button: closes the page. */
class NavigationClickListener implements View.OnClickListener {

    private final CloudRegisterActivity activity;

    NavigationClickListener(CloudRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
