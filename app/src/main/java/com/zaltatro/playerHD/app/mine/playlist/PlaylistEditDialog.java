/*
 * Shows one playlist's name and song count with rename and delete buttons, and passes a click on
 * either to the operation listener as RENAME or DELETE; the dialog does no work on the playlist
 * itself. showPlaylist binds the text and opens the dialog, and refreshPlaylist only rebinds it. A
 * null playlist ends the dialog: dismiss when it is showing, or, in showPlaylist only, a direct
 * call to the kept dismiss listener when it is not.
 */
package com.zaltatro.playerHD.app.mine.playlist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.R;

/**
 * Shows a playlist (name, number of songs) with the operations that can be run on it; picking one
 * tells the OnOperationSelectListener.
 */
public class PlaylistEditDialog extends Dialog implements View.OnClickListener {

    public interface OnOperationSelectListener {
        void onOperationSelected(PlaylistMenuDialog.PlaylistOperation operType);
    }

    private final TextView nameText;
    private final TextView countText;
    private OnOperationSelectListener operationListener;
    private OnDismissListener dismissListener;

    public PlaylistEditDialog(Context context) {
        super(context);
        setContentView(R.layout.kg_playlist_edit_dialog);
        nameText = (TextView) findViewById(R.id.kg_playlist_edit_name);
        countText = (TextView) findViewById(R.id.kg_playlist_edit_count);
        findViewById(R.id.kg_playlist_edit_rename).setOnClickListener(this);
        findViewById(R.id.kg_playlist_edit_delete).setOnClickListener(this);
    }

    public void setOnOperationSelectListener(OnOperationSelectListener listener) {
        operationListener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // The listener is also kept in a field so that showPlaylist can call it directly when the
        // dialog is not showing and there is nothing to dismiss.
        super.setOnDismissListener(listener);
        dismissListener = listener;
    }

    /**
     * Shows the dialog for the playlist. A playlist that is gone ends the dialog: it is closed, or,
     * when it is not showing, its dismiss listener is told at once.
     */
    public void showPlaylist(Playlist playlist) {
        if (playlist == null) {
            if (isShowing()) {
                dismiss();
            } else if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
            return;
        }
        bind(playlist);
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Unlike showPlaylist, this never opens the dialog. A null playlist only closes a showing
     * dialog, without the direct listener call that showPlaylist makes.
     */
    public void refreshPlaylist(Playlist playlist) {
        if (playlist == null) {
            close();
            return;
        }
        bind(playlist);
    }

    private void bind(Playlist playlist) {
        nameText.setText(playlist.getName());
        // The song count is the format argument of the string resource; a playlist of 12 songs
        // passes 12.
        countText.setText(getContext().getString(R.string.kg_playlist_edit_count, playlist.getCount()));
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored. onClick never dismisses the dialog, so the
        // listener decides what happens next.
        if (operationListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.kg_playlist_edit_rename) {
            operationListener.onOperationSelected(PlaylistMenuDialog.PlaylistOperation.RENAME);
        } else if (id == R.id.kg_playlist_edit_delete) {
            operationListener.onOperationSelected(PlaylistMenuDialog.PlaylistOperation.DELETE);
        }
    }
}
