/*
 * Browses external storage one directory at a time so the user can pick folders and audio files.
 * The adapter holds the absolute paths of the current directory's selectable entries, sorted with
 * FolderNameComparator. Tapping a directory descends into it and pushes the tapped position on
 * dirStack. Back, from either the key or the title-bar button, climbs to the parent through
 * ensureListView and pops that position to restore the scroll.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.FolderBrowseAdapter;
import com.zaltatro.playerHD.skin.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

public class ScanSelectFoldersActivity extends BaseCommonTitleBarListActivity {

	private File currentDir;

	/**
	 * Holds Integer adapter positions, one per directory level entered, above an initial 0 pushed
	 * on create.
	 */
	private Stack dirStack = new Stack();

	FolderBrowseAdapter folderAdapter;

	private View backUpView;

	private TextView titleText;

	private CheckBox selectAllCheckBox;
	
	private ImageButton backButton;

	protected void onCreateScanSelectFoldersActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scan_select_folders_activity);

		// Seeds the stack so that the first back press from the starting directory also climbs
		// once and scrolls to the top.
		dirStack.push(0);

		// The shared select-all box is hidden; this screen uses its own scan_folder_checkbox_all
		// instead.
		findViewById(R.id.cb_selectall).setVisibility(android.view.View.GONE);
		selectAllCheckBox = (CheckBox) findViewById(R.id.scan_folder_checkbox_all);
		selectAllCheckBox.setOnCheckedChangeListener(new BrowseSelectAllCheckListener(this));
		Button doneButton = (Button) findViewById(R.id.btn_add_scanfolder_ok);
		doneButton.setOnClickListener(new BrowseOkClickListener(this));

		// Browsing starts at the external storage root; if listFiles returns null there, the first
		// list is empty.
		currentDir = Environment.getExternalStorageDirectory();

		setTitleRes(R.string.title_add_scan_folder);

		ArrayList list = new ArrayList(0);
		File[] files = currentDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (isSelectable(file)) {
					list.add(file.getAbsolutePath());
				}
			}
		}

		// Sorting before the adapter is built makes the first screen show entries in comparator
		// order.
		Collections.sort(list, new FolderNameComparator(this));
		folderAdapter = new FolderBrowseAdapter(this, list, itemClickListener, true);

		backUpView = findViewById(R.id.back_up_id);
		View v = backUpView.findViewById(R.id.back_up_btn);
		// The up-button background comes from the current skin.
		v.setBackgroundResource(SkinManager.getInstance(this).getCurrentSkin().getBackUpButtonBackground());
		backUpView.setOnClickListener(new BackUpClickListener(this));
		
		titleText = (TextView)backUpView.findViewById(R.id.scan_title);
		titleText.setText(currentDir.getAbsolutePath());
		
		backButton = (ImageButton)findViewById(R.id.common_title_back_button);
		backButton.setOnClickListener(new BrowseBackClickListener(this));
		
		setListAdapter(folderAdapter);
	}
	
	private View.OnClickListener itemClickListener = new BrowseItemClickListener(this); 
		

	@Override
	protected void onItemClick2(ListView l2, View selectButton, int location, long id2) {
		// The tapped position counts header views, so it is shifted to index the adapter; for
		// example, with one header, tap position 3 reads adapter item 2.
		int realAdapterPosition = location - getListView().getHeaderViewsCount();
		
		String path = (String)folderAdapter.getItem(realAdapterPosition);

		if (!TextUtils.isEmpty(path)) {

			File file = new File(path);

			// A directory replaces the listing; anything else is a selectable audio file, and its
			// row checkbox is clicked instead.
			if (file.isDirectory()) {

				currentDir = file;

				File[] files = currentDir.listFiles();

				folderAdapter.clearItems();
				// Selection is per directory: it is cleared and the select-all box unchecked on
				// every descent.
				folderAdapter.clearSelection();
				selectAllCheckBox.setChecked(false);

				titleText.setText(currentDir.getAbsolutePath());

				// 记住位置，返回上级时恢复滚动
				dirStack.push(realAdapterPosition);

				if (files != null && files.length > 0) {

					// Set when at least one child passes isSelectable, so a directory holding only
					// other kinds of file shows the empty view.
					boolean someAccess = false;
					String absolutePath;

					for (File subFile : files) {

						if (isSelectable(subFile)) {

							someAccess = true;
							absolutePath = subFile.getAbsolutePath();
							folderAdapter.addItem(absolutePath);

						}

					}
					
					if(!someAccess){
						setEmptyViewVisible(true);
					}

				} else {
					setEmptyViewVisible(true);
				}

				// Sorts the list returned by getItems after all rows are added, then resizes the
				// list to fit.
				Collections.sort(folderAdapter.getItems(), new FolderNameComparator(this));

				updateListHeight(folderAdapter);
 
			} else {

				selectButton.findViewById(R.id.scan_folder_checkbox).performClick();
			}

		}
	}

	/**
	 * Climbs one directory: it reloads and sorts the parent's entries, shows the empty view if
	 * there are none, and pops the position pushed when that level was entered. If the current
	 * directory has no parent, nothing changes and the stack is not popped.
	 */
	final void ensureListView() {
		if (!dirStack.isEmpty()) {
			File parentFile = currentDir.getParentFile();
			if (parentFile != null) {

				currentDir = parentFile;

				titleText.setText(currentDir.getAbsolutePath());
				
				File[] files = currentDir.listFiles();
				
				folderAdapter.clearItems();
				folderAdapter.clearSelection();
				
				setEmptyViewVisible(false);
				
				String path;
				if (files != null) {
					for (File file : files) {

						if (isSelectable(file)) {

							path = file.getAbsolutePath();
							folderAdapter.addItem(path);
						}

					}
				}
				

				Collections.sort(folderAdapter.getItems(), new FolderNameComparator(this));
				
				updateListHeight(folderAdapter);
				
				if (folderAdapter.getItems().isEmpty()) {
					setEmptyViewVisible(true);
				}
				
				// The popped value is the adapter index of the directory just left, e.g. 4 when
				// the fifth entry had been opened.
				int scrollPos = ((Integer) dirStack.pop()).intValue();
				final int offset = scrollPos;
				// Posting defers the scroll until the list has taken in the reloaded items, so the
				// restored entry is placed at the top of the new rows.
				getListView().post(new Runnable() {
					public void run() {
						getListView().setSelectionFromTop(offset, 0);
					}
				});
				
			}

		}
	}

	/**
	 * Shows the no-music text and hides the bottom bar, or the reverse.
	 */
	private void setEmptyViewVisible(boolean emptyVisible){
		if (emptyVisible) {
			findViewById(R.id.no_music_text).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.no_music_text).setVisibility(View.GONE);
			findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * At the start dirStack is [0], and opening entry 2 makes it [0, 2]. One back climbs and pops
	 * 2, and another climbs above the start directory and pops 0. The stack is then empty, so the
	 * next back finishes the activity.
	 */
	@Override
	public void onBackPressed() {

		if (!dirStack.isEmpty()) {
			ensureListView();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Sends backKeyEvent through dispatchKeyEvent so the title-bar button follows the same path as
	 * the device back key.
	 */
	@Override
	protected void onBackClick(View v) {
		dispatchKeyEvent(backKeyEvent);
	}
	
	/**
	 * The name is lowercased first, so Live.FLAC qualifies; any directory qualifies whatever its
	 * name.
	 */
	private boolean isSelectable(File file) {
		String fileName = file.getName().toLowerCase();
		return file.isDirectory() || fileName.endsWith(".mp3") || fileName.endsWith(".m4a")
				|| fileName.endsWith(".wma") || fileName.endsWith(".ogg") || fileName.endsWith(".aac")
				|| fileName.endsWith(".wav") || fileName.endsWith(".ape") || fileName.endsWith(".flac");
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Kiwi.onActivityResult(this, requestCode,
				resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateScanSelectFoldersActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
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
