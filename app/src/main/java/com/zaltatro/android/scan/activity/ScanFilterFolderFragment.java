/*
 * Lets the user pick folders to exclude from scanning. The list is built from the folders stored
 * in the database, the folders already saved as filters, and the folders of the in-memory local
 * music list. It is sorted without regard to case and shown through a FolderAdapter, with the
 * saved filter folders ticked. Ticking and unticking a box adds or removes its path in the
 * adapter's checked set. Only the finish button writes that set back through CommonActionHelper
 * before closing.
 */
package com.zaltatro.android.scan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.entity.FolderInfo;
import com.zaltatro.android.common.entity.LocalCategoryManager;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.mymusic.LocalAudioManager;
import com.zaltatro.android.scan.adapter.FolderAdapter;
import com.zaltatro.framework.database.dao.FolderDao;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * 扫描过滤目录页面
 * 
 */
public class ScanFilterFolderFragment extends DelegateActivity {
	private FolderAdapter folderAdapter;

	/**
	 * Reads the folder path from the check box's tag, so the adapter must tag each box with its
	 * path string. Clicks from views that are not check boxes are ignored.
	 */
	private View.OnClickListener checkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof CheckBox) {
				CheckBox cb = (CheckBox) v;
				String path = (String) cb.getTag();
				if (cb.isChecked()) {
					folderAdapter.addCheckedPath(path);
				} else {
					folderAdapter.removeCheckedPath(path);
				}
			}

		}
	};

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_folder_filter_layout);
		setupDelegates();
		initDelegates();
		getTitleDelegate().setBackVisible(false);

		ArrayList<String> listData = loadFolderPaths();

		HashSet<String> filterFolders = CommonActionHelper.getFilterFolders(this);

		// Removing and then adding keeps exactly one copy of each saved filter folder. It also
		// brings back filter folders that are no longer in the database list.
		listData.removeAll(filterFolders);
		listData.addAll(filterFolders);
		// The same remove-then-add keeps each local music folder once, so a path found in all
		// three sources still appears only one time.
		HashSet<String> localFolders = getLocalMusicFolders();
		listData.removeAll(localFolders);
		listData.addAll(localFolders);

		// case-insensitive ordering of folder paths
		Collections.sort(listData, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareStrings((String) lhs, (String) rhs);
			}

			public int compareStrings(String lhs, String rhs) {
				// Lower-casing both sides sorts "/sdcard/a" before "/sdcard/B". A plain compareTo
				// would put "B" (66) ahead of "a" (97).
				return lhs.toLowerCase().compareTo(rhs.toLowerCase());
			}
		});

		this.folderAdapter = new FolderAdapter(this, listData, checkListener);
		// Ticks the saved filter folders after the adapter is built, so the screen opens with the
		// current filter state.
		for (String path : filterFolders) {
			folderAdapter.addCheckedPath(path);
		}

		getTitleDelegate().setTitle(R.string.title_scan_filter);
		getTitleDelegate().setMenuVisible(false);
		getListDelegate().setAdapter(folderAdapter);

		// Within this class, the checked paths are saved only here, just before the screen closes.
		findViewById(R.id.btn_finish_filder_folder).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveFilterPaths();
				finish();
			}
		});

	}

	public void setupDelegates() {
		enableTitleDelegate(titleListener);
		enableListDelegate(listListener);
	}

	private ArrayList<String> loadFolderPaths() {
		ArrayList<FolderInfo> list = FolderDao.getFolders(this);
		ArrayList<String> ret = new ArrayList<String>(list.size());
		for (FolderInfo fi : list) {
			ret.add(fi.getPath());
		}
		return ret;
	}

	private void saveFilterPaths() {
		ArrayList<String> paths = folderAdapter.getCheckedPaths();
		CommonActionHelper.saveFilterFolders(paths);
	}

	TitleDelegate.DelegateListener titleListener = new TitleDelegate.DelegateListener() {

		@Override
		public void onMenuItemClick(MenuItem item) {
		}

		@Override
		public void onTitleClick(View v) {

		}

		@Override
		public void onCreateMenu(Menu contextMenu) {

		}

	};

	ListDelegate.ListCallback listListener = new ListDelegate.ListCallback() {

		@Override
		public void onContextMenuItemClick(MenuItem item, int menuId, View listItem) {

		}

		@Override
		public void onListItemClick(ListView list, View v, int position, long identity) {
			// Simulates a tap on the row's check box, so a row click runs the same toggle through
			// checkListener.
			View checkbox = v.findViewById(R.id.scan_folder_checkbox);
			checkbox.performClick();
		}

		@Override
		public boolean onItemLongClick(int position) {
			return false;
		}

		@Override
		public void onItemSelected(int position) {

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Consumes the menu key so that no options menu opens on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the static folder list of LocalAudioManager. If it is null or any exception is thrown,
	 * the folders gathered so far (possibly none) are returned, so the screen still opens.
	 */
	public HashSet<String> getLocalMusicFolders() {
		HashSet<String> returnList = new HashSet<String>();
		try {
			if (LocalAudioManager.folderList != null) {
				for (LocalCategoryManager lcmm : (ArrayList<LocalCategoryManager>) (ArrayList) LocalAudioManager.folderList) {
					returnList.add(lcmm.getFolderPath());
				}
			}
		} catch (Exception e) {

		}
		return returnList;
	}

}
