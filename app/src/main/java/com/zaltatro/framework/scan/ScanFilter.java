package com.zaltatro.framework.scan;

import android.text.TextUtils;

import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.common.scan.AudioInfo;
import com.zaltatro.common.exit.AppContextHolder;

import java.io.File;
import java.util.HashSet;

/**
 * The scan filter (KGSongScanner, when the scan runs with filtering on): tells for one audio file
 * whether it is left out (a file inside one of the folders the user filters out), or stored under
 * the title of its tag, or buffered as usual.
 */
public class ScanFilter {

    /** Buffered as usual: the name comes from the file name. */
    public static final int TYPE_NONE = 0;
    /** Left out of the scan. */
    public static final int TYPE_SKIP = 1;
    /** Stored under the title of its tag (by a scanner that queues every file, the tablet's). */
    public static final int TYPE_TAG_NAME = 2;

    private static volatile ScanFilter instance;

    public static ScanFilter getInstance() {
        if (instance == null) {
            synchronized (ScanFilter.class) {
                if (instance == null) {
                    instance = new ScanFilter();
                }
            }
        }
        return instance;
    }

    /** 1: skip the file; 2: store it under its tag title; 0: buffer it as usual. */
    public int getFilterType(String path, AudioInfo audioInfo) {
        if (isInFilterFolder(path)) {
            return TYPE_SKIP;
        }
        if (audioInfo != null && !TextUtils.isEmpty(audioInfo.getTitle()) && !TextUtils.isEmpty(audioInfo.getTitle().trim())) {
            return TYPE_TAG_NAME;
        }
        return TYPE_NONE;
    }

    private boolean isInFilterFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        HashSet<String> folders = CommonActionHelper.getFilterFolders(AppContextHolder.getInstance().getContext());
        File parent = new File(path).getParentFile();
        while (parent != null) {
            String dir = parent.getAbsolutePath();
            if (folders.contains(dir) || folders.contains(dir + "/")) {
                return true;
            }
            parent = parent.getParentFile();
        }
        return false;
    }
}
