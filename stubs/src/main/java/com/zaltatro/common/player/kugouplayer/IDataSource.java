// Stand-in for the native player engine's IDataSource: a custom source the engine reads from.
// The stand-in PlayController reads it through android.media.MediaDataSource.
package com.zaltatro.common.player.kugouplayer;

public interface IDataSource {
    /** Reads up to size bytes at position into buffer; returns the count, or -1 at the end. */
    int readAt(long position, byte[] buffer, int offset, int size);

    /** Total size in bytes, or -1 when unknown. */
    long getSize();

    void close();
}
