package com.zaltatro.playerHD.activity;

import java.io.File;
import java.util.Comparator;

/** Orders paths as a folder list shows them: folders before files, then by name, ignoring case. */
class FolderNameComparator implements Comparator<Object> {

    FolderNameComparator(Object owner) {
    }

    @Override
    public int compare(Object a, Object b) {
        File fa = new File(String.valueOf(a));
        File fb = new File(String.valueOf(b));
        boolean da = fa.isDirectory();
        boolean db = fb.isDirectory();
        if (da != db) {
            return da ? -1 : 1;
        }
        return fa.getName().compareToIgnoreCase(fb.getName());
    }
}
