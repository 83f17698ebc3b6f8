/*
 * Lists the local playlists and lets the user open, create or clear them. Creation fills a
 * local-mode PlaylistAdapter2 with PlaylistDao.queryPlaylists called with argument 1, and shows
 * the count in the title. It also adds a create-playlist footer row and registers a receiver for
 * four playlist broadcast actions. Row clicks open AudioListActivity for that playlist's URI,
 * while the footer and the new menu item start CreatePlaylistActivity. The clear item shows dialog
 * 5 only when playlists exist, and onDestroy undoes both registrations made during creation.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.AdapterMode;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.adapter.PlaylistAdapter2;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.utils.AppSettings;

public class LocalPlaylistActivity extends BaseCommonTitleBarListActivity {

	PlaylistAdapter2 adapter7;
	/**
	 * These helpers are built with a reference to this activity. The observer is registered on the
	 * adapter in onCreate and removed in onDestroy.
	 */
	private DataSetObserver adapterObserver = new PlaylistObserver(this);
	private ContextMenuCallback playlistListener = new PlaylistItemListener(this);
	private BroadcastReceiver playlistUpdateReceiver = new PlaylistUpdateReceiver(this);

	protected void onCreateLocalPlaylistActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_playlist_activity);

		adapter7 = new PlaylistAdapter2(this, PlaylistDao.queryPlaylists(this, 1), AdapterMode.TYPE_LOCAL, playlistListener);
		adapter7.registerDataSetObserver(adapterObserver);
		// The count is read once here, from the playlists loaded above.
		setTitleText(getString(R.string.title_local_playlist, adapter7.getCount()));

		// The footer is added before setAdapter, which older Android versions require for footers
		// to appear. Because it follows the adapter rows, its position equals the adapter count.
		getListView().addFooterView(
				getLayoutInflater().inflate(R.layout.create_playlist_item, null));

		getListView().setAdapter(adapter7);
		// Called after setAdapter, so the adapter's rows are in place when the height is updated.
		updateListHeight(adapter7);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kugouhd.android.update_playlist");
		filter.addAction("com.kugouhd.android.update_playlist_audio");
		filter.addAction("com.kugouhd.android.delete_all_playlist");
		filter.addAction("com.kugouhd.android.delete_single_local_playlist");
		registerReceiver(playlistUpdateReceiver, filter);
	}

	protected void onDestroyLocalPlaylistActivity() {
		super.onDestroy();
		// onCreate always registers both the receiver and the observer, so both are removed here
		// without a check, after super.onDestroy.
		unregisterReceiver(playlistUpdateReceiver);
		adapter7.unregisterDataSetObserver(adapterObserver);
	}

	@Override
	protected void onPrepareMenuDialog(Dialog dialog, Menu menu, int position) {
		// Stores the dialog's position on the adapter before the menu dialog shows.
		adapter7.setMenuPosition(position);
	}

	@Override
	protected void prepareMenu(Menu menu) {
		super.prepareMenu(menu);
		menu.add(0, R.id.pop_title_new, 0, R.string.menu_new_add_cloud_list);
		menu.add(0, R.id.pop_title_clear, 0, R.string.pop_title_playlist_clear);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.pop_title_new:
			ensureListView();
			break;

		case R.id.pop_title_clear:
			clearPlaylist();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onItemClick2(ListView l, View v, int position, long id) {
		// Example: with three playlists, rows 0 to 2 are playlists and position 3 is the footer,
		// which starts playlist creation.
		if (adapter7.getCount() == position) {
			ensureListView();
		} else {
			Intent intent = new Intent(this, AudioListActivity.class);
			intent.putExtra("activity_index_key", 15);
			// id is the row id the list reports for the clicked item; with id 7, the data URI is
			// CONTENT_URI with /7 appended.
			intent.setData(ContentUris.withAppendedId(PlaylistContract.CONTENT_URI, id));
			intent.putExtra("title_key", ((Playlist) adapter7.getItem(position)).getName());
			intent.putExtra("start_activity_mode", 1);
			startActivity(intent);
		}
	}

	/**
	 * Only starts CreatePlaylistActivity; the list itself is not changed here.
	 */
	private void ensureListView() {
		startActivity(new Intent(this, CreatePlaylistActivity.class));
	}

	private void clearPlaylist() {
		// With no playlists, the clear dialog is not shown at all.
		if (adapter7.getCount() > 0) {
			AppSettings.showDialog(this, 5);
		}
	}

	void showSongMenu(int pid, long fid, String name) {
		// An fid of -1 shows nothing; any other value opens dialog 6 with pid, fid and name.
		if (fid != -1) {
			AppSettings.showPlaylistDialog(this, 6, pid, fid, name);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateLocalPlaylistActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog result = Kiwi.onCreateDialog(this, id);
		if (result != null) {
			return result;
		}

		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = Kiwi.onCreateDialog(this, id);
		if (result != null) {
			return result;
		}

		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver and observer, and then Kiwi is told.
		onDestroyLocalPlaylistActivity();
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
