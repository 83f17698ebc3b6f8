package buffer;

import com.zaltatro.common.player.upstream.HttpDataSource;

/**
 * The byte buffer between the HTTP data source's fetch thread and its reader. Positions count from
 * the last reset; as long as less than the capacity has been written nothing is overwritten, so the
 * reader may move back. States: 0 idle, 1 filling, 2 all data written, 3 failed.
 */
public class RingBuffer {
    private static final int DEFAULT_CAPACITY = 8 * 1024 * 1024;

    private final byte[] data;
    private long writeIndex;
    private long readIndex;
    private volatile int state;
    private volatile HttpDataSource.HttpDataSourceException exception;

    public RingBuffer() {
        data = new byte[DEFAULT_CAPACITY];
    }

    public int getCapacity() {
        return data.length;
    }

    public synchronized void reset() {
        writeIndex = 0;
        readIndex = 0;
        state = 0;
        exception = null;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public HttpDataSource.HttpDataSourceException getException() {
        return exception;
    }

    public void setException(HttpDataSource.HttpDataSourceException exception) {
        this.exception = exception;
    }

    public synchronized int availableReadSize() {
        return (int) (writeIndex - readIndex);
    }

    public synchronized int availableWriteSize() {
        return data.length - availableReadSize();
    }

    /** Appends length bytes of src; false when they don't fit. */
    public synchronized boolean write(byte[] src, int length) {
        if (length > availableWriteSize()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            data[(int) ((writeIndex + i) % data.length)] = src[i];
        }
        writeIndex += length;
        return true;
    }

    /** Takes length bytes into dst from index 0; false when fewer are there. */
    public synchronized boolean read(byte[] dst, int length) {
        if (length > availableReadSize() || length > dst.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            dst[i] = data[(int) ((readIndex + i) % data.length)];
        }
        readIndex += length;
        return true;
    }

    /** Sets the read position (counted from the last reset), within what was written. */
    public synchronized void moveReadIndex(long position) {
        readIndex = Math.max(writeIndex - data.length, Math.min(position, writeIndex));
    }
}
