/*
 * Builds the new-folder dialog: a single-line text field shared through the activity, with OK and
 * Cancel both routed to the activity's dialogClickListener.
 */
package com.zaltatro.playerHD.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.widget.PathChangeListener;

/** Asks for a new folder's name; its field is the screen's folder name field. */
class FolderNameDialog extends AlertDialog {

    FolderNameDialog(Context context, CustomDownloadedPathActivity activity, PathChangeListener listener) {
        super(context);
        EditText edit = new EditText(context);
        edit.setSingleLine(true);
        // Stored on the activity so the button listener can read the typed name; each new dialog
        // replaces the previous field.
        activity.folderNameEdit = edit;
        setTitle(R.string.st_add_new_folder);
        setView(edit);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), activity.dialogClickListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), activity.dialogClickListener);
    }
}
