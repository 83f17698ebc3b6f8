/*
 * Adapts an HTTP source to the engine's positional reads. Each readAt moves the connection to the
 * requested position, either by seeking or by opening again from there, then reads into a reused
 * buffer and copies the bytes out; the tracked position lets sequential reads go on without a
 * seek. Any IOException marks the source failed, after which reads return -1 and getSize stops
 * trying to open.
 */
package com.zaltatro.common.player.kugouplayer;

import com.zaltatro.common.player.upstream.DataSpec;
import com.zaltatro.common.player.upstream.HttpDataSource;
import com.zaltatro.ultimatetv.util.KGLog;

import java.io.IOException;

/**
 * Hands an HTTP data source to the player engine as an IDataSource: opened on the first access,
 * read in order, and seeked (or opened again) when the engine reads elsewhere.
 */
public class KGHttpDataSource implements IDataSource {
    private static final String TAG = "KGHttpDataSource";

    private final HttpDataSource source;
    private final DataSpec dataSpec;
    private boolean opened;
    private boolean failed;
    private long position;
    private long size = -1;
    private byte[] readBuffer = new byte[0];

    public KGHttpDataSource(HttpDataSource source, DataSpec dataSpec) {
        this.source = source;
        this.dataSpec = dataSpec;
    }

    private void openAt(long pos) throws IOException {
        if (opened) {
            source.close();
            opened = false;
        }
        source.open(pos == 0 ? dataSpec : dataSpec.withPosition(pos));
        opened = true;
        position = pos;
        // The size changes only when a length above 0 is reported, so it keeps an earlier value or
        // stays at -1.
        long length = source.getContentLength();
        if (length > 0) {
            size = length;
        }
    }

    @Override
    public synchronized int readAt(long pos, byte[] buffer, int offset, int len) {
        if (failed || len <= 0) {
            return -1;
        }
        try {
            if (!opened) {
                openAt(pos);
            } else if (pos != position) {
                if (source.seek(pos)) {
                    position = pos;
                } else {
                    openAt(pos);
                }
            }
            // The staging buffer only grows: after a read of 8192 bytes, a later read of 4096
            // reuses it.
            if (readBuffer.length < len) {
                readBuffer = new byte[len];
            }
            int n = source.read(readBuffer, 0, len);
            // A read of zero or fewer bytes is passed on as -1, the end of data.
            if (n <= 0) {
                return -1;
            }
            System.arraycopy(readBuffer, 0, buffer, offset, n);
            position += n;
            return n;
        } catch (IOException e) {
            KGLog.e(TAG, "readAt " + pos + ": " + e);
            failed = true;
            return -1;
        }
    }

    @Override
    public synchronized long getSize() {
        if (!opened && !failed) {
            try {
                // The size is known only after opening, so asking for it opens at 0; a first read
                // elsewhere then seeks or reopens.
                openAt(0);
            } catch (IOException e) {
                KGLog.e(TAG, "getSize: " + e);
                failed = true;
            }
        }
        return size;
    }

    @Override
    public synchronized void close() {
        if (opened) {
            // Cleared before closing, so the source counts as closed even if close throws; a later
            // readAt opens it again at the requested position.
            opened = false;
            try {
                source.close();
            } catch (IOException e) {
                KGLog.e(TAG, "close: " + e);
            }
        }
    }
}
