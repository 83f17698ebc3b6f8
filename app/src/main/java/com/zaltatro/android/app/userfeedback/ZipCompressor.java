package com.zaltatro.android.app.userfeedback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the files of a folder (not its subfolders) into a zip file; the zip itself is left out
 * when it lies in that folder.
 */
public class ZipCompressor {

    /** True when the zip was written. */
    public boolean zip(String srcDir, String zipPath) {
        File zipFile = new File(zipPath);
        File[] files = new File(srcDir).listFiles();
        if (files == null) {
            return false;
        }
        byte[] buf = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File f : files) {
                if (!f.isFile() || f.getAbsolutePath().equals(zipFile.getAbsolutePath())) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            zipFile.delete();
            return false;
        }
    }
}
