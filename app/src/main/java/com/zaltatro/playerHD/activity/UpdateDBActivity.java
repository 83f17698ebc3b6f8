/*
 * Shows a waiting screen while local music data is migrated after an app upgrade. onCreate queues
 * a single message 1 on a handler tied to a background looper and sets the loading texts.
 * updateDatabase chooses a migration by the previously installed version code and deletes the old
 * database file only after it completes without an exception. Key presses are not passed to the
 * base class while it runs.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.Playlist;

import java.io.File;
import java.util.ArrayList;

public class UpdateDBActivity extends BaseActivity {

	Handler handler = new UpdateHandler(this);
	TextView titleText;
	TextView loadingText;
	private DbUpdateHandler dbUpdateHandler;

	protected void onCreateUpdateDBActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_db_activity);
		titleText = (TextView) findViewById(R.id.loading_title_text);
		loadingText = (TextView) findViewById(R.id.loading_text);

		dbUpdateHandler = new DbUpdateHandler(this, getBackgroundLooper());
		// Removing pending messages first keeps just one message 1 queued.
		dbUpdateHandler.removeMessages(1);
		dbUpdateHandler.sendEmptyMessage(1);


		titleText.setText(R.string.update_loading_title1);
		loadingText.setText(R.string.update_loading_text1);
	}

	/**
	 * It blocks for two seconds with Thread.sleep before working, so it must be called off the
	 * main thread.
	 */
	void updateDatabase(Context context) {
		boolean migrated = false;
		try {
			Thread.sleep(2000L);
			// The previous version code picks the branch. For example, 4900 copies local music and
			// playlists, and 5003 only rewrites the music list. 5007 and above, or a non-upgraded
			// install, changes nothing but still counts as migrated.
			if ((AccountManager.isUpgraded()) && (AccountManager.getLastVersionCode() < 5000)) {
				PlaylistDao.insertLocalMusic(context, PlaylistDao.queryLocalMusic(context));

				ArrayList<Playlist> lists = PlaylistDao.getPlaylists(context, 1);
				// Each playlist of type 1 is recreated with its songs. A null uri from
				// createPlaylist skips that playlist's songs.
				for (Playlist list : lists) {
					Uri uri = PlaylistDao.createPlaylist(context, list.getName(), 1, -1);
					ArrayList infos = PlaylistDao.getPlaylistMusic(context, list.getId());
					if (uri != null)
						PlaylistDao.addMusicToPlaylist(context, infos, (int) ContentUris.parseId(uri));
				}
			} else if ((AccountManager.isUpgraded()) && (AccountManager.getLastVersionCode() < 5007)) {
				ArrayList infos = PlaylistDao.queryMusicList(getApplicationContext());
				PlaylistDao.updateMusicList(getApplicationContext(), infos);
			}
			// It is reached only when every step above returns without throwing.
			migrated = true;
		} catch (Exception e) {
			e.printStackTrace();
			// The return still runs the finally block, but the old file is kept after a failed
			// migration.
			return;
		} finally {
			// The old database file is removed only once the migration has succeeded.
			StringBuilder builder = new StringBuilder().append("/data/data/").append(getPackageName())
					.append("/databases/").append("KugouMusic.db");
			File file = new File(builder.toString());
			if (migrated && file.exists())
				file.delete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the base class from handling key presses
		// here.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, (int) requestCode, resultCode, (Intent) data))
			super.onActivityResult(requestCode, resultCode, data);
		else
			return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateUpdateDBActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, (int) id);
		if (dialog != null)
			return dialog;
		else
			return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, (int) id);
		if (dialog != null)
			return dialog;
		else
			return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		// The base class is destroyed before Kiwi is told of the destroy.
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
