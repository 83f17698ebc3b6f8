/*
 * Checks the shown folder, then saves it as the custom download path and closes the screen.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

/** OK on the download folder screen: the shown folder becomes the download folder. */
class FolderOkClickListener implements View.OnClickListener {

    private final CustomDownloadedPathActivity activity;

    FolderOkClickListener(CustomDownloadedPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An invalid folder shows a message and leaves the screen open, with nothing saved.
        if (!CustomDownloadedPathActivity.accessIsValidPath(activity, activity.currentPath)) {
            activity.showMessageRes(R.string.hdact_invalid_folder);
            return;
        }
        AppSettings.setCustomDownloadPath(activity, activity.currentPath);
        activity.finish();
    }
}
