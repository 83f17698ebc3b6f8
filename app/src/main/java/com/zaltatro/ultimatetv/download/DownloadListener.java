/*
 * Callbacks the downloaders in this package fire as a download starts, progresses, succeeds, fails
 * or is cancelled.
 */
package com.zaltatro.ultimatetv.download;

public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onSuccess(String filePath);

    void onFailure(String errorMsg);

    void onCancel();
}
