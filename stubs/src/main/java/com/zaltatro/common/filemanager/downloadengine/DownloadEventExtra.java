// Stand-in for the extra data of a download engine report (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine;

/** Extra fields of an engine report: the file key and the URL it was about. */
public class DownloadEventExtra {
    public final String key;
    public final String url;

    public DownloadEventExtra(String key, String url) {
        this.key = key;
        this.url = url;
    }
}
