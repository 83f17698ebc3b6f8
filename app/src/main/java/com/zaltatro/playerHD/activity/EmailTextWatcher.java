/*
 * Hides the e-mail tip after every edit; the other two callbacks are left empty.
 */
package com.zaltatro.playerHD.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** CloudRegisterActivity: editing the e-mail drops its last check mark until it is checked again. */
class EmailTextWatcher implements TextWatcher {

    private final CloudRegisterActivity activity;

    EmailTextWatcher(CloudRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.emailTip != null) {
            // INVISIBLE rather than GONE keeps the tip's space, so the form does not shift while
            // typing. The null check allows the tip to be unset.
            activity.emailTip.setVisibility(View.INVISIBLE);
        }
    }
}
