/*
 * Owns a native handle in _cid, where zero means no stream. destoryStream releases it once and
 * zeroes it, so a repeated call or the later finalize does nothing.
 */
package com.zaltatro.common.stream;

public class StreamBase {
    protected long _cid;

    protected void finalize() {
        destoryStream();
    }

    public void destoryStream() {
        if (_cid != 0L) {
            n_delete();
            _cid = 0L;
        }
    }

    public long cid() {
        return _cid;
    }

    public void setCid(long cid) {
        _cid = cid;
    }

    public int isEof() {
        return n_isEof();
    }

    public int getErrorCode() {
        return n_getErrorCode();
    }

    protected native void n_delete();

    protected native int n_getErrorCode();

    protected native int n_isEof();

    protected StreamBase() {
    }
}
