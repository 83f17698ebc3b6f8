/*
 * Shows a titled two-field dialog whose fields the caller may prefill through the setters; on
 * confirm the trimmed texts are added to the bundle before ConfirmDialog passes it on, and
 * subclasses add their own entries and then call up.
 */
package com.zaltatro.android.app.dialog.search;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.playerHD.R;

/**
 * A search question about the playing song: singer and song name, both editable; ok hands them
 * to the listener as "artist_name" and "track_name".
 */
class SearchKeyDialog extends ConfirmDialog {

    private final EditText artistEdit;
    private final EditText trackEdit;

    SearchKeyDialog(Context context, int titleId, ConfirmDialogListener listener) {
        super(context, listener);
        // The layout must be set before the lookups below, or both fields would be null.
        setContentView(R.layout.dialog_search_keys);
        setCommonTitle(titleId);
        artistEdit = (EditText) findViewById(R.id.dialog_search_artist);
        trackEdit = (EditText) findViewById(R.id.dialog_search_track);
    }

    public void setArtistName(String artistName) {
        artistEdit.setText(artistName);
    }

    public void setTrackName(String trackName) {
        trackEdit.setText(trackName);
    }

    @Override
    protected void notifyPositive(Bundle data) {
        // Trimming drops outer spaces only, so " Adele " is sent as "Adele".
        data.putString("artist_name", artistEdit.getText().toString().trim());
        data.putString("track_name", trackEdit.getText().toString().trim());
        // Called last so the listener receives both names already in the bundle.
        super.notifyPositive(data);
    }
}
