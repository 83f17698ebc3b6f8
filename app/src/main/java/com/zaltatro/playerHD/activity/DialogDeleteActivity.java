/*
 * Asks the user to confirm a delete of one of several kinds and hands the chosen kind to a
 * background handler. onCreate reads the delete type and its options from the intent. Types 5 and
 * 6 set their own text there. Every other type goes through setupDeleteTitle, which builds the
 * question from the application's selected songs and decides which of the two checkboxes show. On
 * OK, onOkClick shows the waiting dialog 1 and posts a message whose what equals the delete type,
 * with arg1 and arg2 carrying the checkbox choices. Each lifecycle callback also forwards to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.KGSong;

import java.util.ArrayList;

public class DialogDeleteActivity extends BaseDialogActivity {
    /**
     * Only type 4 uses it: from the "nowplayid" extra, 0 when absent, which skips the now-playing
     * check.
     */
    private long nowPlayingId;
    private String dialogTitle;
    private TextView messageTextView;
    private boolean isEditMode;
    private DeleteTaskHandler deleteHandler;
    /**
     * Set only for type 6, from "selectposition", -1 when missing.
     */
    int selectPosition;
    /**
     * From "songarraylength". Outside edit mode, types 2, 3 and 8 use the one-song text for 1 and
     * the all-songs text above 1, and leave the text as laid out at 0.
     */
    private int songCount = 0;
    CheckBox playlistCheckBox, localCheckBox;
    /**
     * From "deletetype", Integer.MIN_VALUE when absent. A value with no case sets no text in
     * setupDeleteTitle and posts no message in onOkClick.
     */
    int deleteType;
    long playlistId;

    /**
     * Needs at least one selected song in the application, because every non-edit branch and the
     * type 4 branch read songs[0].
     */
    private void setupDeleteTitle() {
        KugouApplicationHD application = (KugouApplicationHD) getApplicationContext();
        KGSong songs[] = application.getSelectedSongs();
        int i = 0;
        // Songs without a file id (<= 0) get one looked up and written back into the shared
        // selected objects before any text is built.
        for (int ii = songs.length; i < ii; i++)
            if (songs[i].getFileId() <= 0) {
                long fileId = PlaylistDao.queryFileId(this, songs[i]);
                songs[i].setFileId(fileId);
            }

        switch (deleteType) {
            // In edit mode the text shows the selection count and a fixed label; otherwise it
            // shows the first song's name.
            case 1:
                if (isEditMode)
                    messageTextView.setText(getString(R.string.dialog_delete_edit_title, new Object[] {
                            Integer.valueOf(application.getSelectedSongs().length), "本地音乐"
                    }));
                else
                    messageTextView.setText(getString(R.string.dialog_delete_title, new Object[] {
                            songs[0].getDisplayName()
                    }));
                // Only the local-file checkbox remains, and its state becomes arg1 in onOkClick.
                playlistCheckBox.setVisibility(View.GONE);
                localCheckBox.setText(R.string.dialog_delete_check1);
                break;

            // Type 8 only changes the dialog title, then shares type 2's text and hidden
            // checkboxes.
            case 8:
                setDialogTitleText("清空列表");
                // falls through
            case 2:
                // Outside edit mode, songCount, not the selection length, picks the one-song or
                // all-songs wording.
                if (isEditMode)
                    messageTextView.setText(getString(R.string.dialog_delete_edit_title, new Object[] {
                            Integer.valueOf(application.getSelectedSongs().length), dialogTitle
                    }));
                else if (songCount == 1)
                    messageTextView.setText(getString(R.string.dialog_delete_title, new Object[] {
                            songs[0].getDisplayName()
                    }));
                else if (songCount > 1)
                    messageTextView.setText(getString(R.string.dialog_delete_all_title));
                playlistCheckBox.setVisibility(View.GONE);
                localCheckBox.setVisibility(View.GONE);
                break;

            // Same text and hidden checkboxes as type 2, but onOkClick posts its own message 3.
            case 3:
                if (isEditMode)
                    messageTextView.setText(getString(R.string.dialog_delete_edit_title, new Object[] {
                            Integer.valueOf(application.getSelectedSongs().length), dialogTitle
                    }));
                else if (songCount == 1)
                    messageTextView.setText(getString(R.string.dialog_delete_title, new Object[] {
                            songs[0].getDisplayName()
                    }));
                else if (songCount > 1)
                    messageTextView.setText(getString(R.string.dialog_delete_all_title));
                playlistCheckBox.setVisibility(View.GONE);
                localCheckBox.setVisibility(View.GONE);
                break;

            // Which checkboxes show depends only on the first song's playlist id.
            case 4:
                if (isEditMode)
                    messageTextView.setText(getString(R.string.dialog_delete_edit_title, new Object[] {
                            Integer.valueOf(application.getSelectedSongs().length), "播放队列"
                    }));
                else
                    messageTextView.setText(getString(R.string.dialog_delete_from_queue_title, new Object[] {
                            songs[0].getDisplayName()
                    }));
                // An id of -1 or 0 keeps both checkboxes, each with its resource text.
                if (songs[0].getPlaylistId() == -1 || songs[0].getPlaylistId() == 0) {
                    playlistCheckBox.setText(R.string.dialog_delete_check2);
                    localCheckBox.setText(R.string.dialog_delete_check1);
                }
                else {
                    // A positive id names that playlist in the checkbox text and hides the local
                    // option; an id below -1 hides both.
                    if (songs[0].getPlaylistId() > 0) {
                        playlistCheckBox.setText((new StringBuilder("同时从\"")).append(
                                PlaylistDao.getPlaylist(this, songs[0].getPlaylistId()).getName())
                                .append("\"列表中移除").toString());
                        localCheckBox.setVisibility(View.GONE);
                    } else {
                        playlistCheckBox.setVisibility(View.GONE);
                        localCheckBox.setVisibility(View.GONE);
                    }
                }
                // After the choice above, the local option is hidden again when the song with
                // nowPlayingId has source type 1.
                if (nowPlayingId > 0) {
                    KGSong playSong = PlaylistDao.getSongById(this, nowPlayingId);
                    if (playSong != null && playSong.getSourceType() == 1)
                        localCheckBox.setVisibility(View.GONE);
                }
                break;

            // Types 10 and 7 share one branch and differ only in the label shown in edit mode.
            case 10:
            case 7:
                String title;
                if (deleteType == 10) {
                    title = "试听列表";
                } else  {
                    title = "最近播放";
                }
                if (isEditMode)
                    messageTextView.setText(getString(R.string.dialog_delete_edit_title, new Object[] {
                            Integer.valueOf(application.getSelectedSongs().length), title
                    }));
                else
                    messageTextView.setText(getString(R.string.dialog_delete_from_queue_title, new Object[] {
                            songs[0].getDisplayName()
                    }));
                playlistCheckBox.setVisibility(View.GONE);
                localCheckBox.setVisibility(View.GONE);
                break;

            // Same checkbox setup as type 1 with another label; the local checkbox state also
            // travels as arg1.
            case 9:
                if (isEditMode)
                    messageTextView.setText(getString(R.string.dialog_delete_edit_title, new Object[] {
                            Integer.valueOf(application.getSelectedSongs().length), "下载管理"
                    }));
                else
                    messageTextView.setText(getString(R.string.dialog_delete_title, new Object[] {
                            songs[0].getDisplayName()
                    }));
                playlistCheckBox.setVisibility(View.GONE);
                localCheckBox.setText(R.string.dialog_delete_check1);
                break;
        }
    }

    Handler messageHandler = new DeleteHandler(this);

    /**
     * Id 1 is the waiting dialog that onOkClick shows. Back and outside touches cannot dismiss it,
     * so it stays until code removes it. Other ids go to the base class.
     */
    protected Dialog onCreateDialogDialogDeleteActivity(int id) {
        Dialog customDialog = null;
        switch (id) {
            case 1: {
                ProgressDialog privateDialog = new ProgressDialog(this);
                customDialog = privateDialog;
                privateDialog.setMessage(getString(R.string.waiting));
                privateDialog.setCanceledOnTouchOutside(false);
                privateDialog.setCancelable(false);
                break;
            }
            default: {
                customDialog = super.onCreateDialog(id);
            }
        }
        return customDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, intent))
            super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle arg0) {
        onCreateDialogDeleteActivity(arg0);
        Kiwi.onCreate(this, true);
    }

    protected void onCreateDialogDeleteActivity(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.dialog_delete_activity);
        final Intent intent = getIntent();
        // dialogItems is an inherited field, filled here from the "songList" extra.
        dialogItems = intent.getParcelableArrayListExtra("songList");
        deleteType = intent.getIntExtra("deletetype", Integer.MIN_VALUE);
        playlistCheckBox = (CheckBox) findViewById(R.id.dialog_delete_playlist_audio);
        localCheckBox = (CheckBox) findViewById(R.id.dialog_delete_local_audio);
        localCheckBox.setOnCheckedChangeListener(new DeleteLocalAudioCheckListener(this));
        messageTextView = (TextView) findViewById(R.id.dialog_delete_textview);
        dialogTitle = intent.getStringExtra("mTitle");
        // Long.MIN_VALUE marks a missing "playlist" extra.
        playlistId = intent.getLongExtra("playlist", Long.MIN_VALUE);
        isEditMode = intent.getBooleanExtra("isedit", false);
        songCount = intent.getIntExtra("songarraylength", 0);
        // Types 5 and 6 set their own text and hide both checkboxes. setupDeleteTitle is not run
        // for them, so they need no selected songs.
        if (deleteType == 5) {
            setDialogTitleText("清空收藏列表");
            messageTextView.setText(getString(R.string.dialog_clear_list_question));
            playlistCheckBox.setVisibility(View.GONE);
            localCheckBox.setVisibility(View.GONE);
        } else if (deleteType == 6) {
            setDialogTitleText(getString(R.string.menu_delete_list));
            messageTextView.setText(getString(R.string.dialog_remove_local_playlist_question, dialogTitle));
            playlistCheckBox.setVisibility(View.GONE);
            localCheckBox.setVisibility(View.GONE);
            selectPosition = intent.getIntExtra("selectposition", -1);
        } else {
            setDialogTitleText("删除歌曲");
            // A missing "songList" extra leaves an empty list instead of null.
            if (dialogItems == null)
                dialogItems = new ArrayList<KGSong>(0);
            // Read before setupDeleteTitle, whose type 4 branch uses it.
            nowPlayingId = intent.getLongExtra("nowplayid", 0);
            // Runs only after the views and extras are read, because it writes into
            // messageTextView and both checkboxes.
            setupDeleteTitle();
        }
        // Created last, on the background looper; onOkClick posts every delete request to it.
        deleteHandler = new DeleteTaskHandler(this, getBackgroundLooper());
    }

    @Override
    public Dialog onCreateDialog(int arg0) {
        // Kiwi's dialog wins; otherwise the id goes to onCreateDialogDialogDeleteActivity, which
        // builds the waiting dialog for id 1.
        Dialog dialog = Kiwi.onCreateDialog(this, arg0);
        if (dialog != null)
            return dialog;
        else
            return onCreateDialogDialogDeleteActivity(arg0);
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
        // The songs this dialog was given were put in the app's selection: it leaves it empty.
        KugouApplicationHD.clearSelected();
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

    @Override
    protected void onOkClick(View v) {
        // The waiting dialog is requested before the message is posted, so it is up by the time
        // the background work starts.
        showDialog(1);
        Message msg = new Message();
        // what always equals deleteType. removeMessages before each send drops a still-queued
        // request of the same kind, so repeated taps leave at most one waiting.
        switch (deleteType) {
            case 1: {
                // arg1 is 1 when the local-file box is checked and 2 otherwise, never 0.
                if (localCheckBox.isChecked())
                    msg.arg1 = 1;
                else
                    msg.arg1 = 2;
                msg.what = 1;
                deleteHandler.removeMessages(1);
                deleteHandler.sendMessage(msg);
                break;
            }
            case 2: {
                msg.what = 2;
                deleteHandler.removeMessages(2);
                deleteHandler.sendMessage(msg);
                break;
            }
            case 3: {
                msg.what = 3;
                deleteHandler.removeMessages(3);
                deleteHandler.sendMessage(msg);
                break;
            }
            case 7: {
                msg.what = 7;
                deleteHandler.removeMessages(7);
                deleteHandler.sendMessage(msg);
                break;
            }
            case 8: {
                msg.what = 8;
                deleteHandler.removeMessages(8);
                deleteHandler.sendMessage(msg);
                break;
            }
            case 9: {
                if (localCheckBox.isChecked())
                    msg.arg1 = 1;
                else
                    msg.arg1 = 2;
                msg.what = 9;
                deleteHandler.removeMessages(9);
                deleteHandler.sendMessage(msg);
                break;
            }
            case 4: {
                // arg2 carries the playlist box and arg1 the local box, each 1 for checked and 2
                // for not. A box hidden by setupDeleteTitle is still read.
                if (playlistCheckBox.isChecked())
                    msg.arg2 = 1;
                else
                    msg.arg2 = 2;
                if (localCheckBox.isChecked())
                    msg.arg1 = 1;
                else
                    msg.arg1 = 2;
                msg.what = 4;
                deleteHandler.removeMessages(4);
                deleteHandler.sendMessage(msg);
                break;
            }
            case 5: {
                msg.what = 5;
                deleteHandler.removeMessages(5);
                deleteHandler.sendMessage(msg);
                break;
            }
            case 6: {
                msg.what = 6;
                deleteHandler.removeMessages(6);
                deleteHandler.sendMessage(msg);
                break;
            }
            case 10: {
                msg.what = 10;
                deleteHandler.removeMessages(10);
                deleteHandler.sendMessage(msg);
                break;
            }
            // Other types post no message.
            default:
                break;
        }
    }
}
