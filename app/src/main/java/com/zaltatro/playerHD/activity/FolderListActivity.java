/*
 * Lists the folders that hold songs, with a footer that totals the folders and their songs, and
 * opens AudioListActivity filtered to the folder the user taps. Lifecycle callbacks run the
 * activity's own work, kept in the methods suffixed FolderListActivity, and then notify Kiwi. Two
 * menu entries show the waiting dialog with id 2 and post sort message 1 or 2 to a
 * FolderSortHandler running on the work looper. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ClassificationAdapter;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.entity.ClassificationItem;

import java.util.ArrayList;

public class FolderListActivity extends BaseCommonTitleBarListActivity {
	private ProgressDialog progressDialog;
	private View footerView;
	ClassificationAdapter adapter5;
	private BroadcastReceiver receiver = new FolderReceiver(this);
	int sortMode = 2;
	Handler handler5 = new FolderHandler(this);
	/**
	 * Created in onCreateFolderListActivity and used by onMenuItemClick, so no menu click may
	 * arrive before creation.
	 */
	private FolderSortHandler sortHandler;
	TextView countView;

	protected void onCreateFolderListActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classification_list);
		setTitleRes(R.string.sorted_by_folder);

		sortHandler = new FolderSortHandler(this, getWorkLooper());
		// 设置adapter-----------------------------------------------------------------

		footerView = LayoutInflater.from(this).inflate(R.layout.classification_list_footer, null);
		getListView().addFooterView(footerView);
		countView = (TextView) footerView.findViewById(R.id.classification_count_view);

		adapter5 = new ClassificationAdapter(this, PlaylistDao.getClassifications(this, 2, 2));
		setListAdapter(adapter5);
		// With no folders, the list and the footer count are hidden together and the empty
		// placeholder is shown.
		if (adapter5.getCount() > 0) {
			getListView().setVisibility(View.VISIBLE);
			countView.setVisibility(View.VISIBLE);
			findViewById(R.id.empty).setVisibility(View.INVISIBLE);
			updateListHeight(adapter5);
		} else {
			getListView().setVisibility(View.GONE);
			countView.setVisibility(View.GONE);
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
		}
		// Adds up the song counts of all folders for the footer; for example, two folders with 3
		// and 5 songs give the arguments 2 and 8 for the folder_count string.
		int count = 0;
		for (ClassificationItem item : adapter5.getList()) {
			count += item.getSongCount();
		}
		countView.setText(getString(R.string.folder_count, adapter5.getCount(), count));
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
		// the footer row sits at position == getCount()
		if (position != adapter5.getCount()) {
			Intent intent = new Intent(this, AudioListActivity.class).putExtra("activity_index_key", 35);
			String value = ((ClassificationItem) adapter5.getItem(position)).getValue();
			// Keeps only the last path segment for the title. For "/sdcard/Music/Rock/" the first
			// cut gives "/sdcard/Music/Rock" and the second gives "Rock". For "/sdcard/Music/Rock"
			// the result is "Music". The value must contain a "/", because otherwise substring(0,
			// -1) throws.
			value = value.substring(0, value.lastIndexOf("/"));
			value = value.substring(value.lastIndexOf("/") + 1, value.length());
			intent.putExtra("title_key", value);
			intent.putExtra("classification_key", 3);
			// The filter uses the full untrimmed value, while only the title uses the trimmed
			// segment.
			intent.putExtra("classification_value",
					((ClassificationItem) adapter5.getItem(position)).getValue());
			intent.putExtra("start_activity_mode", 1);
			startActivity(intent);
		}
	}

	protected void onResumeFolderListActivity() {
		super.onResume();
	}

	protected void onDestroyFolderListActivity() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the activity is embedded in a parent activity, key handling goes entirely to that
		// parent.
		if (getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void prepareMenu(Menu menu) {
		// The item ids added here are the ones onMenuItemClick switches on; clearing first stops
		// entries from piling up each time the menu is prepared.
		menu.clear();
		menu.add(0, R.id.pop_menu_sorted_by_sort_name, 0, R.string.sorted_by_file_folder);
		menu.add(0, R.id.pop_menu_sorted_by_song_numbers, 0, R.string.sorted_by_song_numbers);

		return;
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.pop_menu_sorted_by_sort_name:
			// The dialog is shown before posting. Removing pending messages of the same kind first
			// means repeated taps queue only one sort.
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

	protected Dialog onCreateDialogFolderListActivity(int id) {
		switch (id) {
		case 2:
			// Uses the parent activity as the dialog context, so this requires the activity to be
			// embedded in one.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage(getString(R.string.waiting));// 等待提示语
			return progressDialog;

		}
		return super.onCreateDialog(id);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class sees the result only when Kiwi does not consume it.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateFolderListActivity(savedInstanceState);
		Kiwi.onCreate(this, true);

	}

	@Override
	public Dialog onCreateDialog(int id) {
		// A non-null dialog from Kiwi wins; otherwise id 2 builds the waiting dialog.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return onCreateDialogFolderListActivity(id);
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
		// super.onDestroy and the receiver unregistration run inside this call, before Kiwi is
		// told.
		onDestroyFolderListActivity();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		onResumeFolderListActivity();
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
