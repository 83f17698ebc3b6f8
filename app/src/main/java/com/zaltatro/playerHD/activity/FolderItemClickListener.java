package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A folder row: on the scan filter screen its checkbox (tag: the path) ticks or unticks the
 * folder; on the download folder screen a tapped row opens that folder.
 */
class FolderItemClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final ScanFilterFolderActivity filterActivity;
    private final CustomDownloadedPathActivity pathActivity;

    FolderItemClickListener(ScanFilterFolderActivity activity) {
        this.filterActivity = activity;
        this.pathActivity = null;
    }

    FolderItemClickListener(CustomDownloadedPathActivity activity) {
        this.filterActivity = null;
        this.pathActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (filterActivity != null && v.getTag() instanceof String) {
            filterActivity.folderAdapter.togglePath((String) v.getTag());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (pathActivity != null && pathActivity.folderPaths != null
                && position >= 0 && position < pathActivity.folderPaths.size()) {
            CustomDownloadedPathActivity.accessShowFolder(pathActivity,
                    String.valueOf(pathActivity.folderPaths.get(position)));
        }
    }
}
