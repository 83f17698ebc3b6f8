/*
 * Lets the user browse storage, tick folders and audio files, and hand the ticked paths to a scan.
 * The first list shows the scannable entries of the external storage root, sorted
 * case-insensitively. Tapping a folder row replaces the list with that folder's contents and
 * pushes the tapped row index on positionStack. The back button or back key pops that index,
 * reloads the parent and scrolls back to the row; once the stack is empty the list shows
 * defaultPaths with folder mode off. The select-all box and the row check boxes keep each other in
 * step through the adapter's checked paths, and OK passes those paths on to ScanFragment.
 */
package com.zaltatro.playerHD.app.mine.localmusic.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.scan.adapter.FolderAdapter;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

/**
 * 手动添加的扫描界面
 */
public class ScanSelectFoldersFragment extends PageDialogFragment
		 {

	private TextView pathText;
	private CheckBox allCheckBox;
	private FolderAdapter folderAdapter;
	private File currentFolder;
	private View backButton;
	/**
	 * One entry per folder level entered, holding the index of the tapped row in the list that was
	 * left. It serves as the depth count and also restores the scroll position on the way back up.
	 */
	private Stack<Integer> positionStack = new Stack<Integer>();
	/**
	 * Storage roots shown whenever the stack empties; the first screen lists the external storage
	 * directory instead.
	 */
	private ArrayList<String> defaultPaths;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scan_select_folders_activity, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enableDelegates();
		initDelegates();
		getTitleDelegate().setTitleRes(R.string.title_add_scan_folder);
		getTitleDelegate().setBackVisible(false);
		defaultPaths = CommonActionHelper.getStoragePaths(false);

		allCheckBox = (CheckBox) findViewById(R.id.scan_folder_checkbox_all);
		// Fires on any change of the box, including the setChecked call made when the last row is
		// ticked, so a fully ticked list selects everything. Unticking is handled by the click
		// listener below.
		allCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							folderAdapter.selectAll();
						}
						getListDelegate().notifyAdapter(folderAdapter);
					}
				});
		// Clearing lives in onClick, not in the change listener, so a programmatic untick (when a
		// single row is unticked) leaves the other rows' selections alone.
		allCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!allCheckBox.isChecked()) {
					folderAdapter.clearSelection();
					getListDelegate().notifyAdapter(folderAdapter);
				}

			}
		});

		Button OKButton = ((Button) findViewById(R.id.btn_add_scanfolder_ok));
		OKButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new scan is refused while one is running. Otherwise the special-file list is
				// cleared, and the checked paths, the filter setting and type 1 travel in the
				// Intent to ScanFragment after this page finishes.
				if (ScanUtil.getInstance(getApplicationContext())
						.isScanning()) {
					showToast(getString(R.string.scaning_local_music_cancel_tips));
				} else {
					PlaybackServiceUtil.clearSpecialFileList();
					// show fragment
					Intent intent = new Intent();
					intent.putExtra("use_filter", SettingManager.getInstance().isUseScanFilter());
					intent.putExtra("type", 1);
					ArrayList<String> paths = folderAdapter.getCheckedPaths();
					intent.putExtra("scan_paths", paths);
					finish();
					next(new ScanFragment(), intent);
				}
			}
		});

		currentFolder = Environment.getExternalStorageDirectory();
		ArrayList<String> paths = new ArrayList<String>(0);
		// listFiles returns null when the directory cannot be read, which leaves the list empty.
		File[] files = currentFolder.listFiles();
		if (files != null) {

			for (File file : files) {
				if (isScannable(file)) {
					paths.add(file.getAbsolutePath());
				}
			}

		}

		// sort
		Collections.sort(paths, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				// Lowercasing both sides makes the order case-insensitive. For example, "music"
				// sorts before "Podcasts", whereas a plain compareTo would put the capital P
				// first.
				return lhs.toLowerCase().compareTo(rhs.toLowerCase());
			}

		});

		folderAdapter = new FolderAdapter(getPageContext(), paths,
				itemClickListener, true);

		backButton = findViewById(R.id.back_up_id);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navigateUp();
			}
		});
		pathText = (TextView) backButton.findViewById(R.id.scan_title);
		pathText.setText(currentFolder.getAbsolutePath());
		getListDelegate().setAdapter(folderAdapter);		

	}

    public void enableDelegates() {
        enableTitleDelegate(null);
        enableListDelegate(listListener);
    }
	
	/**
	 * Called by the adapter's row check boxes, whose tag holds the row's path. By the time onClick
	 * runs, the box already shows its new state.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof CheckBox) {
				CheckBox cb = (CheckBox) v;
				String path = (String) cb.getTag();
				if (cb.isChecked()) {
					folderAdapter.addCheckedPath(path);
					// Select-all is ticked once the checked count reaches the row count, e.g. 4 of
					// 4 rows ticked.
					if (folderAdapter.getCheckedPaths() != null
							&& folderAdapter.getCheckedPaths().size() >= folderAdapter
									.getCount()) {
						allCheckBox.setChecked(true);
					}

				} else {
					folderAdapter.removeCheckedPath(path);
					if (allCheckBox != null && allCheckBox.isChecked()) {
						allCheckBox.setChecked(false);
					}
				}
			}
		}
	};

	ListDelegate.ListActionCallback listListener =new ListDelegate.ListActionCallback() {
		
		@Override
		public void onItemSelected(int position) {

		}
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// List positions include header views, so the header count is subtracted to get the
			// adapter index.
			position = position - getListDelegate().getListView().getHeaderViewsCount();
			String path = (String) folderAdapter.getItem(position);
			if (!TextUtils.isEmpty(path)) {
				File tempFile = new File(path);
				// Entering a folder resets the selection and the select-all box, records the
				// tapped index, then lists only the scannable children.
				if (tempFile.isDirectory()) {
					currentFolder = tempFile;
					File[] files = currentFolder.listFiles();
					folderAdapter.clear();
					folderAdapter.clearSelection();
					folderAdapter.setFolderMode(true);
					allCheckBox.setChecked(false);
					pathText.setText(currentFolder.getAbsolutePath());
					positionStack.push(position);

					if (files != null && files.length > 0) {
						boolean show = false;
						for (File file : files) {
							if (isScannable(file)) {
								show = true;
								folderAdapter.addItem(file.getAbsolutePath());
							}
						}
						// The empty message appears when the folder has no entries or none of them
						// pass isScannable.
						if (!show) {
							setEmptyVisible(true);
						}
					} else {
						setEmptyVisible(true);
					}

					// Sorting runs after the rows are added and before notifyDataSetChanged, so
					// the list redraws once in its final order.
					Collections.sort(folderAdapter.getPaths(), new Comparator<Object>() {

						@Override
						public int compare(Object lhs, Object rhs) {
							return ((String)lhs).toLowerCase().compareTo(((String)rhs).toLowerCase());
						}
						
					});
					folderAdapter.notifyDataSetChanged();						
				} else {
					// A file row is ticked by clicking its check box, which toggles it and routes
					// through itemClickListener so the select-all logic stays in one place.
					v.findViewById(R.id.scan_folder_checkbox).performClick();

				}
			}			
		}
		
		@Override
		public boolean onItemLongClick(int position) {
			return false;
		}
		
		@Override
		public void onMenuItemClick(MenuItem menuItem, int listPosition, View v) {

		}
	};
	
	/**
	 * At depth two or more, drops the top entry and shows the parent folder, scrolling to the row
	 * that had been entered. For example, after root, then Music (row 3), then Albums (row 5),
	 * back pops 5, lists Music and selects row 5. With one entry left, popping it empties the
	 * stack, and the top-level defaultPaths list is shown with a blank path label.
	 */
	private void navigateUp() {
		if (!positionStack.isEmpty()) {
			int position = positionStack.pop();
			if (!positionStack.isEmpty()) {
				File file = currentFolder.getParentFile();
				if (file != null) {
					currentFolder = file;
					pathText.setText(currentFolder.getAbsolutePath());
					File[] files = currentFolder.listFiles();
					folderAdapter.clear();
					folderAdapter.clearSelection();
					folderAdapter.setFolderMode(true);
					allCheckBox.setChecked(false);
					setEmptyVisible(false);
					if (files != null) {
						for (File fileD : files) {
							if (isScannable(fileD)) {
								folderAdapter.addItem(fileD.getAbsolutePath());
							}
						}
					}

					Collections.sort(folderAdapter.getPaths(), new Comparator<Object>() {
						@Override
						public int compare(Object lhs, Object rhs) {
							return ((String)lhs).toLowerCase().compareTo(((String)rhs).toLowerCase());
						}
						
					});
					folderAdapter.notifyDataSetChanged();
					// The selection is posted so it runs after the list lays out the new rows; the
					// header count is added back to turn the adapter index into a list position.
					getListDelegate().getListView().post(new Runnable() {							
						@Override
						public void run() {
							getListDelegate().getListView().setSelection(position + getListDelegate().getListView().getHeaderViewsCount());
						}
					});
					
				}
			}
		}
		if (positionStack.isEmpty()) {
			folderAdapter.clear();
			folderAdapter.clearSelection();
			folderAdapter.setFolderMode(false);
			allCheckBox.setChecked(false);
			setEmptyVisible(false);
			pathText.setText("");
			folderAdapter.setPaths(defaultPaths);
			folderAdapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Shows the empty message and hides the bottom bar, or the reverse.
	 */
	private void setEmptyVisible(boolean isEmpty) {
		if (isEmpty) {
			findViewById(R.id.no_music_text).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.no_music_text).setVisibility(View.GONE);
			findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Directories pass unless their name starts with a dot, and files pass by extension compared
	 * case-insensitively. So "Song.FLAC" passes and a ".cache" folder does not.
	 */
	private boolean isScannable(File file) {
		String fileName = file.getName().toLowerCase();
		if(file.isDirectory() && file.getName().startsWith(".")){
			return false;
		}
		if (file.isDirectory() || fileName.endsWith(".mp3") || fileName.endsWith(".m4a")
				|| fileName.endsWith(".wma") || fileName.endsWith(".ogg") ||  fileName.endsWith(".aac") ||  fileName.endsWith(".wav")
				|| fileName.endsWith(".ape")||fileName.endsWith(".flac")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * While any level is entered, back walks up one level and is consumed; at the top it falls to
	 * the default handling. The menu key is always swallowed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (!positionStack.isEmpty()) {
				navigateUp();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		}
		case KeyEvent.KEYCODE_MENU:{
			flag = true;
			break;
		}
		default:{
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return flag;
	}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

}
