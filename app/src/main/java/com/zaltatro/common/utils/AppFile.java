package com.zaltatro.common.utils;

import java.io.File;

/** A file of the app (a plain java.io.File under the app's folders). */
public class AppFile extends File {

    public AppFile(String pathname) {
        super(pathname);
    }

    public AppFile(String parent, String child) {
        super(parent, child);
    }
}
