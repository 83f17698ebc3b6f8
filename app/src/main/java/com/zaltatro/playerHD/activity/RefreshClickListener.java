package com.zaltatro.playerHD.activity;

import android.view.View;

/** Retry button of a net song list: shows the loading bar and asks for the page again. */
class RefreshClickListener implements View.OnClickListener {

    private final AbstractNetSongListActivity activity;

    RefreshClickListener(AbstractNetSongListActivity activity) {
        this.activity = activity;
    }

    /** The login pages' retry button (refresh bar after a failed sign-in): signs in again with the fields' values. */
    private CloudLoginActivity loginPage;
    private DialogLoginActivity loginDialog;

    RefreshClickListener(CloudLoginActivity page) {
        this.activity = null;
        this.loginPage = page;
    }

    RefreshClickListener(DialogLoginActivity page) {
        this.activity = null;
        this.loginDialog = page;
    }

    /** The search page's retry button: searches the keyword again. */
    private SearchResultActivity searchPage;

    RefreshClickListener(SearchResultActivity page) {
        this.activity = null;
        this.searchPage = page;
    }

    @Override
    public void onClick(View v) {
        if (loginPage != null) {
            loginPage.submitLogin(loginPage.usernameEdit.getText().toString().trim(),
                    loginPage.passwordEdit.getText().toString());
            return;
        }
        if (searchPage != null) {
            searchPage.performSearch();
            return;
        }
        if (loginDialog != null) {
            loginDialog.startLogin(loginDialog.panelEmailInput.getText().toString().trim(),
                    loginDialog.panelPasswordInput.getText().toString());
            return;
        }
        activity.showLoadingState();
        activity.loadHandler.removeMessages(0);
        activity.loadHandler.sendEmptyMessage(0);
    }
}
