/*
 * Turns a typed folder name into a subfolder of the shown folder, then shows that subfolder.
 */
package com.zaltatro.playerHD.activity;

import java.io.File;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.widget.PathChangeListener;

/** A folder name was confirmed: the folder is made in the shown folder, which is then listed again. */
class FolderPathChangeListener implements PathChangeListener {

    private final CustomDownloadedPathActivity activity;

    FolderPathChangeListener(CustomDownloadedPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPathChanged(String name) {
        // Rejecting "/" keeps the name a single child of currentPath rather than a nested path.
        if (name == null || name.length() == 0 || name.contains("/")) {
            activity.showMessageRes(R.string.hdact_invalid_folder);
            return;
        }
        File folder = new File(activity.currentPath, name);
        // An existing folder is accepted as it is; mkdirs runs only when the folder is missing,
        // and its failure stops here. For example, currentPath /sdcard/Music with the name Rock
        // opens /sdcard/Music/Rock.
        if (!folder.exists() && !folder.mkdirs()) {
            activity.showMessageRes(R.string.hdact_folder_failed);
            return;
        }
        CustomDownloadedPathActivity.accessShowFolder(activity, folder.getAbsolutePath());
    }
}
