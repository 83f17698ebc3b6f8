package com.zaltatro.framework.database.backup;

import android.content.Context;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileUtils;

import java.io.File;

/**
 * Copies the app's databases (every file of its databases folder) to the backup folder before
 * an upgrade or on exit, so a broken upgrade leaves a copy behind.
 */
public class DatabaseBackup {

    private final Context context;

    public DatabaseBackup(Context context) {
        this.context = context;
    }

    /** Copies each database file; false when one of them could not be copied. */
    public boolean backup() {
        File dir = context.getDatabasePath("backup").getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return true;
        }
        boolean ok = true;
        for (File f : files) {
            if (f.isFile()) {
                ok &= FileUtils.copyFile(f.getAbsolutePath(), PathConstants.BACKUP_DATABASE_PATH + f.getName());
            }
        }
        return ok;
    }

    /** Removes the copies made by backup. */
    public static void deleteBackupFiles(Context context) {
        FileUtils.clearDirectory(PathConstants.BACKUP_DATABASE_PATH);
    }
}
