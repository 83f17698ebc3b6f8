/*
 * Shows the details of one song and, for songs of type 0, lets the user rename it. The song
 * arrives as the parcelable "song" extra; a type 0 song is then reloaded from PlaylistDao by id,
 * while any other type hides the edit controls. The change button passes the trimmed text to
 * renameSong, which rewrites the display name, track name and sort key, saves them, updates the
 * player and views, and sends broadcasts. When a playlist id was supplied, the change is also
 * synced through CloudSyncPrefs. Each lifecycle callback does its own work first and then forwards
 * to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;
import com.zaltatro.playerHD.utils.DateUtil;
import com.zaltatro.playerHD.utils.DisplayUtils;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.utils.SongNameHelper;
import com.zaltatro.playerHD.utils.StringUtil;

import java.io.File;

public class DialogShowSongInfoActivity extends BaseDialogActivity implements View.OnClickListener {

    /**
     * Song being shown. For type 0 it is replaced by the copy read from PlaylistDao, and
     * renameSong changes its fields in place before saving them.
     */
    private KGSong song;
    private TextView infoView1;
    private TextView titleView;
    private TextView infoView3;
    private TextView extensionView;
    private TextView infoView5;
    private TextView sizeView;
    private TextView infoView7;
    private TextView durationView;
    private TextView infoView9;
    private TextView pathView;
    private TextView infoView11;
    private TextView playCountView;
    private TextView infoView13;
    private TextView scoreView;
    private LinearLayout songInfoLayout5;
    private LinearLayout songInfoLayout6;
    private Button changeButton;
    private EditText renameEdit;
    /**
     * Playlist from the "playlistid" extra, or -1 when the extra is absent. Any value above -1
     * makes a successful rename sync the song, and the value is handed on to the confirm dialog.
     */
    private int playlistId;

    /**
     * Body of onCreate. It runs before Kiwi.onCreate, and the base onCreate runs before any view
     * lookup.
     */
    protected void onCreateDialogShowSongInfoActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlistId = getIntent().getIntExtra("playlistid", -1);
        setContentView(R.layout.dialog_show_song_info_activity);
        infoView1 = (TextView) findViewById(R.id.song_info_textview1);
        titleView = (TextView) findViewById(R.id.song_info_textview2);
        infoView3 = (TextView) findViewById(R.id.song_info_textview3);
        extensionView = (TextView) findViewById(R.id.song_info_textview4);
        infoView5 = (TextView) findViewById(R.id.song_info_textview5);
        sizeView = (TextView) findViewById(R.id.song_info_textview6);
        infoView7 = (TextView) findViewById(R.id.song_info_textview7);
        durationView = (TextView) findViewById(R.id.song_info_textview8);
        infoView9 = (TextView) findViewById(R.id.song_info_textview9);
        pathView = (TextView) findViewById(R.id.song_info_textview10);
        infoView11 = (TextView) findViewById(R.id.song_info_textview11);
        playCountView = (TextView) findViewById(R.id.song_info_textview12);
        infoView13 = (TextView) findViewById(R.id.song_info_textview13);
        scoreView = (TextView) findViewById(R.id.song_info_textview14);
        songInfoLayout5 = (LinearLayout) findViewById(R.id.song_info_layout5);
        songInfoLayout6 = (LinearLayout) findViewById(R.id.song_info_layout6);
        changeButton = (Button) findViewById(R.id.song_info_change_button_ok);
        renameEdit = (EditText) findViewById(R.id.dialog_show_song_edittext);
        this.setDialogTitleText(R.string.dialog_show_song_info_title);
        // Precondition: the launching intent must carry the "song" extra, because the type is read
        // from it right away with no null check.
        this.song = (KGSong) getIntent().getParcelableExtra("song");
        this.setOkButtonVisible(true);
        this.setCancelButtonText("\u5173\u95ed");
        this.setOkButtonText("\u4fee\u6539");
        int type = song.getType();
        // Any non-zero type is shown read-only: both extra layouts, the OK button and the change
        // button are hidden, and no database lookup is made.
        if (type != 0) {
            songInfoLayout5.setVisibility(View.GONE);
            songInfoLayout6.setVisibility(View.GONE);
            this.setOkButtonVisible(false);
            changeButton.setVisibility(View.GONE);
        } else {
            // Replaces the passed song with the stored record of the same id, so the counts and
            // the score below come from the database.
            song = PlaylistDao.getSong(this, song.getId());
        }
        this.titleView.setText(song.getDisplayName());
        this.extensionView.setText(song.getExtension());
        String path = song.getFilePath();
        File f = new File(path);
        long size = 0;
        // Size stays 0 when the path does not exist or names a directory, so "0" is formatted
        // instead of an error.
        if (f.exists() && f.isFile()) {
            size = f.length();
        }
        this.sizeView.setText(DisplayUtils.formatFileSize((int) size));
        // Duration is held in milliseconds and shown in whole seconds, for example 185500 becomes
        // 185.
        this.durationView.setText(DateUtil.formatTime(this, song.getDuration() / 1000L));
        // The parent folder is stored on the song itself, so renameSong can show it again from
        // item.getParentPath().
        song.setParentPath(StringUtil.getParentPath(song.getFilePath()));
        this.pathView.setText(song.getParentPath());
        this.playCountView.setText(song.getPlayCount() + "");
        this.scoreView.setText(song.getScore() + "");

        // Only the change button is routed to onClick. The OK and cancel buttons go through the
        // base class hooks.
        changeButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.song_info_change_button_ok:
            // Trimming makes input of only spaces empty, so renameSong rejects it.
            String newName = renameEdit.getText().toString().trim();
            renameSong(song, newName);
            break;

        default:
            break;
        }
    }

    /**
     * Renames in three places: the song object, the database, and the player's copy. Empty input
     * only shows a message and leaves the song and the change button untouched. The fields are set
     * on the item before the database call, so they keep the new values even when that call fails.
     */
    private void renameSong(KGSong item, String newName) {
        if (newName == null || newName.length() == 0) {
            showMessage("\u6587\u4ef6\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        // Despite its name, newPath ends up holding the track name. For "Artist - Title" with
        // extension "mp3" it is "Artist - Title.mp3": the hyphen is at 7 and the dot at 14, so
        // substring(8, 14) trimmed gives "Title".
        String newPath = newName + "." + item.getExtension();
        String path = item.getFilePath();
        String oldFileName = StringUtil.getParentPath(path);

        // keep only the part between "-" and the extension as the track name
        int start = newPath.indexOf("-");
        int end = newPath.lastIndexOf(".");
        // The name is cut only when a hyphen appears after the first character and before the dot.
        // Otherwise the whole "name.ext", such as "Title.mp3", becomes the track name.
        if (start > 0 && end > start) {
            newPath = newPath.substring(start + 1, end).trim();
        }
        // The sort key comes from the full new display name, not from the cut-down track name.
        String key = SongNameHelper.getInstance(this).getSortKey(newName);
        item.setDisplayName(newName);
        item.setTrackName(newPath);
        item.setPinyin(key);
        if (PlaylistDao.updateSongName(this, item)) {
            // On success the edit field is hidden and the title view shows the new name in its
            // place.
            renameEdit.setVisibility(View.INVISIBLE);
            this.titleView.setText(item.getDisplayName());
            this.titleView.setVisibility(View.VISIBLE);
            pathView.setText(item.getParentPath());
            // Updates the player's copy of the song by id, so the new name shows without a reload.
            PlayerUtils.updateSongName(item.getId(), item.getDisplayName());

            //  change success
            this.sendBroadcast(new Intent("com.kugouhd.android.song.change.name.success").putExtra("_id", item.getId()).putExtra("display_name", item.getDisplayName()));
            // A second broadcast with no extras follows the rename notice.
            this.sendBroadcast(new Intent("com.kugouhd.android.scan_over"));
            // Sync runs only when a playlist id came in, and its result is reported as a success
            // or error message.
            if(playlistId > -1){
                if(CloudSyncPrefs.syncSong(this, item, playlistId)){
                    showMessageRes(R.string.love_sync_success);
                }else{
                    showMessageRes(R.string.love_sync_error);
                }
            }
            
        } else {
            showMessage("\u6587\u4ef6\u91cd\u547d\u540d\u5931\u8d25\uff01");
        }
        // The change button is hidden after any attempt that reached the save, successful or not.
        this.changeButton.setVisibility(View.GONE);
    }
    /**
     * Called from onDestroy before Kiwi.onDestroy, so the base teardown runs first.
     */
    protected void onDestroyDialogShowSongInfoActivity() {
        super.onDestroy();
    }

	/**
	 * The OK button is visible only for type 0 songs. It opens DialogCommonConfirmActivity with
	 * type 1, the playlist id and the current song, then closes this dialog.
	 */
	@Override
	protected void onOkClick(View v) {
        Intent t = new Intent(this, DialogCommonConfirmActivity.class);
        t.putExtra("type", 1);
        t.putExtra("playlistid", playlistId);
        t.putExtra("song", (Parcelable) song);
        startActivity(t);
        finish();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi gets the result first, and the superclass sees it only when Kiwi returns false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        onCreateDialogShowSongInfoActivity(bundle);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // A dialog built by Kiwi for this id wins. Null falls back to the platform's own dialog
        // handling.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, bundle);
    }

    @Override
    public void onDestroy() {
        onDestroyDialogShowSongInfoActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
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
