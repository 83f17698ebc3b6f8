/*
 * Lets the user browse folders on external storage, pick which ones to scan for music, and hand
 * the chosen paths to ScanFragment. The list starts with the storage root's entries that
 * isScanCandidate accepts. Tapping a folder replaces the list with that folder's entries and
 * pushes the tapped row index onto positionStack; navigateUp and the back key pop it to climb
 * back. FolderAdapter holds the entries and the selection, and checkClickListener and the
 * select-all box keep the two in step. The add button ends the screen by starting the scan.
 */
package com.zaltatro.android.scan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.scan.adapter.FolderAdapter;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

public class ScanSelectFoldersFragment extends DelegateActivity {
    private FolderAdapter folderAdapter;

    private CheckBox selectAllBox;
    /**
     * Folder whose entries are currently listed. It is replaced on entering a folder, and
     * navigateUp walks it to its parent.
     */
    private File currentDir;
    /**
     * Row indices tapped to enter each nested folder, deepest last. Its size is the depth below
     * the top list, and each popped value restores the scroll position on the way up.
     */
    private Stack<Integer> positionStack = new Stack<Integer>();

    private View backButton;
    private TextView titleView;

    /**
     * Shown whenever navigateUp empties the stack, in place of the storage-root listing built in
     * onCreate.
     */
    private ArrayList<String> defaultPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_select_folders_activity);

        setupDelegates();
        initDelegates();

        getTitleDelegate().setTitleResource(R.string.title_add_scan_folder);
        getTitleDelegate().setBackVisible(false);
        defaultPaths = CommonActionHelper.getDefaultPaths(false);
        selectAllBox = (CheckBox) this.findViewById(R.id.scan_folder_checkbox_all);
        // Programmatic setChecked calls also land here. Checking selects every entry, but
        // unchecking only refreshes the list, so unticking one row in checkClickListener clears
        // select-all without dropping the other selections.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    folderAdapter.selectAll();
                }
                getListDelegate().updateAdapter(folderAdapter);
            }
        });

        // Clearing the whole selection happens only on a user click. That click runs after the
        // checked state has flipped, so isChecked being false means the user has just unticked the
        // box.
        selectAllBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!selectAllBox.isChecked()) {
                    folderAdapter.clearSelection();
                    getListDelegate().updateAdapter(folderAdapter);
                }
            }
        });

        Button add = (Button) this.findViewById(R.id.btn_add_scanfolder_ok);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running scan blocks a new one: the toast is shown and this screen stays open.
                if (ScanUtil.getInstance(getApplicationContext()).isScanning()) {
                    showToast(getString(R.string.scaning_local_music_cancel_tips));
                } else {
                    PlaybackServiceUtil.clearSpecialFileList();
                    Intent intent = new Intent(ScanSelectFoldersFragment.this, ScanFragment.class);
                    // ScanFragment receives the stored scan setting, a type of 1 and the selected
                    // paths. This screen then finishes, so back does not return to it.
                    intent.putExtra("use_filter", SettingManager.getInstance().isScanEnabled());
                    intent.putExtra("type", 1);
                    ArrayList<String> paths = folderAdapter.getSelectedPaths();
                    intent.putExtra("scan_paths", paths);
                    startActivity(intent);
                    finish();
                }
            }
        });
        currentDir = Environment.getExternalStorageDirectory();
        ArrayList<String> mPaths = new ArrayList<String>(0);
        // listFiles returns null when the folder cannot be read, which leaves the list empty.
        File[] files = currentDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (isScanCandidate(f)) {
                    mPaths.add(f.getAbsolutePath());
                }
            }
        }
        // Sorts in case-insensitive ascending order by full path. For example, raw comparison puts
        // /x/Banana before /x/apple because 'B' is 66 and 'a' is 97; after lowercasing, 'a' < 'b',
        // so /x/apple comes first.
        Collections.sort(mPaths, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareNames((String) first, (String) second);
            }

            public int compareNames(String lhsStr, String rhsStr) {
                return lhsStr.toLowerCase().compareTo(rhsStr.toLowerCase());
            }
        });

        // The adapter is given checkClickListener to report row checkbox changes.
        folderAdapter = new FolderAdapter(this, mPaths, checkClickListener, true);

        backButton = this.findViewById(R.id.back_up_id);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateUp();
            }
        });
        // The title TextView sits inside the back button's view, so the current path is shown on
        // the control that goes up.
        titleView = (TextView) backButton.findViewById(R.id.scan_title);
        titleView.setText(currentDir.getAbsolutePath());
        getListDelegate().setAdapter(folderAdapter);

    }

    /**
     * The path is read from each checkbox's tag. After a tick, select-all is checked once the
     * selected count reaches the row count, e.g. 4 of 4. After an untick, select-all ends up
     * unchecked, and its listener keeps the remaining selection.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof CheckBox) {
                CheckBox cb = (CheckBox) v;
                String path = (String) cb.getTag();
                if (cb.isChecked()) {
                    folderAdapter.selectPath(path);
                    if (folderAdapter.getSelectedPaths() != null
                            && folderAdapter.getSelectedPaths().size() >= folderAdapter.getCount()) {
                        selectAllBox.setChecked(true);
                    }
                } else {
                    folderAdapter.deselectPath(path);
                    if (selectAllBox != null && selectAllBox.isChecked()) {
                        selectAllBox.setChecked(false);
                    }
                }
            }
        }
    };

    public void setupDelegates() {
        enableTitleDelegate(null);
        enableListDelegate(listListener);
    }

    ListDelegate.ListCallback listListener = new ListDelegate.ListCallback() {
        @Override
        public void onItemClick(ListView l, View v, final int position, long id) {
            // List positions count header rows, so those are subtracted to get the adapter index,
            // e.g. position 3 with one header is item 2.
            int pos = position - getListDelegate().getListView().getHeaderViewsCount();
            String path = (String) folderAdapter.getItem(pos);
            if (!TextUtils.isEmpty(path)) {
                File tempFile = new File(path);
                // Entering a folder resets the list, the selection and the select-all box. It also
                // pushes the index so navigateUp can scroll back to this row.
                if (tempFile.isDirectory()) {
                    currentDir = tempFile;
                    File[] files = currentDir.listFiles();
                    folderAdapter.clear();
                    folderAdapter.clearSelection();
                    folderAdapter.setFolderMode(true);
                    selectAllBox.setChecked(false);
                    titleView.setText(currentDir.getAbsolutePath());
                    positionStack.push(pos);
                    // The empty view is shown when the folder has no entries or none pass
                    // isScanCandidate. The list is still sorted and refreshed afterwards.
                    if (files != null && files.length > 0) {
                        boolean show = false;
                        for (File f : files) {
                            if (isScanCandidate(f)) {
                                show = true;
                                folderAdapter.addItem(f.getAbsolutePath());
                            }
                        }
                        if (!show) {
                            setEmptyState(true);
                        }
                    } else {
                        setEmptyState(true);
                    }

                    Collections.sort(folderAdapter.getPaths(), new Comparator() {
                        @Override
                        public int compare(Object first, Object second) {
                            return compareNames((String) first, (String) second);
                        }

                        public int compareNames(String lhsStr, String rhsStr) {
                            return lhsStr.toLowerCase().compareTo(rhsStr.toLowerCase());
                        }
                    });
                    folderAdapter.notifyDataSetChanged();
                } else {
                    // A file row toggles its own checkbox, so tapping the row acts like tapping
                    // the box.
                    v.findViewById(R.id.scan_folder_checkbox).performClick();
                }
            }
        }

        @Override
        public void onMenuItemClick(MenuItem item, int position, View view) {

        }

        @Override
        public void onPositionChanged(int newPosition) {
        }

        @Override
        public boolean onItemLongClick(int position) {
            return false;
        }

    };

    // Goes one folder level up; at the top level the default path list is shown again
    private void navigateUp() {
        // With nothing on the stack, the top list is rebuilt from defaultPaths and the method
        // returns.
        if (positionStack.isEmpty()) {
            folderAdapter.clear();
            folderAdapter.clearSelection();
            folderAdapter.setFolderMode(false);
            selectAllBox.setChecked(false);
            setEmptyState(false);
            titleView.setText("");
            folderAdapter.setPaths(defaultPaths);
            folderAdapter.notifyDataSetChanged();
            return;
        }
        // The pop gives the index of the row tapped to enter the current folder. Take a stack of
        // [2, 5]: popping 5 leaves [2], so the parent is listed and row 5 is scrolled to. Take a
        // stack of [2]: popping 2 empties it, and the final block shows defaultPaths instead.
        final int position = positionStack.pop();
        if (!positionStack.isEmpty()) {
            // getParentFile is null at the filesystem root, and then nothing here changes beyond
            // the pop.
            File file = currentDir.getParentFile();
            if (file != null) {

                currentDir = file;
                titleView.setText(currentDir.getAbsolutePath());
                File[] files = currentDir.listFiles();
                folderAdapter.clear();
                folderAdapter.clearSelection();
                folderAdapter.setFolderMode(true);
                selectAllBox.setChecked(false);
                setEmptyState(false);
                if (files != null) {
                    for (File f : files) {
                        if (isScanCandidate(f)) {
                            folderAdapter.addItem(f.getAbsolutePath());
                        }
                    }
                }

                Collections.sort(folderAdapter.getPaths(), new Comparator() {
                    @Override
                    public int compare(Object first, Object second) {
                        return compareNames((String) first, (String) second);
                    }

                    public int compareNames(String lhsStr, String rhsStr) {
                        return lhsStr.toLowerCase().compareTo(rhsStr.toLowerCase());
                    }
                });
                folderAdapter.notifyDataSetChanged();

                // Posted so the selection is applied after the list has taken the new data; header
                // rows are added back to the adapter index.
                getListDelegate().getListView().post(new Runnable() {
                    @Override
                    public void run() {
                        getListDelegate().getListView().setSelection(
                                position + getListDelegate().getListView().getHeaderViewsCount());
                    }
                });
            }
        }
        // Reached after popping the last entry, that is, when leaving the first nested folder for
        // the default list.
        if (positionStack.isEmpty()) {
            folderAdapter.clear();
            folderAdapter.clearSelection();
            folderAdapter.setFolderMode(false);
            selectAllBox.setChecked(false);
            setEmptyState(false);
            titleView.setText("");
            folderAdapter.setPaths(defaultPaths);
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the no-music text for the bottom bar, so an empty folder hides the add controls.
     */
    private void setEmptyState(boolean flag) {
        View noMusic = findViewById(R.id.no_music_text);
        View bar = findViewById(R.id.bottom_bar);
        if (flag) {
            noMusic.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
        } else {
            noMusic.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Folders whose name starts with a dot are skipped, and all other folders pass so they can be
     * entered. Files pass only with one of the listed audio extensions, matched
     * case-insensitively, e.g. Song.FLAC.
     */
    private boolean isScanCandidate(File file) {
        String lowerCase = file.getName().toLowerCase();
        if (file.isDirectory() && file.getName().startsWith(".")) {
            return false;
        }

        if (file.isDirectory() || // isDirectory, go ahead and scan
                lowerCase.endsWith(".mp3") || lowerCase.endsWith(".m4a") || lowerCase.endsWith(".wma")
                || lowerCase.endsWith(".ogg") || lowerCase.endsWith(".aac") || lowerCase.endsWith(".wav")
                || lowerCase.endsWith(".ape") || lowerCase.endsWith(".flac")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Inside a nested folder, back climbs one level and is consumed. At the top it
                // falls through to default handling.
                if (!positionStack.isEmpty()) {
                    navigateUp();
                    return true;
                }

            }
                return super.onKeyDown(keyCode, event);
            // The menu key is consumed, so no options menu opens.
            case KeyEvent.KEYCODE_MENU: {
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
