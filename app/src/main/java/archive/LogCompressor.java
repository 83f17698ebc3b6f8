package archive;

import com.zaltatro.common.utils.KGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs log files into one zip for upload. */
public class LogCompressor {

    /** Zips the files (by name, flat) into zipPath; missing files and folders are skipped. */
    public void zipFiles(List<File> files, String zipPath) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (File file : files) {
                if (file != null && file.isFile() && !file.getAbsolutePath().equals(new File(zipPath).getAbsolutePath())) {
                    add(out, file);
                }
            }
        } catch (IOException e) {
            KGLog.e("LogCompressor", "zip failed: " + e);
        }
    }

    /** Zips the files of folder into zipPath, leaving out those whose name ends with excludedSuffix. */
    public void zipFolder(String folder, String zipPath, String excludedSuffix) {
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return;
        }
        java.util.ArrayList<File> list = new java.util.ArrayList<>();
        for (File file : files) {
            if (excludedSuffix == null || !file.getName().endsWith(excludedSuffix)) {
                list.add(file);
            }
        }
        zipFiles(list, zipPath);
    }

    private static void add(ZipOutputStream out, File file) throws IOException {
        out.putNextEntry(new ZipEntry(file.getName()));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
