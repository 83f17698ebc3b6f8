/*
 * Wraps a native stream pointer so that FileCacheManager2 releases it at most once, even when
 * several threads call release. release and getPtr both lock on the holder. After a release,
 * getPtr returns 0, while equals, asString and isValid still read the raw pointer.
 */
package com.zaltatro.common.player.kgplayer;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.util.KGLog;

public class StreamHolder {
    private static final String TAG = "StreamHolder";
    private long ptr;
    private boolean released = false;

    public StreamHolder(@IntRange(from = -9223372036854775808L) long ptr) {
        this.ptr = ptr;
    }

    public long release() {
        long streamPtr;
        // The check and the setting of released happen under one lock, so only one caller gets the
        // nonzero pointer. The manager call then runs outside the lock.
        synchronized (this) {
            streamPtr = ptr;
            if (released || streamPtr == 0) {
                KGLog.i(TAG, "StreamPtr has released or is 0.");
                return 0;
            }
            released = true;
        }
        if (streamPtr != 0) {
            FileCacheManager2.getInstance().releaseStream(streamPtr);
        }
        return streamPtr;
    }

    public long getPtr() {
        synchronized (this) {
            if (released) {
                KGLog.i(TAG, "StreamPtr has released.");
                return 0;
            }
            return ptr;
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof StreamHolder)) {
            return false;
        }
        // Compares the raw pointers and ignores the released flag, so two holders over the same
        // pointer are equal.
        return this.ptr == ((StreamHolder) obj).ptr;
    }

    public String asString() {
        return ptr + "";
    }

    public boolean isValid() {
        // Reads the raw pointer, so it stays true after release.
        return ptr != 0;
    }

    @Override
    public String toString() {
        return asString();
    }
}
