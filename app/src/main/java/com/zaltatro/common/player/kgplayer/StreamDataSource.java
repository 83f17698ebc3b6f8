/*
 * Supplies media bytes to the Android media framework from a stream read through the download
 * engine. The engine comes from DownloadManager and the stream holder from the given PlayStream,
 * and getSize and readAt turn into engine calls on the holder's pointer. With no holder or a zero
 * pointer, both return 0.
 */
package com.zaltatro.common.player.kgplayer;

import android.media.MediaDataSource;

import androidx.annotation.RequiresApi;

import com.zaltatro.common.filemanager.downloadengine.Engine;
import com.zaltatro.ultimatetv.framework.filemanager.DownloadManager;
import com.zaltatro.ultimatetv.util.KGLog;

import java.io.IOException;

@RequiresApi(api = 23)
public class StreamDataSource extends MediaDataSource {

    private static final String TAG = "KGMediaDataSource";
    private Engine engine = null;
    /**
     * Volatile and copied into a local in each method, so the null check and the engine call see
     * the same holder even if releaseStream runs concurrently.
     */
    private volatile StreamHolder streamHandle = null;

    public StreamDataSource(PlayStream playStream) {
        this.engine = DownloadManager.getInstance().getEngine();
        StreamHolder currentStream = streamHandle;
        if (playStream != null) {
            if (currentStream != null) {
                if (playStream.getStreamPtr() != currentStream.getPtr()) {
                    currentStream.release();
                }
            }
            streamHandle = playStream.getStreamHolder();
        }
    }

    public void releaseStream() {
        if (KGLog.DEBUG) {
            StreamHolder currentStream = streamHandle;
            KGLog.d(TAG, "releaseStreamPtr: " + (currentStream != null ? currentStream.getPtr() : null));
        }
        // Only drops the reference, without calling release on the holder; later getSize and
        // readAt calls then return 0.
        streamHandle = null;
    }

    @Override
    public synchronized void close() throws IOException {
        if (KGLog.DEBUG) {
            StreamHolder currentStream = streamHandle;
            KGLog.d(TAG, "close stream " + (currentStream != null ? currentStream.getPtr() : null));
        }
    }

    @Override
    public long getSize() throws IOException {
        StreamHolder currentStream = streamHandle;
        if (null == engine || null == currentStream || 0 == currentStream.getPtr()) {
            return 0;
        }
        return engine.getStreamLength(currentStream.getPtr());
    }

    @Override
    public synchronized int readAt(long position, byte[] dst, int offset, int size) throws IOException {
        int num = 0;
        StreamHolder currentStream = streamHandle;
        if (null != dst && 0 != dst.length && null != currentStream && 0 != currentStream.getPtr()) {
            // Reads into a scratch buffer of size bytes and copies what was read to dst at offset;
            // size 4096 with 1000 bytes read fills dst[offset..offset+999] and returns 1000.
            byte[] data = new byte[size];

            int nSize = engine.readStream(currentStream.getPtr(), position, data);
            if (nSize < 0) {
                throw new IOException("stream closed or failed");
            } else if (nSize > 0) {
                while (num < nSize) {
                    dst[offset + num] = data[num];
                    num++;
                }
            } else {
                // A zero-byte read is reported as -1, the end-of-stream value that MediaDataSource
                // expects.
                nSize = -1;
            }

            return nSize;
        }

        return 0;
    }
}
