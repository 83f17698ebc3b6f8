/*
 * Singleton file helper on top of BaseFileUtils that deletes files and reads whole files into
 * memory, reporting bad paths through the inherited onInvalidPath hook. readBytes calls fileExists
 * first, so empty paths are rejected there, while deleteFile checks only for null.
 */
package com.zaltatro.common.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Comparator;

public class FileUtils2 extends BaseFileUtils {

    /**
     * volatile makes the double-checked getInstance publish a fully constructed instance to other
     * threads.
     */
    private static volatile FileUtils2 instance;

    public static FileUtils2 getInstance() {
        if (instance == null) {
            synchronized (FileUtils2.class) {
                if (instance == null) {
                    instance = new FileUtils2();
                }
            }
        }
        return instance;
    }

    private FileUtils2() {
    }

    private static class LastModifiedComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            File a = (File) o1;
            File b = (File) o2;
            long r = a.lastModified() - b.lastModified();
            if (r > 0) {
                return 1;
            }
            if (r == 0) {
                return 0;
            }
            return -1;
        }

        public boolean equals(Object obj) {
            return true;
        }

        public int hashCode() {
            return 0;
        }
    }

    public boolean deleteFile(String filePath) {
        // A null path is reported to onInvalidPath and treated as a failed delete, while an empty
        // path is not checked here and simply fails the exists test.
        if (filePath == null) {
            onInvalidPath(filePath);
            return false;
        }
        File file = new AppFile(filePath);
        if (!file.exists()) {
            return false;
        }
        // Any exception thrown by FileUtils.deleteFile is swallowed and reported as false.
        try {
            FileUtils.deleteFile(file);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public byte[] readBytes(String filePath) {
        byte[] bt = null;
        if (filePath == null) {
            onInvalidPath(filePath);
            return null;
        }
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            // A missing file returns null just like a read error, so callers cannot tell the two
            // apart.
            if (!fileExists(filePath)) {
                return null;
            }
            in = new BufferedInputStream(new FileInputStream(filePath));
            out = new ByteArrayOutputStream();
            // Copies one byte per read call, with the BufferedInputStream keeping this from
            // reaching the file for every byte, and -1 marks end of file.
            for (int i = in.read(); i != -1; i = in.read()) {
                out.write(i);
            }
            in.close();
            bt = out.toByteArray();
        } catch (Exception e3) {
            // read failure: fall through and return null
        } finally {
            // Both streams are closed here whatever happened above, and a failure while closing is
            // uploaded but does not discard bytes already collected in bt.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                KGLog.uploadException(e2);
            }
        }
        return bt;
    }

    public boolean fileExists(String filePath) {
        if (filePath == null || filePath.length() < 1) {
            onInvalidPath(filePath);
            return false;
        } else if (!new AppFile(filePath).exists()) {
            return false;
        } else {
            return true;
        }
    }
}
