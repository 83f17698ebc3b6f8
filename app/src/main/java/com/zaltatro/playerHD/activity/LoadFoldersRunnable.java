/*
 * Scans the top level of external storage for a visible directory, then on the UI thread enables
 * or disables the folder scan button to match.
 */
package com.zaltatro.playerHD.activity;

import android.os.Environment;
import android.view.View;

import com.zaltatro.playerHD.R;

import java.io.File;

/**
 * Looks whether the storage holds any folder to pick; the folder scan button is enabled only
 * when it does.
 */
class LoadFoldersRunnable implements Runnable {

    private final ScanTypeActivity activity;

    LoadFoldersRunnable(ScanTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean hasFolder = false;
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        // listFiles gives null when the storage can't be listed, which leaves the button disabled.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    hasFolder = true;
                    break;
                }
            }
        }
        final boolean enabled = hasFolder;
        // The view is touched only on the UI thread, and the button may be absent from the layout,
        // hence the null check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View button = activity.findViewById(R.id.btn_scan_folder);
                if (button != null) {
                    button.setEnabled(enabled);
                }
            }
        });
    }
}
