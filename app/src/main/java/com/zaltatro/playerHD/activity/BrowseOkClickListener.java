package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.view.View;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

import java.util.ArrayList;

/** Done on the folder browser: the ticked folders go back to a caller that asked for them, else they are scanned (scan type 1, with the scan filter as set, as 扫描全部 does). */
class BrowseOkClickListener implements View.OnClickListener {

    private final ScanSelectFoldersActivity activity;

    BrowseOkClickListener(ScanSelectFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> paths = activity.folderAdapter.getSelectedPaths();
        if (paths.isEmpty()) {
            activity.showMessageRes(R.string.hdact_no_folder_selected);
            return;
        }
        if (activity.getCallingActivity() != null) {
            // opened to pick folders: they go back to the caller
            activity.setResult(android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_path", paths));
            activity.finish();
            return;
        }
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putStringArrayListExtra("scan_paths", paths);
        intent.putExtra("use_filter", AppSettings.isScanFilterEnabled(activity));
        intent.putExtra("type", 1);
        activity.startActivity(intent);
        activity.finish();
    }
}
