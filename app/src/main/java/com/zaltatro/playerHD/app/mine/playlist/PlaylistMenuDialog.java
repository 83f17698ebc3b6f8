/*
 * Confirms and runs a rename or delete of one playlist. startOperation stores the playlist and
 * operation and fills the prompt. On OK, the input is checked on the main thread and the database
 * call is queued on the handler of the looper given to the constructor. post brings the outcome
 * back to the main looper, where the callback gets hideLoading and then either a message, with the
 * dialog left open, or onEditFinished, after which the dialog closes. The stored playlist is read
 * on the work thread, and during a rename it is also changed there.
 */
package com.zaltatro.playerHD.app.mine.playlist;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.playerHD.R;

/**
 * Runs one operation on a playlist: asks for what it needs (a new name, or a confirmation), does
 * the database work on the work looper and reports through PlaylistEditCallback.
 */
public class PlaylistMenuDialog extends Dialog implements View.OnClickListener {

    public enum PlaylistOperation {
        RENAME, DELETE
    }

    public interface PlaylistEditCallback {
        void showLoading();

        void hideLoading();

        void showMessage(String message);

        /** playlist is the changed list, or null when it was deleted. */
        void onEditFinished(boolean callPlaylistChange, PlaylistOperation operType, Playlist playlist);
    }

    private final Handler workHandler;
    /**
     * Outcomes of queued work reach the callback through this handler, so after the work has run
     * the callback is only called on the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final TextView messageText;
    private final EditText nameInput;
    private PlaylistEditCallback callback;
    private Playlist playlist;
    private PlaylistOperation operation;

    public PlaylistMenuDialog(Context context, Looper workLooper) {
        super(context);
        workHandler = new Handler(workLooper);
        setContentView(R.layout.kg_playlist_menu_dialog);
        messageText = (TextView) findViewById(R.id.kg_playlist_menu_message);
        nameInput = (EditText) findViewById(R.id.kg_playlist_menu_input);
        findViewById(R.id.kg_playlist_menu_ok).setOnClickListener(this);
        findViewById(R.id.kg_playlist_menu_cancel).setOnClickListener(this);
    }

    public void setCallback(PlaylistEditCallback callback) {
        this.callback = callback;
    }

    public void startOperation(Playlist playlist, PlaylistOperation operType) {
        // The fields are set before the null check, so a null playlist or operation still replaces
        // the stored ones but shows nothing.
        this.playlist = playlist;
        this.operation = operType;
        if (playlist == null || operType == null) {
            return;
        }
        if (operType == PlaylistOperation.RENAME) {
            messageText.setText(R.string.kg_playlist_menu_rename);
            nameInput.setVisibility(View.VISIBLE);
            nameInput.setText(playlist.getName());
            // Puts the cursor after the current name; for an 8-character name it sits at index 8.
            nameInput.setSelection(nameInput.getText().length());
        } else {
            messageText.setText(getContext().getString(R.string.kg_playlist_menu_delete, playlist.getName()));
            nameInput.setVisibility(View.GONE);
        }
        show();
    }

    public void closeMenu() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kg_playlist_menu_cancel) {
            // Cancel closes the dialog without any callback.
            cancel();
            return;
        }
        // Any other click, that is OK, runs the stored operation. Any operation other than RENAME
        // is handled as a delete.
        if (operation == PlaylistOperation.RENAME) {
            final String name = nameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                report(getContext().getString(R.string.kg_playlist_menu_name_empty));
                return;
            }
            // The comparison uses the trimmed input and is case-sensitive, so "  Rock " for a list
            // named "Rock" finishes with changed false and no database work.
            if (name.equals(playlist.getName())) {
                finish(false, playlist);
                return;
            }
            run(new Runnable() {
                @Override
                public void run() {
                    // The name check is limited to the playlist's type. A clash posts a message
                    // and leaves the dialog open for another try.
                    if (PlaylistDao2.isListNameExists(name, playlist.getType())) {
                        post(getContext().getString(R.string.kg_playlist_menu_name_exists), false, playlist);
                        return;
                    }
                    String oldName = playlist.getName();
                    // The new name is set on the shared object before the update because
                    // updatePlaylist is given the object itself. The finally block puts the old
                    // name back if the update reports zero rows or throws.
                    playlist.setName(name);
                    boolean done = false;
                    try {
                        done = PlaylistDao2.updatePlaylist(playlist) > 0;
                    } finally {
                        if (!done) {
                            playlist.setName(oldName);
                        }
                    }
                    post(null, done, playlist);
                }
            });
        } else {
            run(new Runnable() {
                @Override
                public void run() {
                    boolean done = PlaylistDao2.deletePlaylist(playlist.getId()) > 0;
                    // On success the result is null, which the callback contract gives for a
                    // deleted list. On failure the unchanged playlist is passed with changed
                    // false.
                    post(null, done, done ? null : playlist);
                }
            });
        }
    }

    private void run(Runnable work) {
        if (callback != null) {
            // Loading is shown before the work is queued. Each path of the queued work that
            // returns normally ends in post, which hides it again.
            callback.showLoading();
        }
        workHandler.post(work);
    }

    /** Back on the main thread: a message, or the end of the operation. */
    private void post(final String message, final boolean changed, final Playlist result) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.hideLoading();
                }
                if (message != null) {
                    report(message);
                } else {
                    finish(changed, result);
                }
            }
        });
    }

    private void report(String message) {
        if (callback != null) {
            callback.showMessage(message);
        }
    }

    private void finish(boolean changed, Playlist result) {
        PlaylistOperation done = operation;
        if (callback != null) {
            // onEditFinished runs before closeMenu, so the callback is told while the dialog is
            // still showing.
            callback.onEditFinished(changed, done, result);
        }
        closeMenu();
    }
}
