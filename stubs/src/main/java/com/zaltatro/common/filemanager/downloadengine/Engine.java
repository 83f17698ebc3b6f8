// Stand-in for the download engine core (outside, obfuscated native download engine library).
// Streams are ids handed out for a local file or for a file being downloaded; reads of a download
// wait until its bytes are on disk. The native player stand-in reads streams through here.
package com.zaltatro.common.filemanager.downloadengine;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Engine {

    /** Engine events about files (not used by the HTTP-only stand-in). */
    public interface DownloadListener {
        int b(String[] values, String first, String second, String third, byte[] data);

        void a(String key, int code, String message, long value, DownloadEventExtra extra);
    }

    /** SIM card data for carrier data plans (the engine asks for it; null when none). */
    public interface CardInfo {
    }

    /** Result of the engine's NAT check. */
    public interface NatCheckCallback {
        void onCheckNatResult(boolean success, String ip, int port, int natType);

        void onCheckNatFailed(boolean failed);
    }

    /** The host's callbacks: card info, library loading, encryption checks, state and progress. */
    public interface EngineCallback {
        CardInfo getCardInfo();

        boolean loadDownloadLibrary();

        boolean isRealEncryptedFile(String key);

        void onDownloadStateChanged(String key, DownloadStateInfo downloadStateInfo);

        void onDownloadStatus(String key, DownloadStatusInfo downloadStatusInfo);

        boolean isEncryptedFile(String key);

        void onPeerIDChanged(long peerId);

        void onCachedEncryptKeyChanged(String key);
    }

    /** How long a read of a downloading file waits for its bytes. */
    private static final long READ_WAIT_MS = 30000;

    /** A stream: a file path and, while it is being written, the download that writes it. */
    static final class Stream {
        final String path;
        final DownloadEngine.Job job;

        Stream(String path, DownloadEngine.Job job) {
            this.path = path;
            this.job = job;
        }
    }

    private static final Map<Long, Stream> STREAMS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(0x10000);

    static long addStream(Stream stream) {
        long id = NEXT_ID.incrementAndGet();
        STREAMS.put(id, stream);
        return id;
    }

    static void removeStream(long streamPtr) {
        STREAMS.remove(streamPtr);
    }

    public long getStreamLength(long streamPtr) {
        return streamLength(streamPtr);
    }

    public int readStream(long streamPtr, long position, byte[] data) {
        return readStreamAt(streamPtr, position, data, 0, data.length);
    }

    /** Length of a stream: the file's size, or -1 while a download's size is not known. */
    public static long streamLength(long streamPtr) {
        Stream s = STREAMS.get(streamPtr);
        if (s == null) {
            return 0;
        }
        if (s.job != null && !s.job.isFinished()) {
            long total = s.job.getTotalSize();
            return total > 0 ? total : -1;
        }
        return new java.io.File(s.path).length();
    }

    /**
     * Reads up to len bytes at position. Returns the count, 0 at the end, -1 for an unknown or
     * failed stream. A read past the bytes of a running download waits for them.
     */
    public static int readStreamAt(long streamPtr, long position, byte[] buf, int off, int len) {
        Stream s = STREAMS.get(streamPtr);
        if (s == null) {
            return -1;
        }
        if (s.job != null && !s.job.awaitBytes(position + 1, READ_WAIT_MS)) {
            if (s.job.isFailed()) {
                return -1;
            }
        }
        try (RandomAccessFile file = new RandomAccessFile(s.path, "r")) {
            long size = file.length();
            if (position >= size) {
                return 0;
            }
            file.seek(position);
            int n = file.read(buf, off, (int) Math.min(len, size - position));
            return Math.max(n, 0);
        } catch (IOException e) {
            return -1;
        }
    }
}
