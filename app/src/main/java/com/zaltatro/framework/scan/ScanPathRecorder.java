package com.zaltatro.framework.scan;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Paths met during one scan, by their real (canonical) path: a file reached a second time through
 * another mount or link is skipped.
 */
public class ScanPathRecorder {

    private final HashMap<String, Integer> seen = new HashMap<String, Integer>();

    public ScanPathRecorder(Context context) {
        // the context is not needed: paths are kept for this scan only
    }

    private static String realPath(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return path;
        }
    }

    public synchronized void recordPath(String path) {
        String key = realPath(path);
        Integer count = seen.get(key);
        seen.put(key, count == null ? 1 : count + 1);
    }

    /** True when the file was already met through another path in this scan. */
    public synchronized boolean shouldSkip(String path) {
        Integer count = seen.get(realPath(path));
        return count != null && count > 1;
    }

    /** Ends the scan: forgets the paths. */
    public synchronized void finish() {
        seen.clear();
    }
}
