/*
 * Lets the user browse storage folders, create a folder and choose one as the download path.
 * browseDirectory is the central step: it sets currentPath, lists the subfolders sorted by
 * lowercase name and adds a parent row, which is the KG_DIR_ROOT marker when at a storage root. It
 * then rebuilds the adapter and, from API 19, marks every storage root but the first as restricted
 * and starts a background write test that removes the restriction from roots that prove writable.
 * OK checks the choice and saves it through saveDownloadPath, or shows an error dialog whose
 * button saves anyway with an error status.
 */
package com.zaltatro.android.setting.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.download.DownloadJobManager;
import com.zaltatro.android.setting.adapter.DownloadPathAdapter;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.setting.event.PadSubActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

public class CustomDownloadedPathFragment extends PadSubActivity {
	private Button okButton;
	private Button addFolderButton;
	/**
	 * Full path for each list row, in the same order as the names shown; row 0 may be the parent
	 * path or the KG_DIR_ROOT marker.
	 */
	private ArrayList<String> itemPaths = null;
	// 当前可用的sd卡目录
	private String sdcardPath;
	//有回调功能的dialog
	private NewFolderDialog newFolderDialog;
	
	private TextView currentPathView;
	private EditText folderNameEdit;
	private ListView listView;
	// 当前选中的路径
	private String currentPath;

	// 所有的外置设备(包括手机和扩展卡)
	private ArrayList<String> storageRoots;

	// 4.4系统外置存储阀值
	private int sdkThreshold = 19;

