package com.zaltatro.common.filemanager.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.zaltatro.common.filemanager.FileManager;
import com.zaltatro.common.filemanager.entity.KGFile;

/**
 * Takes the file notices sent to the common service (ACTION_SERVICE_FILE_NOTIFY) on its own
 * thread while the service runs: "path" = a file that changed on disk (its record is forgotten when
 * the file is gone), "reload" = read the file records again, "check" = forget all missing files.
 */
public class FileServiceController {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_RELOAD = "reload";
    public static final String EXTRA_CHECK = "check";

    private static final FileServiceController INSTANCE = new FileServiceController();
    private HandlerThread thread;
    private Handler handler;

    public static FileServiceController getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new HandlerThread("FileServiceController");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    public synchronized void handleNotify(final Bundle extras) {
        if (extras == null || handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileManager manager = FileManager.getInstance();
                String path = extras.getString(EXTRA_PATH);
                if (!TextUtils.isEmpty(path) && !new java.io.File(path).exists()) {
                    KGFile file = manager.getFileByPath(path);
                    if (file != null) {
                        manager.deleteFile(file);
                    }
                }
                if (extras.getBoolean(EXTRA_CHECK)) {
                    manager.checkFiles();
                }
                if (extras.getBoolean(EXTRA_RELOAD)) {
                    manager.reloadFiles();
                }
            }
        });
    }
}
