package com.zaltatro.common.module.fm;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The radio module's resources. A build that ships them as assets/fm_resource.zip has them
 * unpacked into the app's files folder ("fm") at start, once; a build without the package has
 * nothing to unpack.
 */
public class FmResourceManager {

    private static final String TAG = "FmResourceManager";
    private static final String PACKAGE = "fm_resource.zip";

    /** True when the resources are in place (unpacked now, earlier, or none shipped). */
    public static synchronized boolean unzipResource() {
        Context context = AppContextHolder.getInstance().getContext();
        File dir = new File(context.getFilesDir(), "fm");
        File done = new File(dir, ".unpacked");
        if (done.exists()) {
            return true;
        }
        InputStream in;
        try {
            in = context.getAssets().open(PACKAGE);
        } catch (IOException e) {
            // no package shipped
            return true;
        }
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return done.createNewFile() || done.exists();
        } catch (IOException e) {
            KGLog.e(TAG, "unzip " + PACKAGE + ": " + e);
            return false;
        }
    }
}
