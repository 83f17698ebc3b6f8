/*
 * Wraps an AlertDialog that lists a ListMenuAdapter's rows. The title and listener are stored
 * first and read when show() builds the dialog. A tap closes the dialog and passes the row index
 * to the listener.
 */
package com.zaltatro.android.app.dialog.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A titled list of menu items; tapping one closes the dialog and tells the listener its index.
 */
public class ListMenuDialog {

    private final Context context;
    private final ListMenuAdapter adapter;
    private CharSequence title;
    private ListMenuAdapter.OnMenuItemClickListener listener;
    /**
     * This stays null until show() is called, and it is replaced on every show.
     */
    private AlertDialog dialog;

    public ListMenuDialog(Context context, CharSequence[] items) {
        this.context = context;
        this.adapter = new ListMenuAdapter(context, items);
    }

    public void setMenuTitle(CharSequence title) {
        this.title = title;
    }

    public void setOnMenuItemClickListener(ListMenuAdapter.OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        // Returns false before the first show() and after the dialog is closed.
        return dialog != null && dialog.isShowing();
    }

    /**
     * The title is read here, so setMenuTitle has no effect on a dialog that is already showing.
     */
    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog closes before the callback runs; with no listener, a tap only
                        // closes it.
                        d.dismiss();
                        if (listener != null) {
                            listener.onMenuItemClick(which);
                        }
                    }
                })
                .show();
    }
}
