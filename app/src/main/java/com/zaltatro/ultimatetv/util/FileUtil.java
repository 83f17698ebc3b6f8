/*
 * Static helpers over file paths report failure with false, 0 or "" rather than exceptions; IO
 * errors are logged through KGLog.printStackTrace. The three writers share createOrExistsFile to
 * prepare the target, copy to stream bytes, and closeIO to release every stream, even after a
 * failure.
 */
package com.zaltatro.ultimatetv.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * File helpers of the SDK.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /** Extension of a file that was downloaded encrypted. */
    public static final String ENCRYPT_DOWNLOAD_EXT = ".enc";

    /**
     * An empty path counts as missing. A folder counts as existing.
     */
    public static boolean isExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return isExist(path);
    }

    public static boolean isFileExist(String path) {
        return isExist(path);
    }

    /**
     * Unlike isExist, this is false for a folder.
     */
    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static long getSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    public static boolean deleteFile(String path) {
        return deleteFile(path, false);
    }

    /** Deletes a file or folder; with onlyChildren a folder itself stays. */
    public static boolean deleteFile(String path, boolean onlyChildren) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path), onlyChildren);
    }

    public static boolean deleteFile(File file) {
        return deleteFile(file, false);
    }

    /**
     * Children are removed first, because File.delete fails on a folder that isn't empty. Failures
     * among the children are ignored: the result is that of the last delete, or true with
     * onlyChildren even if some children remain.
     */
    private static boolean deleteFile(File file, boolean onlyChildren) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // listFiles answers null when the folder can't be listed, which leaves the folder in
            // place.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, false);
                }
            }
            if (onlyChildren) {
                return true;
            }
        }
        return file.delete();
    }

    public static boolean rename(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        File dst = new File(to);
        if (!src.exists()) {
            return false;
        }
        // With the same path on both sides, returning early keeps the delete below from removing
        // the source itself.
        if (src.getAbsoluteFile().equals(dst.getAbsoluteFile())) {
            return true;
        }
        if (dst.exists()) {
            // renameTo behaves differently across platforms when the target exists, so the target
            // is cleared first; the result of that delete is not checked.
            dst.delete();
        }
        return src.renameTo(dst);
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        // A folder already at this path answers false, so writers won't try to open it as a file.
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            KGLog.printStackTrace(TAG, e);
            return false;
        }
    }

    public static boolean writeFile(String path, byte[] data) {
        if (path == null || data == null) {
            return false;
        }
        File file = new File(path);
        if (!createOrExistsFile(file)) {
            return false;
        }
        OutputStream os = null;
        try {
            // FileOutputStream truncates, so old contents longer than data don't survive.
            os = new FileOutputStream(file);
            os.write(data);
            os.flush();
            return true;
        } catch (IOException e) {
            KGLog.printStackTrace(TAG, e);
            return false;
        } finally {
            closeIO(os);
        }
    }

    public static boolean writeFile2Disk(String path, ResponseBody body) {
        if (path == null || body == null) {
            return false;
        }
        File file = new File(path);
        if (!createOrExistsFile(file)) {
            return false;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = body.byteStream();
            os = new FileOutputStream(file);
            copy(is, os);
            // If the copy fails midway, the partly written file stays on disk.
            return true;
        } catch (IOException e) {
            KGLog.printStackTrace(TAG, e);
            return false;
        } finally {
            closeIO(is, os);
        }
    }

    public static boolean copyFile(String from, String to) {
        // isExist also accepts a folder; that makes FileInputStream throw, which is logged, and
        // the method answers false.
        if (!isExist(from) || to == null) {
            return false;
        }
        File dst = new File(to);
        if (!createOrExistsFile(dst)) {
            return false;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(from);
            os = new FileOutputStream(dst);
            copy(is, os);
            return true;
        } catch (IOException e) {
            KGLog.printStackTrace(TAG, e);
            return false;
        } finally {
            closeIO(is, os);
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        // Reads in 8 KB chunks until read reports -1 at end of stream.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        os.flush();
    }

    /** Extension of the path without the dot, "" when none. */
    public static String getExtName(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the file name is searched, so a dot in a folder name is ignored: "x.tar.gz" gives
        // "gz", and ".nomedia" gives "nomedia".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getFileNameWithoutExt(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole, so ".nomedia" stays ".nomedia", whereas
        // getExtName reads it as an extension.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Whether the file at path is an existing file that was downloaded encrypted. */
    public static boolean isRealEncryptedFile(String path) {
        return path != null && path.endsWith(ENCRYPT_DOWNLOAD_EXT) && isFile(path);
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            // A failing close is swallowed so the remaining streams still get closed.
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