	/**
	 * Despite its name, this holds the storage roots the adapter shows as restricted;
	 * verifyWritableDirs removes the roots that pass its write test.
	 */
	private HashSet<String> writableDirs = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_downloaded_path_activity);

		enableTitleDelegate(null);

		listView = (ListView) findViewById(android.R.id.list);

		initDelegates();
		this.getTitleDelegate().setTitle(R.string.title_custom_download_path);
		this.getTitleDelegate().setBackVisible(false);

		// sd卡的可用路径
		sdcardPath = NetworkUtil.getSdcardPath();

		// 手机里所有SD卡列表路径
		storageRoots = CommonActionHelper.getStorageRoots(false);

		// 创建当前路径显示TextView
		currentPathView = (TextView) findViewById(R.id.current_selected_path);

		// 当前下载路径
		String downloadPath = ConfigManager.getInstance().getDownloadPath();
		// From API 19, a saved path outside sdcardPath, or any saved path when no sdcard path
		// exists, is not reopened; browsing starts at DEFAULT_DOWNLOAD_DIR instead.
		if (Build.VERSION.SDK_INT >= sdkThreshold
				&& (sdcardPath == null || !downloadPath.startsWith(sdcardPath))) {
			browseDirectory(PathConstants.DEFAULT_DOWNLOAD_DIR);
		} else {
			browseDirectory(downloadPath);
		}

		// 确定按钮
		okButton = (Button) findViewById(R.id.custom_download_path_ok);

		// 新建文件夹按钮
		addFolderButton = (Button) findViewById(R.id.add_new_folder);

		addFolderButton.setOnClickListener(addFolderClickListener);
		listView.setOnItemClickListener(itemClickListener);
		okButton.setOnClickListener(okClickListener);

				resizeContent();
	}
	
	 ConfirmDialog.ConfirmDialogListener dialogCallback = new ConfirmDialog.ConfirmDialogListener() {
        
		@Override
		public void onPositiveClick(Bundle title) {
			String newDownLoadPath;
			// Example: "/sdcard" plus "Music" becomes "/sdcard/Music", while "/sdcard/" plus
			// "Music" gets no extra slash; an empty or null path also gets none.
			if (needsSeparator(currentPath)) {
				newDownLoadPath = currentPath + "/"
						+ folderNameEdit.getText().toString();
			} else {
				newDownLoadPath = currentPath
						+ folderNameEdit.getText().toString();
			}
			File f = new File(newDownLoadPath);
			// mkdir creates only the last level, so a failure on a name that exists means the
			// folder is already there, and any other failure is reported as an error.
			if (f.mkdir()) {
				browseDirectory(newDownLoadPath);
			} else if (f.exists()) {
				showToast(R.string.st_custom_folder_already_exists);
			} else {
				showToast(R.string.st_make_custom_folder_error);
			}
		}

		@Override
		public void onNegativeClick(Bundle title) {
		}
	};

	DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			newFolderDialog.dismiss();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int itemIndex,
				long id) {

			// Ignores taps on positions the current itemPaths does not have.
			if (itemPaths == null || itemIndex >= itemPaths.size()) {
				return;
			}
			// 检测SD卡可用情况并弹框提示.
			if (!NetworkUtil.isSdcardAvailable()) {
				showToast(R.string.no_sdcard);
			} else {
				// 非4.4或者4.4路径为内置存储路径
				if (Build.VERSION.SDK_INT < sdkThreshold
						|| itemPaths.get(itemIndex).startsWith(sdcardPath)
						|| !ScanUtil.isPathInStorages(itemPaths.get(itemIndex), writableDirs)) {
					// Reached below API 19, for paths under sdcardPath, or for paths outside the
					// restricted roots, so taps on restricted roots do nothing.
					browseDirectory(itemPaths.get(itemIndex));
				}
			}
		}
	};

	private View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			boolean error = false;
			if (new File(currentPath).canWrite()) {
				// From API 19, any folder on the first storage root is accepted. On other roots
				// only the app's own Android/data/com.zaltatro.playerHD folder passes.
				if (Build.VERSION.SDK_INT >= sdkThreshold) {
					// 内置存储不报错
					if (currentPath.startsWith(storageRoots.get(0))) {
						error = false;
					} else {
						error = true;
					}
					// Example with roots [/storage/emulated/0, /storage/sdcard1]:
					// /storage/sdcard1/Music keeps error true, while
					// /storage/sdcard1/Android/data/com.zaltatro.playerHD/songs clears it.
					for (int i = 1; i < storageRoots.size()
							&& error == true; i++) {
						if (currentPath.startsWith(storageRoots.get(i)
								+ "/Android/data/com.zaltatro.playerHD")) {
							error = false;
							break;
						}
					}
				} else {
					error = false;
				}
				if (error) {
					showErrorDialog();
				} else {
					saveDownloadPath(currentPath, "STATUS_CHECKED");
					showToast(R.string.st_make_custom_path_success);
					finish();
				}
			} else {
				// A folder that cannot be written also goes to the error dialog, whatever the API
				// level.
				showErrorDialog();
			}
		}
	};

	private View.OnClickListener addFolderClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showNewFolderDialog();
		}
	};

	private void showErrorDialog() {
		ErrorDialog dialog = new ErrorDialog(CustomDownloadedPathFragment.this);
		dialog.setOKBtnText("确定");
		dialog.setCancelText("取消");
		dialog.setTitle(R.string.st_setting_downloaded_folder_title);
		dialog.setMessage(R.string.st_setting_downloaded_folder_content);
		// The dialog button still saves the folder, marked STATUS_ERROR instead of STATUS_CHECKED,
		// then closes the screen.
		dialog.setOnButtonClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				saveDownloadPath(currentPath, "STATUS_ERROR");
				showToast(R.string.st_make_custom_path_success);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 保存下载路径.
	 */
	private void saveDownloadPath(String value, String downloadSource) {
		// Stores the status and the path, points the download holder at the new folder, then
		// broadcasts the folder so other components can pick up the change.
		ConfigManager.getInstance().setDownloadPathStatus(downloadSource);
		ConfigManager.getInstance().setDownloadPath(value);

		DownloadManager.setHolderPath(DownloadJobManager.Holders.getDownloadHolder(), value);
		sendBroadcast(new Intent("com.zaltatro.playerHD.setting_downloaded_changed")
				.putExtra("downloaded_folder", value));
	}

	private void browseDirectory(String dirname) {
		boolean isback = false;
		// With no sdcard path, currentPath still changes but the list and the path text are not
		// rebuilt.
		if (sdcardPath == null) {
			currentPath = dirname;
			showToast(R.string.sdcard_missing_title);
		} else {
			ArrayList<String> mItems = new ArrayList<String>(0);
			itemPaths = new ArrayList<String>();

			// KG_DIR_ROOT is a marker, not a real folder; browsing it lists the storage roots with
			// no parent row.
			if (!"KG_DIR_ROOT".equals(dirname)) {
				currentPath = dirname;
				currentPathView.setText(dirname);
				File f = new File(dirname);

				File[] files = f.listFiles();

				ArrayList<File> filesarray = new ArrayList<File>();
				// listFiles gives null for a path that cannot be read or is not a folder, and the
				// list then has only the parent row.
				if (files != null) {
					for (File file : files) {
						filesarray.add(file);
					}
				}

				Collections.sort(filesarray, new Comparator() {

					@Override
					public int compare(Object lhs, Object rhs) {
						return compareNames((File) lhs, (File) rhs);
					}

					public int compareNames(File file1, File file2) {
						return file1.getName().toLowerCase()
								.compareTo(file2.getName().toLowerCase());
					}
				});

				if (filesarray.size() > 0) {
					for (File file : filesarray) {
						// Only folders get rows; files are sorted along with them but skipped
						// here.
						if (file.isDirectory()) {
							mItems.add(file.getName());
							itemPaths.add(file.getPath());
						}
					}
				}

				// 现在文件浏览器的根目录为 手机内置存储和扩展存储卡，故需要进行判断
				if (storageRoots.contains(dirname)) {
					// At a storage root, the parent row leads to the list of roots instead of the
					// folder above the root.
					mItems.add(0, getString(R.string.st_parent_directory));
					itemPaths.add(0, "KG_DIR_ROOT");
					isback = true;
				} else if (f.getParent() != null) {
					// The filesystem root has no parent, so it gets no parent row.
					mItems.add(0, getString(R.string.st_parent_directory));
					itemPaths.add(0, f.getParent());
					isback = true;
				}
			} else {
				mItems.addAll(storageRoots);
				itemPaths.addAll(storageRoots);
			}
			DownloadPathAdapter adapter = new DownloadPathAdapter(
					CustomDownloadedPathFragment.this, mItems, itemPaths, isback);
			// The first root is never restricted, which matches the OK check that accepts any path
			// on it.
			if (Build.VERSION.SDK_INT >= sdkThreshold) {
				writableDirs.addAll(storageRoots);
				writableDirs.remove(storageRoots.get(0));
				adapter.setRestrictedDirs(writableDirs);
			}
			listView.setAdapter(adapter);
			// A new write test starts on each browse and refreshes the adapter when it finishes.
			verifyWritableDirs();
		}
	}

	private void showNewFolderDialog() {
		// The NewFolderDialog constructor assigns folderNameEdit, so it must be created before the
		// edit text is used below.
		newFolderDialog = new NewFolderDialog(this, dialogCallback);
		String kgPlayerAppName = getString(R.string.app_name);
		folderNameEdit.setText(kgPlayerAppName);
		// The whole default name is selected so that typing replaces it.
		folderNameEdit.setSelection(0, kgPlayerAppName.length());
		newFolderDialog.show();
	}

	private boolean needsSeparator(String path) {
		return !TextUtils.isEmpty(path) && !path.endsWith("/");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The desktop mini lyric is hidden while this screen is visible and shown again in
		// onPause; onDestroy hides it once more.
		if (ConfigManager.getInstance().isDesktopLyricEnabled()) {
			sendBroadcast(new Intent("com.zaltatro.playerHD.music.hideminilyric"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (ConfigManager.getInstance().isDesktopLyricEnabled()) {
			sendBroadcast(new Intent("com.zaltatro.playerHD.music.showminilyric"));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ConfigManager.getInstance().isDesktopLyricEnabled()) {
			sendBroadcast(new Intent("com.zaltatro.playerHD.music.hideminilyric"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void verifyWritableDirs() {
		// The thread works on a copy, because the UI thread changes writableDirs on each browse.
		final HashSet<String> dirsToTest = new HashSet<String>(writableDirs);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final HashSet<String> deleteList = new HashSet<String>();
					Iterator<String> iterator = dirsToTest.iterator();
					String dirpath;
					while (iterator.hasNext()) {
						dirpath = iterator.next();
						// The random name keeps the test file from matching a file that already
						// exists.
						File file = new File(dirpath,
								".kugou" + UUID.randomUUID().toString());
						if (file.exists()) {
							file.delete();
						}
						String testData = "kugou_test_data";
						FileUtils.writeString(file.getAbsolutePath(), testData);
						String content = FileUtils.readString(file.getAbsolutePath());
						file.delete();
						// A root where the marker text written can be read back counts as
						// writable; any exception ends the test with no change to the set.
						if (content.contains(testData)) {
							deleteList.add(dirpath);
						}
					}

					// The set is changed on the UI thread, because the adapter reads it while
					// drawing rows.
					runOnUiThread(new Runnable() {
						public void run() {
							writableDirs.removeAll(deleteList);
							((BaseAdapter) listView.getAdapter())
									.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}
	
	
	 /**
	  * Sets its own layout and binds the activity's folderNameEdit field to its edit box, which
	  * dialogCallback reads when the positive button is pressed.
	  */
	 public class NewFolderDialog extends ConfirmDialog {
			private TextView titleText;

			public NewFolderDialog(Activity activity,
					ConfirmDialog.ConfirmDialogListener onButtonClickListener) {
				super(activity, onButtonClickListener);
				setContentView(R.layout.dialog_add_new_folder);
				titleText = (TextView) findViewById(R.id.common_dialog_title_text);
				titleText.setText(R.string.st_add_new_folder);
				folderNameEdit = (EditText) findViewById(R.id.add_new_folder_edit);
			}
		}
}
