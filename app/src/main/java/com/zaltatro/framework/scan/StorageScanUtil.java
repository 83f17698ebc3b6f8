package com.zaltatro.framework.scan;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Storage roots the scan looks at; every path ends with '/'.
 * index 0 = the primary (built-in) storage; index 1 = every storage root, removable ones included.
 */
public class StorageScanUtil {

    private static final String STORAGE_DIR = "/storage";

    public static List<HashSet<String>> getStoragePathSets() {
        HashSet<String> primary = new HashSet<String>();
        HashSet<String> all = new HashSet<String>();
        File primaryDir = Environment.getExternalStorageDirectory();
        if (primaryDir != null) {
            String path = withSlash(primaryDir.getAbsolutePath());
            primary.add(path);
            all.add(path);
        }
        File[] volumes = new File(STORAGE_DIR).listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                String name = volume.getName();
                // "emulated" and "self" only lead to the primary storage again
                if (volume.isDirectory() && volume.canRead() && !"emulated".equals(name) && !"self".equals(name)) {
                    all.add(withSlash(volume.getAbsolutePath()));
                }
            }
        }
        List<HashSet<String>> sets = new ArrayList<HashSet<String>>(2);
        sets.add(primary);
        sets.add(all);
        return sets;
    }

    private static String withSlash(String path) {
        return path.endsWith("/") ? path : path + "/";
    }
}
