package com.zaltatro.playerHD.service;

import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.downloader.DownloadTask;
import com.zaltatro.downloader.TaskListener;
import com.zaltatro.framework.download.DownloadRequest;

/**
 * Runs one download of the background service; when it ends it leaves the running tasks, the
 * service's listeners hear its final state and the next waiting request starts.
 */
class TaskRunner extends Thread {

    private final KugouBackgroundService service;
    private final DownloadTask task;
    private final DownloadRequest request;
    private final TaskListener listener;

    TaskRunner(KugouBackgroundService service, DownloadTask task, DownloadRequest request, TaskListener listener) {
        this.service = service;
        this.task = task;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        task.run();
        DownloadInfo info = task.getInfo();
        service.removeTaskEntry(request.getKey());
        service.notifyListeners(info, info.getState() == DownloadInfo.STATE_FAILED ? 1 : 0, 2);
        service.dispatchNext(listener);
    }
}
