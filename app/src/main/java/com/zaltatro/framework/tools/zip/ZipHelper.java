package com.zaltatro.framework.tools.zip;

import android.content.Context;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;

import java.io.File;

/**
 * Gathers the app's log files for a report: the log is flushed and every file of the log folder
 * is copied into the target folder, which the caller then packs.
 */
public class ZipHelper {

    /** taskId names the report the files are gathered for (only logged). */
    public static void startZipTask(Context context, String targetDir, int taskId) {
        LogUtil.save();
        File[] logs = new File(CommonConstants.LOG_DIR).listFiles();
        if (logs == null) {
            return;
        }
        for (File f : logs) {
            if (f.isFile()) {
                FileUtils.copyFile(f.getAbsolutePath(), targetDir + f.getName());
            }
        }
        LogUtil.debug("ZipHelper", "task " + taskId + ": " + logs.length + " log files to " + targetDir);
    }
}
