/*
 * Builds a zip of the app's log folder for upload. uploadLogs makes sure the log directory exists
 * and writes a version file when it creates the directory. It then moves any native crash dump
 * into the folder, deletes the previous zip and compresses the folder. When the folder reaches
 * MAX_LOG_SIZE, only the newest files are zipped.
 */
package com.zaltatro.android.auto.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.player.kugouplayer.JniGlobal;
import com.zaltatro.common.utils.AppFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LogFileUtils;
import com.zaltatro.playerHD.R;

import archive.LogCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LogUploadUtil {

    /**
     * Mutable holder for a single fid string, which is null until setFid is called.
     */
    public static class FileIdHolder {
        private String fid;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }
    }

    /**
     * 检查日志目录是否存在且版本号一致
     *
     * @param context 环境
     * @param tempDir 日志目录
     */
    public static void refreshVersionFolder(Context context, String tempDir, int resourceID) {
        // If the path is non-empty and is not a directory, a plain file at that path is deleted so
        // that a folder can be created there. Any exception in this step is swallowed.
        if (!FileUtils.isDirectoryPath(tempDir) && !TextUtils.isEmpty(tempDir)) {
            try {
                File tempFile = new AppFile(tempDir);
                if (tempFile.exists() && !tempFile.isDirectory()) {
                    FileUtils.deleteFileWithMode(tempFile, 3);
                }
            } catch (Exception e) {
            }
        }

        // The version file is written only when the folder has to be created, so an existing
        // folder keeps its earlier .ver file.
        if (!FileUtils.isFolderExist(tempDir)) {
            writeVersionInfo(context, tempDir, resourceID, 1);
        }
    }

    private static void writeFileWithMode(String path, byte[] content, int mode) {
        FileUtils.createFileWithMode(path, mode);
        FileUtils.writeBytes(path, content);
    }

    /**
     * Creates the folder, then writes the integer resource as decimal text into a sibling file
     * named tempDir + ".ver". For example, "/x/log" with a resource value of 5 writes "5" to
     * "/x/log.ver".
     */
    private static void writeVersionInfo(Context context, String tempDir, int idRes, int mode) {
        FileUtils.createFolder(tempDir, 0);
        byte[] buffer = String.valueOf(context.getResources().getInteger(idRes)).getBytes();
        writeFileWithMode(tempDir + ".ver", buffer, 1);
    }

    public static boolean uploadLogs() {
        Context mContext = AppContextHolder.getInstance().getContext();
        final String tempDir = CommonConstants.LOG_DIR;
        refreshVersionFolder(mContext, tempDir, R.integer.feedback);

        // The native dump is copied into the log folder and then deleted at its source, so it is
        // zipped in this run and not picked up again.
        String nativeDmpPath = JniGlobal.nativeGetDmpAbsPath();
        File dmpFile = new File(nativeDmpPath);
        if (dmpFile.exists()) {
            if (KGLog.DEBUG) {
                KGLog.d("makeUploadFile", "nativeDmpPath = " + nativeDmpPath);
            }
            LogFileUtils.copyToFolder(nativeDmpPath, tempDir);
            LogFileUtils.delete(nativeDmpPath);
        }

        // The old zip is removed before compressing, so the file that exists afterwards comes from
        // this run.
        String zipPath = CommonConstants.LOG_ZIP_PATH;
        AppFile file = new AppFile(zipPath);
        if (file.exists()) {
            FileUtils.deleteFile(file);
        }

        zipLogFolder(tempDir, zipPath);

        AppFile zipFile = new AppFile(zipPath);
        if (zipFile.exists()) {
            return false;
        } else {
            if (KGLog.DEBUG) {
                KGLog.i("DEBUG", "附件文件不存在，上传日志文件失败");
            }
            return true;
        }
    }

    /**
     * 20 * 1024 * 1024 = 20971520 bytes; the L suffix makes the value a long.
     */
    static long MAX_LOG_SIZE = 20 * 1024 * 1024L;

    /**
     * Expects tempDir to be an existing directory, because listFiles returns null otherwise. The
     * files are sorted oldest first, then collected from the newest backward. The size is checked
     * before each file is added, so the total can pass the limit by one file. With a 20 MiB limit
     * and newest files of 15, 10 and 5 MiB, the loop takes 15 (total 15), takes 10 (total 25) and
     * then stops.
     */
    static public void zipRecentLogs(String tempDir, String zipPath) {
        File dir = new AppFile(tempDir);
        File[] files = dir.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                // Compares the sign of the long difference instead of casting it to int, so large
                // time gaps cannot overflow into the wrong order.
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            public boolean equals(Object obj) {
                return true;
            }
        });

        // 从最新的文件开始收集，直到总大小超过上限
        List<File> list = new ArrayList<>();
        long totalSize = 0;
        for (int i = files.length - 1; i > -1; i--) {
            if (totalSize > MAX_LOG_SIZE) {
                break;
            }
            list.add(files[i]);
            totalSize = totalSize + files[i].length();
        }

        new LogCompressor().zipFiles(list, zipPath);

    }

    /**
     * Below MAX_LOG_SIZE, the whole folder goes to LogCompressor.zipFolder. At or above the limit,
     * only the newest files up to about the limit are zipped.
     */
    private static void zipLogFolder(String tempDir, String zipPath) {
        long dirSize = FileUtils.getFolderSize(tempDir);
        if (dirSize < MAX_LOG_SIZE) {
            new LogCompressor().zipFolder(CommonConstants.LOG_DIR, zipPath, ".mmap3");
        } else {
            zipRecentLogs(tempDir, zipPath);
        }
    }
}
