/*
 * Saves the songs handed in under "songs" as a new playlist named by "mTitle", stored locally, in
 * the cloud, or both, as chosen with two checkboxes. onOkClick sends TaskHandler, which runs on
 * the background looper, a message with what 0 and arg1 1 (local), 2 (cloud) or 3 (both), then
 * closes the dialog. savePlaylistAndAddSongs and addSongsToPlaylist do the database and cloud
 * work. They report each outcome to uiHandler as a numbered status: 1 empty title, 2 name taken, 3
 * insert failed, 4 cloud create failed, 5/6 cloud add ok/failed, 7 local add ok with the count in
 * arg1, 8 local add failed.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;
import com.zaltatro.playerHD.utils.DebugLog;

public class DialogAllFavoriteActivity extends BaseDialogActivity {
	
	/**
	 * Name of the new playlist, read once from the intent in onCreate.
	 */
	private String playlistTitle;
	
	/** 本地收藏的checkBox. */
	private CheckBox localCheckBox;
	
	/** 网络收藏的checkBox. */
	private CheckBox netCheckBox;
	
	private TaskHandler taskHandler;
	
	String currentTitle;

	protected void onCreateDialogAllFavoriteActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_all_favorite_activity);
		setDialogTitleText(R.string.dialog_all_favorite_title);
		
		localCheckBox = (CheckBox) findViewById(R.id.dialog_all_favorite_local);
		netCheckBox = (CheckBox) findViewById(R.id.dialog_all_favorite_net);
		
		playlistTitle = getIntent().getStringExtra("mTitle");
		dialogItems = getIntent().getParcelableArrayListExtra("songs");
		taskHandler = new TaskHandler(this,getBackgroundLooper());
		
		// Without a logged-in user the cloud checkbox is disabled and relabelled, so only the
		// local save can be chosen.
		if (KugouApplicationHD.userId <= 0) {
            netCheckBox.setEnabled(false);
            netCheckBox.setText(R.string.dialog_all_favorite_no_login);
            netCheckBox.setTextColor(getColor(R.color.min_text_color));
        }
	}
	
	/**
	 * Receives the status codes sent by postStatus and postResult.
	 */
	private Handler uiHandler = new AllFavoriteUiHandler(this);
	
	@Override
	protected void onOkClick(View v) {
		// If both boxes are checked, arg1 is 3. If the cloud box alone is checked while a special
		// cloud load is pending, only a message is shown but the dialog still finishes. If neither
		// is checked, a toast is shown and the dialog stays open.
		if(localCheckBox.isChecked() && netCheckBox.isChecked()) {
			showMessageRes(R.string.dialog_all_favorite_click_ok_message);
			//本地歌单和网络收藏都选中,则调用在后台保存本地收藏和网络收藏的共同线程
			Message msg = taskHandler.obtainMessage();
			msg.what = 0;
			msg.arg1 = 3;
			taskHandler.sendMessage(msg);
		} else if(localCheckBox.isChecked()) {
			showMessageRes(R.string.dialog_all_favorite_click_ok_message);
			//仅选中本地收藏本，调用在后台保存本地收藏的线程
			Message msg = taskHandler.obtainMessage();
			msg.what = 0;
			msg.arg1 = 1;
			taskHandler.sendMessage(msg);
		} else if( netCheckBox.isChecked() ) {
			if( CloudSyncPrefs.specialLoaded ) {
				showMessageRes(R.string.cloud_music_updating);
				
			}else{
				showMessageRes(R.string.dialog_all_favorite_click_ok_message);
				Message msg = taskHandler.obtainMessage();
				msg.what = 0;
				msg.arg1 = 2;
				taskHandler.sendMessage(msg);
			}
		} else {
			showMessageRes(R.string.dialog_all_favorite_showtoast);
			return;
		}
		//finish activity
		finish();
	}
	
	/**
	 * 根据保存类型保存已选择的歌曲
	 * @param whichList save playlist type 1 is local favorite，2 is network favorite,3 is common favorite
	 */
	final void savePlaylistAndAddSongs(int whichList){
		DebugLog.log("dbg", "playListType="+whichList);
		// The title must be non-empty and must not already exist for this list type (a DAO id of 0
		// or more means it exists); either failure posts a status and stops.
		currentTitle = playlistTitle;
		if( currentTitle == null || currentTitle.length() <= 0 ){
			//判断用户是否输入了内容
			postStatus(1);
			return; 
		}else{
			//判断是否已存在相同的歌单
			int id1 = PlaylistDao.getPlaylistId(DialogAllFavoriteActivity.this, currentTitle, whichList);
			if( id1 >= 0 ){
				postStatus(2);
				return;
			}else{
				// The pre-increment makes the new playlist sort after all others, and the same
				// value goes into the cloud copy. Example: a max of 5 inserts with 6 and sets
				// sortIndex 6.
				int maxOrder = PlaylistDao.getMaxSortOrder(this);
				Uri uri = PlaylistDao.insertPlaylist(this, currentTitle, whichList, ++maxOrder);
				if(uri != null){
					// The new row id is taken from the URI returned by the insert.
					int playlistId = (int)ContentUris.parseId(uri);
					switch (whichList) {
					case 1:
						Playlist playlist = new Playlist();
						// The freshly built Playlist is replaced by the stored row, which is what
						// addSongsToPlaylist receives.
						playlist = PlaylistDao.getPlaylist(DialogAllFavoriteActivity.this,playlistId);
						addSongsToPlaylist(playlist,whichList);
						break;
					case 2:
						Playlist plst = new Playlist();
						plst.setName(currentTitle);
						plst.setId(playlistId);
						plst.setSortIndex(maxOrder);
						// Songs are only added once the cloud playlist exists. On a null return, 4
						// is posted and the local row inserted above is deleted.
						if( CloudSyncPrefs.createCloudPlaylist(getApplicationContext(),plst) != null ){
							Playlist pl = new Playlist();
							pl = PlaylistDao.getPlaylist(DialogAllFavoriteActivity.this,playlistId);
							addSongsToPlaylist(pl,whichList);
						}else{
							// Removes the local row again so that no local copy is left of a
							// playlist missing from the cloud.
							getContentResolver().delete(uri, null, null);
							postStatus(4);
						}
						break;
					}
				}else{
					postStatus(3);
				}
			}
		}
	}
	
	/**
	 * 保存歌曲到歌单
	 * @param playlist
	 * @param whichList
	 */
	@SuppressWarnings("unchecked")
	private void addSongsToPlaylist(Playlist playlist, int whichList) {
		// Each song is inserted first and its new id is written back into the shared dialogItems
		// objects. A second pass then collects those ids in list order for the add call.
		long netSongId = -1;
		int size = dialogItems.size();
		for(int i=0;i<size;i++){
			netSongId = PlaylistDao.insertSong(this, (KGSong)dialogItems.get(i));
			((KGSong)dialogItems.get(i)).setId(netSongId);
		}
		
		long[] songIds = new long[size];
		for (int i = 0; i < size; i++) {
			songIds[i] = ((KGSong) dialogItems.get(i)).getId();
		}
		
		switch (whichList) {
		case 1:
			// A positive result is the number of songs added; it is sent to the UI as status 7.
			int result = PlaylistDao.addSongs(this, songIds, playlist.getId());
	        if (result > 0) {
	            postResult(7, result);
	        } else {
	            postStatus(8);
	        }
			break;
		case 2:
			// The cloud call needs the playlist's id, sort index and name together with the song
			// ids.
			if (CloudSyncPrefs.addSongsToCloudPlaylist(getApplicationContext(), songIds, playlist.getId(), playlist.getSortIndex(),playlist.getName())) {
				postStatus(5);
			} else {
				postStatus(6);
			}
			break;
		}
	}
	
	/**
	 * Any still-queued message with the same code is removed first, so only the latest one of each
	 * code is delivered.
	 */
	private void postResult(int what, int result) {
        Message msg = new Message();
        msg.arg1 = result;
        msg.what = what;
        uiHandler.removeMessages(what);
        uiHandler.sendMessage(msg);
    }
	
	
	/**
	 * Same as postResult but without a payload: an empty message whose what is the status code.
	 */
	private void postStatus(int status) {
        uiHandler.removeMessages(status);
        uiHandler.sendEmptyMessage(status);
    }
	
	
	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		if (!Kiwi.onActivityResult(this, arg0, arg1, arg2))
			super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateDialogAllFavoriteActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle arg1) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, arg1);
	}

	@Override
	public void onDestroy() {
		// Only the base teardown and Kiwi run here; unlike the other dialogs, no extra cleanup is
		// needed.
		super.onDestroy();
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
