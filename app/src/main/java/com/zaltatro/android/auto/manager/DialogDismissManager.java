/*
 * Lazily created singleton whose dismissDialog closes the ConfirmDialog held in its private field,
 * and does nothing when that field is null.
 */
package com.zaltatro.android.auto.manager;

import com.zaltatro.android.auto.ConfirmDialog;

public class DialogDismissManager {
    public static DialogDismissManager sInstance;
    private ConfirmDialog dialog;

    public static DialogDismissManager getInstance() {
        if (sInstance == null) {
            sInstance = new DialogDismissManager();
        }
        return sInstance;
    }

    private DialogDismissManager(){}

    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
