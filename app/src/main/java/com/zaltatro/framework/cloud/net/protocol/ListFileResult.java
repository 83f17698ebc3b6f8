package com.zaltatro.framework.cloud.net.protocol;

import java.util.List;

/** The songs of a cloud playlist and the list's version on the server. */
public class ListFileResult {
    private final List<CloudFileItem> files;
    private final int version;

    public ListFileResult(List<CloudFileItem> files, int version) {
        this.files = files;
        this.version = version;
    }

    public List<CloudFileItem> getFiles() {
        return files;
    }

    public int getVersion() {
        return version;
    }
}
