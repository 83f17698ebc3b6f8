package com.zaltatro.ultimatetv.framework.entity;

/**
 * What the cache layer hands the player for one song: the download engine's stream (a native
 * pointer, 0 when none was made), whether it reads a local file, and that file's path.
 * The no-argument form means no stream could even be asked for.
 */
public class StreamResult {

    private final boolean valid;
    private final long streamPtr;
    private final boolean localStream;
    private final String path;

    public StreamResult() {
        this.valid = false;
        this.streamPtr = 0;
        this.localStream = false;
        this.path = null;
    }

    public StreamResult(long streamPtr, boolean localStream, String path) {
        this.valid = true;
        this.streamPtr = streamPtr;
        this.localStream = localStream;
        this.path = path;
    }

    /** A stream was asked for (song and file were known). */
    public boolean isValid() {
        return valid;
    }

    /** The engine made a stream. */
    public boolean isStreamValid() {
        return streamPtr != 0;
    }

    public long getStreamPtr() {
        return streamPtr;
    }

    public boolean isLocalStream() {
        return localStream;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "StreamResult{valid=" + valid + ", streamPtr=" + streamPtr + ", localStream=" + localStream + ", path='" + path + "'}";
    }
}
