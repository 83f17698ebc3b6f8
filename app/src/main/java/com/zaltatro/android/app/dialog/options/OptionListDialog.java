/*
 * Shows an array of option labels in a new AlertDialog and passes the tapped index to a
 * PickListener. The title and listener are held until show() builds the dialog.
 */
package com.zaltatro.android.app.dialog.options;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list of options; picking one closes the dialog and tells the listener its index.
 */
public class OptionListDialog {

    public interface PickListener {
        void onOptionPicked(int item);
    }

    private final Context context;
    private final CharSequence[] options;
    private CharSequence title;
    private PickListener pickListener;

    public OptionListDialog(Context context, CharSequence[] options) {
        this.context = context;
        // The array reference is kept as given, so changes to it before show() are what get
        // displayed.
        this.options = options;
    }

    public void setTitle(int titleId) {
        // The resource id is resolved to text right away, using this dialog's context.
        title = context.getString(titleId);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setOnOptionPickListener(PickListener listener) {
        this.pickListener = listener;
    }

    /**
     * Each call builds a new dialog and keeps no reference to it, so this object cannot close it
     * later.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes first; with no listener, picking an option does
                        // nothing else.
                        dialog.dismiss();
                        if (pickListener != null) {
                            pickListener.onOptionPicked(which);
                        }
                    }
                })
                .show();
    }
}
