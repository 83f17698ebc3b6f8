/*
 * Lists the file-format groups of the song library as loaded by PlaylistDao, and opens
 * AudioListActivity filtered to the group the user taps. Each lifecycle callback first runs the
 * activity's own work, kept in the methods suffixed FileFormatListActivity, and then notifies
 * Kiwi. Menu choices show the waiting dialog with id 2 and post a sort message to a SortHandler
 * built on the base class's work looper. A receiver registered at creation and unregistered at
 * destruction listens for three broadcast actions.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ClassificationAdapter;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.entity.ClassificationItem;

public class FileFormatListActivity extends BaseCommonTitleBarListActivity {
	private ProgressDialog progressDialog;
	ClassificationAdapter adapter4;
	/**
	 * Built with this activity; it is registered in onCreateFileFormatListActivity and
	 * unregistered in onDestroyFileFormatListActivity, and the two must stay paired because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver receiver = new FileFormatReceiver(this);
	int sortMode = 2;
	Handler handler4 = new FileFormatHandler(this);
	private SortHandler sortHandler;

	protected void onCreateFileFormatListActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classification_list);
		setTitleRes(R.string.sorted_by_file_format);

		// Must be created before any menu click, since onMenuItemClick posts to it; its messages
		// run on the looper returned by getWorkLooper.
		sortHandler = new SortHandler(this, getWorkLooper());
		// 设置adapter-----------------------------------------------------------------

		adapter4 = new ClassificationAdapter(this, PlaylistDao.getClassifications(this, 3, 2));
		setListAdapter(adapter4);
		// The empty placeholder is hidden only when there are rows, and updateListHeight runs only
		// in that case.
		if (adapter4.getCount() > 0) {
			findViewById(R.id.empty).setVisibility(View.INVISIBLE);
			updateListHeight(adapter4);
		} else {
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
		}
		// -----------------------------------------------------------------------------------

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kugouhd.android.delete_audio_over");
		filter.addAction("com.kugouhd.android.scan_over");
		filter.addAction("com.kugouhd.android.remove_audio");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onItemClick2(ListView list, View view, int position, long id) {
		super.onItemClick2(list, view, position, id);
		// The tapped item's value serves as both the filter and the title; for example, a value
		// "mp3" gives the title "mp3" followed by the title_file_format string.
		Intent intent = new Intent(this, AudioListActivity.class).putExtra("activity_index_key", 35);
		String value = ((ClassificationItem) adapter4.getItem(position)).getValue();
		intent.putExtra("title_key", value + getString(R.string.title_file_format));
		intent.putExtra("classification_key", 2);
		intent.putExtra("classification_value", value);
		intent.putExtra("start_activity_mode", 1);
		startActivity(intent);
	}

	protected void onResumeFileFormatListActivity() {
		super.onResume();
	}

	protected void onDestroyFileFormatListActivity() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the activity is embedded in a parent activity, key handling is handed over entirely
		// to that parent, and this activity's base handling is skipped.
		if (getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean hasMenuButton() {
		return false;
	}

	@Override
	protected void prepareMenu(Menu menu) {
		// The menu is left empty, so this list offers no sort entries of its own.
		menu.clear();

		return;
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.pop_menu_sorted_by_sort_name:
			// The dialog is shown before posting. Removing pending messages with the same what
			// value first means repeated taps leave only one queued sort of that kind.
			showDialog(2);
			sortHandler.removeMessages(1);
			sortHandler.sendEmptyMessage(1);
			break;

		case R.id.pop_menu_sorted_by_song_numbers:
			showDialog(2);
			sortHandler.removeMessages(2);
			sortHandler.sendEmptyMessage(2);
			break;

		}
	}

	protected Dialog onCreateDialogFileFormatListActivity(int id) {
		switch (id) {
		case 2:
			// Uses the parent activity as the dialog context, so this requires the activity to be
			// embedded in one.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage(getString(R.string.waiting));// 等待提示语
			return progressDialog;

		}
		// Any id other than 2 falls through to the base class.
		return super.onCreateDialog(id);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi gets the result first, and the base class handles it only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateFileFormatListActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// A non-null dialog from Kiwi takes precedence; otherwise the activity's own dialog
		// factory decides.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return onCreateDialogFileFormatListActivity(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		// super.onDestroy and the receiver unregistration happen inside this call, before Kiwi is
		// told.
		onDestroyFileFormatListActivity();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		onResumeFileFormatListActivity();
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
