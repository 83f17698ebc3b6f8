/*
 * Gives the downloader the save path for one request: a file in kugouhd/download under external
 * storage, named by the request's file name.
 */
package com.zaltatro.framework.download;

import android.os.Environment;

import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.downloader.TaskCallback;

import java.io.File;

/** Puts a request's file in the tablet's download folder under the request's file name. */
public class DownloadRequestCallback implements TaskCallback {

    private final DownloadRequest request;

    public DownloadRequestCallback(DownloadRequest request) {
        this.request = request;
    }

    @Override
    public String getSavePath(DownloadInfo info) {
        File dir = new File(Environment.getExternalStorageDirectory(), "kugouhd/download");
        // Without a file name, the key's hash code in decimal names the file. For example, key
        // "abc" gives 96354. This needs a non-null key.
        String name = request.getFileName() != null ? request.getFileName() : String.valueOf(request.getKey().hashCode());
        return new File(dir, name).getAbsolutePath();
    }
}
