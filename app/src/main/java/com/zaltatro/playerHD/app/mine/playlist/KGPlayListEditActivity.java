/*
 * Hosts two playlist dialogs and has no screen of its own: an edit dialog shown on creation for
 * the static currentPlayList, and a menu dialog that runs the operation picked in it. Choosing an
 * operation closes the edit dialog and hands the playlist to the menu dialog. When that dialog is
 * dismissed, cancelled or reports onEditFinished, menuDialog is cleared and the edit dialog is
 * refreshed or shown again. The activity finishes when the edit dialog goes away while no menu
 * dialog is held.
 */
package com.zaltatro.playerHD.app.mine.playlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.entity.Playlist;

public class KGPlayListEditActivity extends AbsBaseActivity implements
		DialogInterface.OnDismissListener, PlaylistMenuDialog.PlaylistEditCallback {

	private PlaylistEditDialog editDialog;
	private PlaylistMenuDialog menuDialog;
	/**
	 * Read in onCreate, so it must hold the playlist before the activity is created;
	 * onEditFinished replaces it when an operation changes the playlist.
	 */
	public static Playlist currentPlayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getEditDialog().showPlaylist(currentPlayList);
	}

	private PlaylistEditDialog getEditDialog() {
		if(editDialog == null){
			editDialog = new PlaylistEditDialog(this);
			editDialog.setOnDismissListener(this);
			
			editDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the edit dialog takes the same path as dismissing it.
					onDismiss(dialog);
				}
			});
			editDialog.setOnOperationSelectListener(new PlaylistEditDialog.OnOperationSelectListener() {
				
				@Override
				public void onOperationSelected(PlaylistMenuDialog.PlaylistOperation operType) {
					// The edit dialog is closed before the menu dialog starts, so only one of them
					// is on screen.
					getEditDialog().close();
					getMenuDialog().startOperation(currentPlayList, operType);
				}
			});
		}
		return editDialog;
	}

	private PlaylistMenuDialog getMenuDialog() {
		if(menuDialog == null){
			menuDialog = new PlaylistMenuDialog(this, getWorkLooper());
			menuDialog.setCallback(this);
		}
		// These listeners are set on every call, not only on creation; both reset menuDialog to
		// null so the next call builds a fresh dialog.
		menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				menuDialog = null;
				if(getEditDialog().isShowing()){
					getEditDialog().refreshPlaylist(currentPlayList);
				}
				else{
					getEditDialog().showPlaylist(currentPlayList);
				}
			}
		});
		menuDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			
			@Override
			public void onCancel(DialogInterface dialog) {
				menuDialog = null;
				if(getEditDialog().isShowing()){
					getEditDialog().refreshPlaylist(currentPlayList);
				}
				else{
					getEditDialog().showPlaylist(currentPlayList);
				}
			}
		});
		return menuDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A null menuDialog means no operation is in progress, so the closing edit dialog ends the
		// activity.
		if(menuDialog == null)
		finish();
		
	}

	@Override
	public void showLoading() {
		showProgressDialog();
	}

	@Override
	public void hideLoading() {
		dismissProgressDialog();
	}

	@Override
	public void showMessage(String message) {
		showToast(message,Gravity.CENTER,0,0);
		
	}

	@Override
	public void onEditFinished(boolean callPlaylistChange, PlaylistMenuDialog.PlaylistOperation operType,
			Playlist playlist) {

		if(callPlaylistChange){
			currentPlayList = playlist;
		}
		// Same steps as the menu dialog's dismiss and cancel listeners: drop the menu dialog and
		// bring the edit dialog back with the possibly updated playlist.
		menuDialog = null;
		if(getEditDialog().isShowing()){
			getEditDialog().refreshPlaylist(currentPlayList);
		}
		else{
			getEditDialog().showPlaylist(currentPlayList);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any dialog still open is closed here and its reference dropped.
		if (editDialog != null && editDialog.isShowing()) {
			editDialog.close();
		}
		editDialog = null;

		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.closeMenu();
		}
		menuDialog = null;
	}
}
