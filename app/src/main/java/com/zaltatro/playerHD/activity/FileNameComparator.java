/*
 * Case-insensitive name order for File lists; for example, "abc.mp3" sorts before "ABD.mp3".
 */
package com.zaltatro.playerHD.activity;

import java.io.File;
import java.util.Comparator;

/** Orders files by name, ignoring case. */
class FileNameComparator implements Comparator<File> {

    FileNameComparator(Object owner) {
    }

    @Override
    public int compare(File a, File b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
