package com.zaltatro.playerHD.app.mine.download;

import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.entity.DownloadTask;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.util.List;
import java.util.Map;

/**
 * The tablet download manager's list: the phone download list (downloading group above the
 * downloaded one, pinned group header) with the tablet page's calls. A task of the tablet list is
 * in state 6 only while its job waits, so waiting rows read "waiting".
 */
public class DownloadListAdapter extends com.zaltatro.android.download.DownloadListAdapter {

    public DownloadListAdapter(Fragment fragment, List<DownloadTask> downloading, List<DownloadTask> downloaded,
            Map<Long, KGFile> fileMap, ListDelegate.ItemMenuListener menuListener,
            View.OnClickListener clickListener, Menu rowMenu) {
        super(fragment, downloading, downloaded, fileMap, menuListener, clickListener, rowMenu);
        setHasRunningTasks(true);
    }

    /** The downloading group is folded away: its rows leave the list. */
    public void collapseDownloading() {
        clearDownloadingTasks();
    }

    /** New lists; a folded downloading group stays folded. */
    public void refreshData(List<DownloadTask> downloading, List<DownloadTask> downloaded,
            Map<Long, KGFile> fileMap, boolean collapsed) {
        setData(downloading, downloaded, fileMap);
        if (collapsed) {
            collapseDownloading();
        }
    }

    /** The tasks the clear-history button removes: the downloaded ones. */
    public DownloadTask[] getSelectedTasks() {
        return getDownloadedTaskArray();
    }
}
