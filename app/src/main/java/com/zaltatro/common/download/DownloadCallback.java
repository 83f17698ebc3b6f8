package com.zaltatro.common.download;

import com.zaltatro.common.filemanager.downloadengine.entity.DownloadStatistics;
import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * What the common service does when the file manager reports a file's download or holder change.
 */
public interface DownloadCallback {

    void onDownloadFailed(KGFile file, int quality, int[] pathTypes, int errCode, DownloadStatistics stat);

    void onDownloadFinished(KGFile file, int quality, int[] pathTypes, DownloadStatistics stat);

    void onHolderTypeChanged(KGFile file, int[] oldPathTypes, int pathType);

    void onCacheCleared(int sizeType, String[] tempFileKeys, String[] cachedFileKeys);
}
