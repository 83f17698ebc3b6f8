/*
 * Checks reference-counted file ownership in FileManager. One file on disk is held under one key
 * by two holders of different types. It survives the release of either holder and is deleted,
 * along with its record, when the last one releases it.
 */
package com.zaltatro.common.filemanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileManagerTest {

    /** A file stays while a holder keeps it; releasing the last holder deletes it. */
    @Test
    public void fileIsDeletedWhenItsLastHolderLetsGo() throws Exception {
        File onDisk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(onDisk)) {
            out.write(new byte[]{1, 2, 3});
        }
        KGFile file = new KGFile();
        file.setFileUserKey("key-1");
        // The path ties the key to the file on disk, which removeFile deletes once no holder is
        // left.
        file.setFilePath(onDisk.getPath());
        FileHolder download = new FileHolder(FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getValue(), "download");
        FileHolder cache = new FileHolder(FileHolderType.FILE_HOLDER_TYPE_CACHE.getValue(), "cache");
        FileManager manager = FileManager.getInstance();

        // Both holders must be accepted before either is released.
        assertTrue(manager.holdFile(file, download));
        assertTrue(manager.holdFile(file, cache));

        // Releases by key and holder: the cache holder goes, while the download holder still keeps
        // the file and its record.
        manager.removeFile("key-1", cache);
        assertTrue(onDisk.exists());
        assertTrue(manager.isFileExist("key-1"));

        manager.removeFile("key-1", download);
        assertFalse(onDisk.exists());
        // The record goes with the file, so a lookup by the key returns null.
        assertNull(manager.getFileByKey("key-1"));
    }
}
