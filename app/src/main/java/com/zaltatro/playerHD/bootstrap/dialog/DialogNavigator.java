package com.zaltatro.playerHD.bootstrap.dialog;

/**
 * Moves between the pages of a PadDialogFragment.
 */
public interface DialogNavigator {

    void dismissDialog();

    /** Opens the page as a new dialog page on top. */
    void showPage(PageDialogFragment page);

    void nextPage(DialogPage page);

    /** Back to the page below, handing it the result of the top page; closes the dialog on the main page. */
    void goBack();
}
