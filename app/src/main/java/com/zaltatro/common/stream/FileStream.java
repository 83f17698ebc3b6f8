/*
 * Wraps a native stream handle for one path: a plain file stream, or a network file stream when
 * mobile is true. The path is kept for lookups, and the update calls reach native code only while
 * the base handle is nonzero.
 */
package com.zaltatro.common.stream;

public class FileStream extends StreamBase {
    protected String _path;

    public FileStream(String strFileName) {
        _cid = n_createFileStream(strFileName);
        _path = strFileName;
    }

    public FileStream(String strFileName, boolean mobile) {
        _cid = (mobile ? n_createNetFileStream(strFileName) : n_createFileStream(strFileName));
        _path = strFileName;
    }

    public boolean isSameFilePath(String path) {
        // Exact string comparison, so two different spellings of the same file compare unequal.
        return _path.equals(path);
    }

    public void updateNetFileStreamProgress(long remoteSize, long downloadSize) {
        if (_cid != 0L) {
            n_updateNetFileStreamProgress(remoteSize, downloadSize);
        }
    }

    public void updateNetFileStreamPath(String path) {
        if (_cid != 0L) {
            n_updateNetFileStreamPath(path);
        }
    }

    public String getFilePath() {
        return _path;
    }

    private native long n_createFileStream(String path);

    private native long n_createNetFileStream(String path);

    private native void n_updateNetFileStreamProgress(long remoteSize, long downloadSize);

    private native void n_updateNetFileStreamPath(String filePath);
}
