/*
 * Wraps java.io file work in path-based calls that turn empty paths, missing files and
 * IOExceptions into false, 0, "" or null, logging failures through KGLog instead of throwing.
 * Creating and writing first make any missing parent folders. Folders are deleted depth first
 * through deleteRecursively, because File.delete removes only empty folders. Reads funnel through
 * readBytes and readStream, and copies through copyStreamToFile. A downloaded m4a can be marked
 * with its song's 32-hex-digit hash appended at its end: saveAsM4a writes that tail and
 * getM4aFileHash reads it back, which lets saveAsM4a refuse to mark a file twice.
 */
package com.zaltatro.common.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * File helpers. Modes of the create* methods: 0 keeps an existing file or folder, 1 replaces it.
 * Mode of deleteFileWithMode: 1 deletes the file, 2 also the folder's content, 3 both.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    public static final int MODE_KEEP = 0;
    public static final int MODE_REPLACE = 1;

    /** Bytes a downloaded m4a carries after its audio: its 32-hex-digit hash (see getM4aFileHash). */
    public static final int m4aExtraSize = 32;

    // ---- exists ----

    public static boolean exists(String path) {
        // True for folders as well; isFileExist below needs a regular file, so it is false for
        // folders and missing paths.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    public static boolean isFolderExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean isDirectoryPath(String path) {
        return isFolderExist(path);
    }

    /** A folder path that can be scanned: an existing, readable folder. */
    public static boolean isValidFolderPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        // canRead is checked because listFiles on an unreadable folder returns null.
        return f.isDirectory() && f.canRead();
    }

    public static File getExistingFile(String path) {
        return isFileExist(path) ? new File(path) : null;
    }

    // ---- create ----

    public static boolean createFolder(String path, int mode) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (dir.exists()) {
            // Anything at the path that is not a folder is removed even in MODE_KEEP, since mkdirs
            // cannot make a folder over a file. In MODE_REPLACE an existing folder goes with all
            // its content, so the result is a new, empty folder.
            if (mode == MODE_REPLACE || !dir.isDirectory()) {
                deleteRecursively(dir);
            } else {
                return true;
            }
        }
        // mkdirs also makes missing parents. It returns false if something still exists at the
        // path, e.g. when deleteRecursively could not remove all of it.
        return dir.mkdirs();
    }

    public static boolean createDirectory(String path, int mode) {
        return createFolder(path, mode);
    }

    public static boolean createDir(String path) {
        return createFolder(path, MODE_KEEP);
    }

    public static boolean createFile(String path, int mode) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            // Any mode other than MODE_REPLACE keeps the file and reports success, so mode 2 acts
            // like MODE_KEEP.
            if (mode != MODE_REPLACE) {
                return true;
            }
            // The result of delete is not checked; if it fails, createNewFile below returns false
            // because the file is still there.
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Without the parents, createNewFile throws an IOException, which is logged below.
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            KGLog.e(TAG, "createFile " + path + ": " + e);
            return false;
        }
    }

    public static boolean createFileWithMode(String path, int mode) {
        return createFile(path, mode);
    }

    // ---- delete ----

    public static boolean deleteFile(String path) {
        // Only a file or an empty folder can be removed this way; delete(String) removes folders
        // with their content.
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        // The result is that of deleting the top item. If any child could not be removed, the
        // folder stays and the result is false.
        return f.exists() && deleteRecursively(f);
    }

    public static boolean deleteFileWithMode(File file, int mode) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Bit 2 empties the folder, then bit 1 deletes the folder itself, which can only work
            // once it is empty. Mode 2 empties it and returns false, mode 3 empties and removes
            // it, and mode 1 fails on a folder with content.
            if ((mode & 2) != 0) {
                clearDirectory(file.getAbsolutePath());
            }
            return (mode & 1) != 0 && file.delete();
        }
        // For a plain file only bit 1 counts; mode 2 leaves the file and returns false.
        return (mode & 1) != 0 && file.delete();
    }

    /** Deletes everything inside the folder; the folder stays. */
    public static void clearDirectory(String path) {
        File dir = new File(path);
        // listFiles is null when the path is not a readable folder, so nothing is deleted then.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    private static boolean deleteRecursively(File f) {
        // For a plain file listFiles is null, so the recursion stops and only the delete runs.
        // Children go first because File.delete fails on a non-empty folder.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return f.delete();
    }

    // ---- copy, move ----

    public static boolean copyFile(String from, String to) {
        if (!isFileExist(from)) {
            return false;
        }
        // try-with-resources closes the source stream whatever copyStreamToFile returns.
        try (InputStream in = new FileInputStream(from)) {
            return copyStreamToFile(in, to);
        } catch (IOException e) {
            KGLog.e(TAG, "copyFile " + from + " -> " + to + ": " + e);
            return false;
        }
    }

    /**
     * Does not close the input stream, so the caller keeps owning it. An existing target is
     * truncated and overwritten.
     */
    public static boolean copyStreamToFile(InputStream in, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            KGLog.e(TAG, "copy to " + to + ": " + e);
            return false;
        }
    }

    /**
     * A missing target folder is not created here, so renameTo fails when it does not exist.
     */
    public static boolean renameFile(String from, String to) {
        if (!exists(from)) {
            return false;
        }
        File target = new File(to);
        // Renaming a path to itself counts as success; without this check, the delete below would
        // remove the only copy.
        if (new File(from).getAbsoluteFile().equals(target.getAbsoluteFile())) {
            return true;
        }
        // An existing target is removed first, since renameTo's behaviour with an existing target
        // depends on the platform.
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    public static boolean rename(String from, String to) {
        return renameFile(from, to);
    }

    // ---- read, write ----

    public static boolean writeBytes(String path, byte[] data) {
        return write(path, data, false);
    }

    /** Appends the data to the file. */
    public static boolean writeData(String path, byte[] data) {
        return write(path, data, true);
    }

    public static boolean writeString(String path, String text) {
        // text must not be null, since getBytes is called on it directly.
        return write(path, text.getBytes(Charset.forName("UTF-8")), false);
    }

    private static boolean write(String path, byte[] data, boolean append) {
        File f = new File(path);
        File parent = f.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // append false truncates the file, true adds to its end. Either way a missing file is
        // created.
        try (OutputStream out = new FileOutputStream(f, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            KGLog.e(TAG, "write " + path + ": " + e);
            return false;
        }
    }

    /** Writes the data over the file; null leaves it empty. */
    public static boolean writeFile(String path, byte[] data) {
        return write(path, data == null ? new byte[0] : data, false);
    }

    public static byte[] readFile(String path) {
        return readBytes(path);
    }

    public static byte[] readBytes(String path) {
        if (!isFileExist(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (IOException e) {
            KGLog.e(TAG, "read " + path + ": " + e);
            return null;
        }
    }

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static String readText(String path, String charset) {
        byte[] data = readBytes(path);
        // An unknown charset name throws from Charset.forName rather than giving null.
        return data == null ? null : new String(data, Charset.forName(charset));
    }

    public static String readString(String path) {
        return readText(path, "UTF-8");
    }

    // ---- info ----

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File f = new File(path);
        // Folders and missing paths give 0; getFolderSize sums a folder's files.
        return f.isFile() ? f.length() : 0;
    }

    public static long getFolderSize(String path) {
        return folderSize(new File(path));
    }

    /**
     * Adds file lengths depth first. A file path gives its own length, and an unreadable or
     * missing folder adds 0.
     */
    private static long folderSize(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /** Extension without the dot, lower case; "" when there is none. */
    public static String getExtName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // File.getName keeps only the part after the last separator, so "/a/b.c/song" gives "",
        // "x.tar.gz" gives "gz" and ".nomedia" gives "nomedia".
        return dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
    }

    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent != null ? parent : "";
    }

    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtName(path));
        return type != null ? type : "audio/*";
    }

    public static File[] listFiles(String dir) {
        // listFiles returns null for a missing or unreadable folder; an empty array lets callers
        // loop without a check.
        File[] files = new File(dir).listFiles();
        return files != null ? files : new File[0];
    }

    public static File[] listFiles(String dir, FileFilter filter) {
        File[] files = new File(dir).listFiles(filter);
        return files != null ? files : new File[0];
    }

    /** MD5 of the file's content, 32 lowercase hex digits; "" when it can't be read. */
    public static String getFileHash(String path) {
        if (!isFileExist(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each digest byte becomes two lowercase hex digits, high half first. Masking with
                // 0xF drops the sign of negative bytes, so byte -1 (0xFF) gives "ff", and the 16
                // MD5 bytes give 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            KGLog.e(TAG, "hash " + path + ": " + e);
            return "";
        }
    }

    /**
     * Marks a downloaded m4a as saved by the app: the hash of its song (songId in the song table)
     * is appended as its last m4aExtraSize bytes, the tail getM4aFileHash reads. A file that
     * already carries a hash is left as it is.
     */
    public static boolean saveAsM4a(String path, long songId) {
        if (!isFileExist(path) || getM4aFileHash(path) != null) {
            return false;
        }
        com.zaltatro.android.common.entity.KGMusic music =
                com.zaltatro.framework.database.KGMusicCursorParser.queryMusic(songId);
        String hash = music == null ? null : music.getHash();
        // Only a hash of exactly 32 characters is appended, so the tail getM4aFileHash reads is
        // the whole hash.
        if (hash == null || hash.length() != m4aExtraSize) {
            return false;
        }
        // Append mode puts the hash after the audio without rewriting the file.
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            // Lowercase ASCII takes one byte per character, which keeps the tail exactly
            // m4aExtraSize bytes.
            out.write(hash.toLowerCase().getBytes(Charset.forName("US-ASCII")));
            return true;
        } catch (IOException e) {
            KGLog.e(TAG, "save m4a " + path + ": " + e);
            return false;
        }
    }

    /**
     * The hash an m4a carries as its last m4aExtraSize bytes (32 hex digits, lowercased); null when
     * the file is too short or its tail is not such a hash.
     */
    public static String getM4aFileHash(String path) {
        File file = new File(path);
        // The file must be longer than the tail, so a file of exactly 32 bytes is never read as a
        // hash.
        if (!file.isFile() || file.length() <= m4aExtraSize) {
            return null;
        }
        byte[] tail = new byte[m4aExtraSize];
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "r")) {
            // The last 32 bytes are read, e.g. bytes 968 to 999 of a 1000-byte file.
            raf.seek(file.length() - m4aExtraSize);
            raf.readFully(tail);
        } catch (IOException e) {
            KGLog.e(TAG, "m4a hash " + path + ": " + e);
            return null;
        }
        for (byte b : tail) {
            // Character.digit with radix 16 is -1 for anything but 0-9, a-f and A-F; one such byte
            // means there is no hash.
            if (Character.digit((char) b, 16) < 0) {
                return null;
            }
        }
        // Upper-case digits are accepted and returned lowercased.
        return new String(tail, Charset.forName("US-ASCII")).toLowerCase();
    }
}
