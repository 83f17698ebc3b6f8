package com.zaltatro.android.dbupdate;

import com.zaltatro.android.dbupdate.task.DbUpdateTask;

/**
 * Runs a database upkeep task off the calling thread, at background priority; no task, no work.
 */
public class DbUpdateLauncher {

    public static void launch(final DbUpdateTask task) {
        if (task == null) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                task.execute();
            }
        }, "DbUpdateLauncher");
        t.start();
    }
}
