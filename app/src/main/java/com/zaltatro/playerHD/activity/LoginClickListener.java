/*
 * Validates the login form for either of two login pages and starts sign-in; the page type is
 * fixed by the constructor used and checked with instanceof on each click.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.playerHD.R;

/** The login pages' login button: both fields filled -> keyboard hidden, sign-in started; else a hint. */
class LoginClickListener implements View.OnClickListener {

    private final Activity activity;

    LoginClickListener(CloudLoginActivity activity) {
        this.activity = activity;
    }

    LoginClickListener(DialogLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof CloudLoginActivity) {
            CloudLoginActivity page = (CloudLoginActivity) activity;
            // The name is trimmed but the password is not, so a name of only spaces is rejected
            // while such a password passes.
            String name = page.usernameEdit.getText().toString().trim();
            String password = page.passwordEdit.getText().toString();
            // Empty fields stop here with a hint and sign-in does not start.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                page.showMessageRes(R.string.kg_login_info_null);
                return;
            }
            page.hideKeyboard(v);
            page.submitLogin(name, password);
        } else {
            // Any other activity is taken as the dialog page; the constructors allow only these
            // two types.
            DialogLoginActivity page = (DialogLoginActivity) activity;
            String name = page.panelEmailInput.getText().toString().trim();
            String password = page.panelPasswordInput.getText().toString();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                page.showMessageRes(R.string.kg_login_info_null);
                return;
            }
            page.hideSoftInput(v);
            page.startLogin(name, password);
        }
    }
}
