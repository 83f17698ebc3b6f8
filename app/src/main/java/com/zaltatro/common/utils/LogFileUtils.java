/*
 * Copies a log file into a folder and deletes a file by path for the log upload. Both steps report
 * failure as false rather than throwing.
 */
package com.zaltatro.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File steps of the log upload. */
public class LogFileUtils {

    /** Copies the file into folder under its own name; false when it could not. */
    public static boolean copyToFolder(String path, String folder) {
        File src = new File(path);
        File dir = new File(folder);
        // Stops early when the source is not a regular file, such as a missing path or a folder,
        // or when the target folder is absent and mkdirs can't create it or its parents.
        if (!src.isFile() || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        // The copy keeps the source's file name and overwrites a file of that name in the folder.
        // Both streams close even when a read or write throws.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(new File(dir, src.getName()))) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop. Only the n bytes just read are
            // written, so a short last chunk adds no stale bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            KGLog.e("LogFileUtils", "copy failed: " + e);
            return false;
        }
    }

    public static boolean delete(String path) {
        File file = new File(path);
        // Returns false both for a missing path and for a delete that failed.
        return file.exists() && file.delete();
    }
}
