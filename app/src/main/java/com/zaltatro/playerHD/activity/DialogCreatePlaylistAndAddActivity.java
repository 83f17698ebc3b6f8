/*
 * Shows a dialog that proposes a numbered default name for a new local or cloud playlist, lets the
 * user edit it, and on OK creates the playlist row. onCreate reads the "type" extra and builds the
 * default name from the names already in the playlist provider. When the action is the EDIT action
 * it takes the name from the intent instead. It also wires the buttons and two background-looper
 * handlers. createPlaylist validates the name and inserts the row with the next sort order. It
 * then passes the new Playlist to the cloud handler as message 0, or, after an update broadcast,
 * to the local handler as message 1. Progress dialog 1 is shown first and removed on each early
 * return, and every lifecycle callback also forwards to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.utils.AppSettings;

import java.util.ArrayList;

public class DialogCreatePlaylistAndAddActivity extends BaseDialogActivity {
    /**
     * Both handlers run on the background looper and are created only after a default name was
     * found, so they stay null when the activity finishes early.
     */
    private CloudPlaylistHandler cloudHandler;
    private long playlistId;
    /**
     * Values for editMode: defaultMode when creating, newMode once the intent carries the EDIT
     * action.
     */
    private final int defaultMode = 0, newMode = 1;
    LocalPlaylistHandler localHandler;
    private int editMode, playlistType;
    TextWatcher nameWatcher = new PlaylistNameWatcher(this);
    private Button okButton2;
    long addType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The setup runs in its own method, and Kiwi.onCreate is called only after the layout and
        // fields exist.
        onCreateDialogCreatePlaylistAndAddActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    public void onCreateDialogCreatePlaylistAndAddActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_playlist);
        // Height wraps the content; the width set just below replaces MATCH_PARENT with the
        // dialog_width dimension.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        layoutparams.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        getWindow().setAttributes(layoutparams);
        nameEditText = (EditText) findViewById(R.id.playlist);
        okButton2 = (Button) findViewById(R.id.common_dialog_btn_ok);
        okButton2.setOnClickListener(okClickListener2);
        ((Button) findViewById(R.id.common_dialog_btn_cancel)).setOnClickListener(
                new CreatePlaylistCancelListener(this));
        editMode = defaultMode;
        // Defaults to 1 when the extra is missing. Any value other than 2 gets the non-cloud title
        // below, while buildDefaultPlaylistName uses the local template only for exactly 1.
        playlistType = Integer.valueOf(getIntent().getIntExtra("type", 1));
        String playlist;
        // After a restore, the text the user had typed wins over a freshly built name.
        if (savedInstanceState != null)
            playlist = savedInstanceState.getString("defaultname");
        else
            playlist = buildDefaultPlaylistName();
        // A null name means the provider query returned no cursor. The activity finishes before
        // the handlers exist, and because this check comes before the edit branch, edit mode also
        // needs the query to succeed.
        if (playlist == null) {
            finish();
        } else {
            // In edit mode the name comes from the "playlist" extra unless a saved state already
            // holds the typed text.
            if ("com.kugouhd.android.EDIT".equals(getIntent().getAction())) {
                if (savedInstanceState == null)
                    playlist = getIntent().getStringExtra("playlist");
                // Read as an int extra, -1 when absent, then widened into the long field.
                playlistId = getIntent().getIntExtra("playlistId", -1);
                editMode = newMode;
            }
            nameEditText.setText(playlist);
            // Selecting the whole name lets the first keystroke replace it.
            nameEditText.setSelection(0, playlist.length());
            // The watcher is attached after setText, so the initial name never reaches it.
            nameEditText.addTextChangedListener(nameWatcher);
            if (playlistType == 2)
                setDialogTitleText(R.string.menu_new_add_cloud_list);
            else
                setDialogTitleText(R.string.menu_new_add_list);
            cloudHandler = new CloudPlaylistHandler(this, getBackgroundLooper());
            localHandler = new LocalPlaylistHandler(this, getBackgroundLooper());
            // Long.MIN_VALUE marks a missing "addtype" extra.
            addType = getIntent().getLongExtra("addtype", Long.MIN_VALUE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // Saved under "defaultname", which onCreate reads back in place of a new default.
        outstate.putString("defaultname", nameEditText.getText().toString());
    }

    @Override
    public void onResume() {
        onResumeDialogCreatePlaylistAndAddActivity();
        Kiwi.onResume(this);
    }

    public void onResumeDialogCreatePlaylistAndAddActivity() {
        super.onResume();
        nameEditText.setSelected(true);
    }

    /**
     * Counts named playlists of this type with create_type 2 and starts at count + 1, stepping up
     * until the formatted name is free. Example: three local lists give template(4). If
     * template(4) exists, the first loop pass formats 4 again and the second gives 5. For cloud
     * lists a count above 1 is lowered by one first, so three cloud lists start at 3. Returns null
     * when no cursor comes back.
     */
    private String buildDefaultPlaylistName() {
        int i = 1;
        Object obj = null;
        String temp;
        if (playlistType == 1) {
            temp = getString(R.string.new_playlist_name_template);
            // i first serves as the type value in the query, then is reused as the number in the
            // name.
            i = 1;
        } else {
            temp = getString(R.string.new_cloud_playlist_name_template);
            i = 2;
        }
        String as[] = {
                "name"
        };
        ContentResolver contentresolver = getContentResolver();
        // Only rows with a non-empty name, the matching type and create_type 2 are counted and
        // compared.
        String temp1 = (new StringBuilder("name != '' and type = ")).append(i).append(" and create_type=2")
                .toString();
        Cursor cursor = contentresolver
                .query(PlaylistContract.CONTENT_URI, as, temp1, null, "name");
        if (cursor != null) {
            int cursorCount = cursor.getCount();
            if (i == 2 && cursorCount > 1)
                cursorCount--;
            i = cursorCount + 1;
            obj = String.format(temp, new Object[] {
                    Integer.valueOf(i)
            });
            // All matching names are copied out before the cursor is closed, so the loop below
            // compares in memory.
            ArrayList arraylist = new ArrayList(0);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                arraylist.add(cursor.getString(0));

            // Stops at the first formatted name not in the list; when the first candidate is free,
            // the body never runs.
            for (cursor.close(); arraylist.contains(obj);)
                obj = String.format(temp, new Object[] {
                        Integer.valueOf(i++)
                });

        }
        return ((String) (obj));
    }

    /**
     * Shows progress dialog 1 first. Each early return removes it again, while the success paths
     * post to a handler and leave it showing.
     */
    final void createPlaylist() {
        showDialog(1);
        // Cloud playlists need online mode and a network; local ones skip both checks.
        if (playlistType == 2) {
            if (!KugouApplicationHD.isOnlineMode()) {
                showMessageRes(R.string.offline_tips);
                removeDialog(1);
                return;
            }
            if (!AppSettings.isNetworkAvailable(getApplicationContext())) {
                showMessageRes(R.string.no_network);
                removeDialog(1);
                return;
            }
        }
        // The name is trimmed, so input of only spaces counts as empty and is rejected below.
        playlistName = nameEditText.getText().toString().trim();
        if (playlistName != null && playlistName.length() > 0) {
            // A name already used by a playlist of the same type is refused; the same name under
            // the other type is allowed.
            if (PlaylistDao.getPlaylistId(this, playlistName, playlistType) >= 0) {
                showMessageRes(R.string.tip_create_new_playlist_failure_Repeat);
                removeDialog(1);
                return;
            }
            Uri uri = null;
            // The new playlist sorts after all others: the highest sort order + 1, e.g. 7 when the
            // highest is 6. The same value goes to insertPlaylist and, for cloud lists, into the
            // sort index.
            int id = PlaylistDao.getMaxSortOrder(this) + 1;
            // insertPlaylist yields the new row's URI or null; the row id is parsed from that URI.
            if ((uri = PlaylistDao.insertPlaylist(this, playlistName, playlistType, id)) != null) {
                if (playlistType == 2) {
                    Message message = cloudHandler.obtainMessage();
                    Playlist playlist = new Playlist();
                    playlist.setName(playlistName);
                    // The long row id is narrowed to int for the Playlist.
                    playlist.setId((int) ContentUris.parseId(uri));
                    playlist.setSortIndex(id);
                    message.obj = playlist;
                    message.what = 0;
                    // The cloud handler gets a Playlist built here from the name, id and sort
                    // order, not one read back from the database.
                    cloudHandler.sendMessage(message);
                } else {
                    if (playlistType == 1) {
                        // The update broadcast goes out before the local handler receives the
                        // playlist.
                        sendBroadcast(new Intent("com.kugouhd.android.update_playlist"));
                        Playlist playlist = PlaylistDao.getPlaylist(this,
                                (int) ContentUris.parseId(uri));
                        if (playlist != null) {
                            // A still-queued message 1 is dropped, so only this newest playlist is
                            // handled.
                            localHandler.removeMessages(1);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = playlist;
                            localHandler.sendMessage(msg);
                        } else
                            removeDialog(1);
                    }
                }
            } else {
                showMessage("播放列表创建失败");
                removeDialog(1);
            }
        } else {
            showMessageRes(R.string.tip_create_new_playlist_failure_null);
            removeDialog(1);
        }
    }

    String playlistName = "";
    private EditText nameEditText;
    Handler handler = new CreatePlaylistHandler(this);
    private View.OnClickListener okClickListener2 = new CreatePlaylistClickListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Kiwi sees the result first; the base class gets it only when Kiwi returns false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, intent))
            super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public Dialog onCreateDialog(int arg0) {
        // A dialog from Kiwi takes precedence; otherwise the base class builds one for this id.
        Dialog dialog = Kiwi.onCreateDialog(this, arg0);
        if (dialog != null)
            return dialog;
        else
            return super.onCreateDialog(arg0);
    }

    @Override
    public Dialog onCreateDialog(int arg0, Bundle arg1) {
        Dialog dialog = Kiwi.onCreateDialog(this, arg0);
        if (dialog != null)
            return dialog;
        else
            return super.onCreateDialog(arg0, arg1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }

}
