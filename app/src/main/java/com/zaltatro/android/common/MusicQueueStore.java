/*
 * Persists the play queue as UTF-8 text in a main file under the app's files directory, with a
 * second backup file. saveQueue hands a main file whose content starts with '[' to
 * FileUtils.renameFile to become the backup, then rewrites and syncs the main file. loadQueue
 * reads the main file on a separate thread and switches to the backup when the main text is empty,
 * shorter than 3 characters or not starting with '['. Both paths are fixed in the constructor, and
 * getInstance returns one instance built from the application context.
 */
package com.zaltatro.android.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.AppFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.KGLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class MusicQueueStore {
    private static final String QUEUE_FILE_NAME = "MusicQueue_New";

    private Context context;
    private String queueFilePath;
    private String backupFilePath;

    private static class InstanceHolder {
        /**
         * Built from the application context when getInstance first loads this holder; the
         * constructor is also public, so other instances using the same two files can exist.
         */
        private static MusicQueueStore INSTANCE = new MusicQueueStore(KGCommonApplication.getContext());


        static MusicQueueStore getInstance() {
            return INSTANCE;
        }
    }

    public MusicQueueStore(Context context) {
        this.context = context;
        this.queueFilePath = this.context.getApplicationInfo().dataDir + File.separator + "files" + File.separator + QUEUE_FILE_NAME;
        this.backupFilePath = this.context.getApplicationInfo().dataDir + File.separator + "files" + File.separator + "MusicQueue_New_back";
    }

    /**
     * Returns true for any non-empty path, creating an empty file when none exists; a null or
     * empty path, or an IOException that is reported through KGLog, gives false.
     */
    private boolean ensureFileExists(String path) {
        try {
            if (path != null && path.length() > 0) {
                File file = new AppFile(path);
                if (!file.exists()) {
                    file.createNewFile();
                }
                return true;
            }
        } catch (IOException e) {
            KGLog.uploadException(e);
        }
        return false;
    }

    // Checks that the file starts with a JSON array by reading its first 20 bytes.
    private boolean isFileContentValid(String path) {
        long currentTimeMillis = System.currentTimeMillis();
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r")) {
            // Caps the read at 20 bytes, or the file length if shorter; an empty file reads
            // nothing, gives an empty string and counts as invalid.
            int min = Math.min(20, (int) randomAccessFile.length());
            byte[] head = new byte[min];
            randomAccessFile.read(head, 0, min);
            String content = new String(head, "UTF-8");
            if (KGLog.DEBUG) {
                KGLog.iLF("songPlayerHelper_queue_save", "content:" + content);
            }
            long currentTimeMillis2 = System.currentTimeMillis();
            if (KGLog.DEBUG) {
                KGLog.iLF("songPlayerHelper_queue_save", "isFileContentValid cost time:" + (currentTimeMillis2 - currentTimeMillis));
            }
            // Only the first character is tested, so a multi-byte character split at byte 20
            // cannot change the result.
            return !TextUtils.isEmpty(content) && content.startsWith("[");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes into the one-slot array so the thread started by loadQueue can hand the text back; an
     * exception here is only printed and leaves the slot as last assigned, possibly null.
     */
    private void loadQueueContent(String[] result) {
        try {
            result[0] = readFileText(this.queueFilePath);
            if (KGLog.DEBUG) {
                KGLog.iLF("songPlayerHelper_queue_load", "filepath=" + this.queueFilePath + ",readFile=" + result[0].length() + ",startsWith [ ? " + result[0].startsWith("["));
            }
            // Fall back to the backup file when the main file is not a valid queue
            if (TextUtils.isEmpty(result[0]) || result[0].length() < 3 || !result[0].startsWith("[")) {
                // For example the text [] has length 2 and is replaced by the backup's text; the
                // backup content is returned without the same check.
                result[0] = readFileText(this.backupFilePath);
                if (KGLog.DEBUG) {
                    KGLog.iLF("songPlayerHelper_queue_load", "readBackFile=" + result[0].length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins lines with a single '\n', so a trailing newline is dropped and \r\n endings come back
     * as \n; a null, empty or missing path returns the empty string. A read error is reported and
     * the text read so far is returned, while an IOException from close still propagates.
     */
    private String readFileText(String file) throws IOException {
        BufferedReader br = null;
        StringBuilder fileContent = new StringBuilder();
        if (file != null && file.length() > 0) {
            File fileHandle = new File(file);
            if (fileHandle.exists()) {
                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
                    String line;
                    if ((line = br.readLine()) != null) {
                        fileContent.append(line);
                    }

                    while(line != null) {
                        line = br.readLine();
                        if (line == null) {
                            break;
                        }

                        fileContent.append('\n').append(line);
                    }
                } catch (Exception e) {
                    KGLog.uploadException(e);
                } finally {
                    if (br != null) {
                        br.close();
                    }
                }
            }
        }
        return fileContent.toString();
    }

    // Reads the queue on a worker thread, waiting at most 8 seconds for it.
    @WorkerThread
    public String loadQueue() {
        // A one-element array because the lambda can only capture effectively final locals; the
        // worker thread fills its slot.
        String[] result = new String[1];
        Thread thread = new Thread(() -> loadQueueContent(result));
        thread.start();

        try {
            // After 8000 ms, or on interruption, this returns whatever the slot holds, which is
            // null if the reader has not assigned it yet; the reader thread is not stopped.
            thread.join(8000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result[0];
    }

    /**
     * Returns false only when saveQueue throws, such as an IOException from closing the writer;
     * errors during the write are reported inside saveQueue and still give true here.
     */
    public boolean saveQueueSafely(String value) {
        try {
            saveQueue(value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void saveQueue(String value) throws IOException {
        // A null or empty path makes this false, and the whole save is skipped without an error.
        if (ensureFileExists(this.queueFilePath)) {

            // Keep the last valid queue as a backup before overwriting
            if (isFileContentValid(this.queueFilePath)) {
                // Runs before the FileOutputStream below truncates the main file, so the previous
                // queue survives as the backup; an invalid main file is not renamed and the older
                // backup stays.
                boolean result = FileUtils.renameFile(this.queueFilePath, this.backupFilePath);
                KGLog.iLF("songPlayerHelper_queue_save", "rename=" + result);
            }

            BufferedWriter fos = null;
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(this.queueFilePath);
                fos = new BufferedWriter(new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8));
                fos.write(value);
                // Flushing first moves the buffered characters into the stream, so the sync that
                // follows covers the whole new queue text.
                fos.flush();
                fileOutputStream.getFD().sync();
            } catch (Exception e) {
                KGLog.uploadException(e);
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }

        }
    }

    public static MusicQueueStore getInstance() {
        return InstanceHolder.getInstance();
    }

}
