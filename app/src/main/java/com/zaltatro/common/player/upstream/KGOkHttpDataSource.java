package com.zaltatro.common.player.upstream;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.api.ProxyHelper;
import com.zaltatro.ultimatetv.api.network.TraceEventListenerFactory;
import com.zaltatro.ultimatetv.util.Assertions;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.Util;

import buffer.RingBuffer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An HTTP data source that delegates to OkHttp and supports cache
 */
@Keep
public class KGOkHttpDataSource extends BaseDataSource implements HttpDataSource {

    /**
     * The hash suffix tells apart log lines from several live instances.
     */
    private final String TAG = "KGOkHttpDataSource" + Integer.toHexString(hashCode());

    private static final int DEFAULT_SEEK_PRELOAD_LENGTH = 2 * 1024 * 1024;

    private static final int LENGTH_UNSET = -1;
    private static final int MIN_READ_LENGTH = 32 * 1024;
    private final Call.Factory callFactory;
    private final RequestProperties requestProperties;
    // ring buffer states: 2 = read finished, 3 = error
    private final RingBuffer ringBuffer;
    private final Lock lock;
    private final Condition conditionWrite;
    private final Condition conditionRead;
    private final WeakReference<ConnectionInterceptor> interceptorRef;
    public static final long TIMEOUT_SETTING = 5000;

    @Nullable
    private String userAgent;
    @Nullable
    private RequestProperties defaultRequestProperties;

    @Nullable
    private Response response;
    private long rangeBytes;
    private static int SEEK_PRELOAD_LENGTH;

    @Nullable
    private InputStream responseByteStream;
    private volatile boolean opened;

    @Nullable
    private DataSpec dataSpec;
    private long bytesToRead;
    private long bytesToSkip;
    private long bytesSkipped;
    private AtomicLong bytesRead;

    private AtomicLong bytesReadFromCache;
    private AtomicLong bytesToReadFromCache;

    private CacheThread cacheThread;
    private boolean isConnecting = false;
    private boolean isRetryQuit = false;
    private boolean isRetrying = false;
    protected boolean needNotRangeRequest = false;
    private int retryCount = 0;

    private static final byte[] SKIP_BUFFER = new byte[4096];

    public KGOkHttpDataSource() {
        super(true);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.eventListenerFactory(new TraceEventListenerFactory());
        interceptorRef = new WeakReference<>(new ConnectionInterceptor());
        callFactory =
                builder.retryOnConnectionFailure(false)
                        .addInterceptor(interceptorRef.get())
                        .readTimeout(TIMEOUT_SETTING, TimeUnit.MILLISECONDS)
                        .connectTimeout(TIMEOUT_SETTING, TimeUnit.MILLISECONDS)
                        .build();

        requestProperties = new RequestProperties();
        ringBuffer = new RingBuffer();
        lock = new ReentrantLock();
        conditionWrite = lock.newCondition();
        conditionRead = lock.newCondition();
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public void clearRequestProperty(String name) {
        Assertions.checkNotNull(name);
        requestProperties.remove(name);
    }

    @Override
    public void close() throws HttpDataSourceException {
        try {
            // The cache thread reads from the response stream, so it is stopped before the
            // connection is closed. The join waits at most one second, then interrupt unblocks a
            // thread still stuck in network I/O.
            if (cacheThread != null) {
                cacheThread.requestStop();
                cacheThread.join(1000);
                cacheThread.interrupt();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        onClose();
        if (opened) {
            opened = false;
            transferEnded();
            closeConnectionQuietly();
        }

        // Clears the fallback mode a retry may have set on the interceptor.
        if (interceptorRef != null && interceptorRef.get() != null) {
            interceptorRef.get().reset();
        }

        // Tells an open still in progress inside retryHttpOpen not to start another attempt.
        if (isRetrying) {
            isRetryQuit = true;
        }
    }

    @Override
    public long getContentLength() {
        if (response == null || response.body() == null) {
            return LENGTH_UNSET;
        }
        // Reports the full resource length rather than the body length. Example: a 10,000,000-byte
        // file opened at 5,000,000 with a 2,097,152 preload has a body of 7,097,152, so this
        // returns 7,097,152 + (5,000,000 - 2,097,152) = 10,000,000.
        return response.body().contentLength() + Math.max(rangeBytes - SEEK_PRELOAD_LENGTH, 0);
    }

    @Override
    public long getContentOffset() {
        // Absolute position of the network read head: where the buffered data starts (the range
        // start, or the position skipped to by hand) plus the bytes the cache thread has fetched.
        return Math.max(rangeBytes - SEEK_PRELOAD_LENGTH, 0) + bytesToSkip + bytesRead.get();
    }

    @Override
    public int getResponseCode() {
        return response == null ? -1 : response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.emptyMap() : response.headers().toMultimap();
    }

    @Nullable
    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public boolean isConnecting() {
        return isConnecting;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "open, dataSpec: " + dataSpec);
        }
        this.dataSpec = dataSpec;
        // The counters are replaced on every open because the cache thread updates them while the
        // caller's thread reads them.
        bytesRead = new AtomicLong(0);
        bytesReadFromCache = new AtomicLong(0);
        bytesSkipped = 0;
        isConnecting = true;
        //初始化cache
        resetCacheBuffer();

        transferInitializing(dataSpec);
        onOpenStart(dataSpec);

        Request request = makeRequest(dataSpec);
        Response response;
        ResponseBody responseBody;
        InputStream inputStream;
        try {
            response = callFactory.newCall(request).execute();
            this.response = response;
            responseBody = Assertions.checkNotNull(response.body());
            inputStream = responseBody.byteStream();
            responseByteStream = inputStream;
        } catch (IOException e) {
            if (KGLog.DEBUG) {
                KGLog.dF(TAG, "open fail [%s] ", e.getMessage());
            }
            long retryRet = retryHttpOpen(dataSpec);
            // A non-negative result means a retry opened successfully and its length is returned
            // instead of throwing.
            if (retryRet >= 0) {
                return retryRet;
            }
            String message = e.getMessage();
            this.isConnecting = false;
            if (message != null
                    && toLowerInvariant(message).matches("cleartext communication.*not permitted.*")) {
                throw new CleartextNotPermittedException(e, dataSpec);
            }
            throw new HttpDataSourceException(
                    "Unable to connect", e, dataSpec, 1);
        }

        int responseCode = response.code();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "open, response: " + response.toString());
            KGLog.d(TAG, "open, response: " + response.headers());
        }
        if (!response.isSuccessful()) {
            if (KGLog.DEBUG) {
                KGLog.dF(TAG, "open fail. code is [%d] ", responseCode);
            }
            long retryRet = retryHttpOpen(dataSpec);
            if (retryRet >= 0) {
                return retryRet;
            }
            byte[] errorResponseBody;
            try {
                // The error body is read before closeConnectionQuietly(), which drops the stream.
                inputStream = responseBody.byteStream();
                errorResponseBody = Util.toByteArray(inputStream);
            } catch (IOException e) {
                errorResponseBody = Util.EMPTY_BYTE_ARRAY;
            }
            Map<String, List<String>> headers = response.headers().toMultimap();
            closeConnectionQuietly();
            InvalidResponseCodeException cause = new InvalidResponseCodeException(responseCode,
                    response.message(),
                    headers,
                    dataSpec,
                    errorResponseBody);

            // A 416 means the requested range lies past the end of the resource. The cause is
            // chained so callers can tell it apart.
            if (responseCode == 416) {
                cause.initCause(new RangeNotSatisfiedException(0));
            }
            this.isConnecting = false;
            throw cause;
        }

        // reset retry count
        retryCount = 0;

        // If we requested a range starting from a non-zero position and received a 200 rather than a
        // 206, then the server does not support partial requests. We'll need to manually skip to the
        // requested position.
        if (needNotRangeRequest) {
            this.bytesToSkip = dataSpec.position;
        } else {
            // A 200 answer to a non-zero position means the server ignored Range. The stream then
            // starts at 0, so rangeBytes is 0 and the position is skipped by hand.
            this.bytesToSkip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
            if (responseCode == 200 && dataSpec.position != 0) {
                this.rangeBytes = 0;
            } else {
                this.rangeBytes = dataSpec.position;
            }
        }

        // Determine the length of the data to be read, after skipping.
        // The preload only changes on opens whose Range start it did not lower.
        if (dataSpec.position == 0) {
            SEEK_PRELOAD_LENGTH = isFlacAudio(response.body()) ? DEFAULT_SEEK_PRELOAD_LENGTH : 0;
        }
        long bytesToRead;
        if (dataSpec.length != LENGTH_UNSET) {
            bytesToRead = dataSpec.length;
        } else {
            long contentLength = responseBody.contentLength();
            bytesToRead = contentLength != LENGTH_UNSET ? (contentLength - bytesToSkip) : LENGTH_UNSET;
        }
        // The cache serves the preload prefix plus the requested bytes. Example: bytesToRead
        // 1,000,000 with a FLAC preload gives 3,097,152.
        bytesToReadFromCache = new AtomicLong(bytesToRead == LENGTH_UNSET ? LENGTH_UNSET : bytesToRead + SEEK_PRELOAD_LENGTH);//cache 以预加载，读取长度+预加载的长度

        opened = true;
        this.isConnecting = false;
        this.bytesToRead = bytesToRead;
        transferStarted(dataSpec);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "open bytesToRead: " + this.bytesToRead + ", rangeBytes: " + this.rangeBytes);
        }

        startCacheBuffer();

        // Skips the preload prefix so the first read() returns the byte at dataSpec.position. The
        // Range start was lowered by min(position, preload), so this skips the same amount.
        // Example: position 5,000,000 with a 2,097,152 preload skips 2,097,152 bytes; position
        // 1,000 skips 1,000 bytes from a range that starts at 0. When the stream itself skipped to
        // the position, nothing is skipped here.
        long seekLen = bytesToSkip != 0 ? 0 : (dataSpec.position - SEEK_PRELOAD_LENGTH > 0 ? SEEK_PRELOAD_LENGTH : dataSpec.position);
        moveReadIndex(seekLen);
        return bytesToRead;
    }

    protected void onOpenStart(DataSpec dataSpec) throws HttpDataSourceException {

    }

    @Override
    public void setRequestProperty(String name, String value) {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(value);
        requestProperties.set(name, value);
    }

    /**
     * Builds the HTTP request for the specified data.
     */
    private Request makeRequest(DataSpec dataSpec) throws HttpDataSourceException {
        long position = dataSpec.position;
        long length = dataSpec.length;
        HttpUrl uri = getHttpPlayUri(dataSpec);
        // A null URL covers both a spec without URIs and a URI that does not parse.
        if (uri == null) {
            throw new HttpDataSourceException("Malformed URL", dataSpec, 1);
        }
        Request.Builder requestBuilder = new Request.Builder().url(uri);

        Map<String, String> headers = new HashMap<>();
        if (defaultRequestProperties != null) {
            headers.putAll(defaultRequestProperties.getSnapshot());
        }
        // Later maps win on duplicate names: per-request headers override instance properties,
        // which override the defaults.
        headers.putAll(requestProperties.getSnapshot());
        headers.putAll(dataSpec.httpRequestHeaders);

        Set<Map.Entry<String, String>> toSet = headers.entrySet();
        for (Map.Entry<String, String> toEntry : toSet) {
            requestBuilder.header(toEntry.getKey(), toEntry.getValue());
        }

        if (!needNotRangeRequest && (position != 0 || length != LENGTH_UNSET)) {
            // The start is lowered by the preload, clamped at 0. The end stays inclusive at
            // position + length - 1. Example: position 3,000,000, length 1,000,000, preload
            // 2,097,152 gives "bytes=902848-3999999".
            long seekLen = position - SEEK_PRELOAD_LENGTH >= 0 ? position - SEEK_PRELOAD_LENGTH : 0;
            String rangeRequest = "bytes=" + seekLen + "-";
            if (length != LENGTH_UNSET) {
                rangeRequest += (position + length - 1);
            }
            requestBuilder.addHeader("Range", rangeRequest);
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "makeRequest, Range: " + rangeRequest);
            }
        }
        if (userAgent != null) {
            requestBuilder.addHeader("User-Agent", userAgent);
        }

        RequestBody requestBody = null;
        if (dataSpec.httpBody != null) {
            requestBody = RequestBody.create(null, dataSpec.httpBody);
        } else if (dataSpec.httpMethod == 2) {
            requestBody = RequestBody.create(null, Util.EMPTY_BYTE_ARRAY);
        }
        requestBuilder.method(dataSpec.getHttpMethodString(), requestBody);

        Request request = requestBuilder.build();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "makeRequest, request: " + request.toString());
            KGLog.d(TAG, "makeRequest, headers: " + request.headers());
        }
        return request;
    }

    /**
     * Returns current play uri of require data spec.
     *
     * @return Http play uri
     */
    private HttpUrl getHttpPlayUri(DataSpec dataSpec) {
        HttpUrl uri = null;
        if (dataSpec.hasUri()) {
            uri = HttpUrl.parse(ProxyHelper.getUrl(
                    dataSpec.uris[0].toString()));
        }
        return uri;
    }

    private boolean isFlacAudio(ResponseBody body) {
        try {
            MediaType mt = body.contentType();
            // Only audio types whose full media-type string contains "flac" count. Any failure
            // counts as not FLAC.
            if (mt != null && "audio".equals(mt.type())) {
                if (mt.toString().contains("flac")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private long retryHttpOpen(DataSpec dataSpec) {
        if (isRetryQuit) return LENGTH_UNSET;
        try {
            // Stops the cache thread and releases the failed response before opening again.
            close();
            closeConnectionQuietly();
        } catch (HttpDataSourceException e) {
            e.printStackTrace();
            return LENGTH_UNSET;
        }
        retryCount++;
        // Each URI gets at most two attempts: one plain round through the rotated list, then a
        // second round with the interceptor in fallback mode. Example: two URIs allow retry counts
        // 1 to 3.
        if (retryCount >= dataSpec.uris.length * 2) {
            retryCount = 0;
            return LENGTH_UNSET;
        }
        isRetrying = true;
        if (KGLog.DEBUG) {
            KGLog.dF(TAG, "[%s]open fail. retry http open: [%d]", dataSpec.uris[0].toString(), retryCount);
        }
        resetUri(dataSpec);

        // The second round is skipped entirely when the proxy is enabled.
        if (retryCount >= dataSpec.uris.length) {
            if (ProxyHelper.isEnabled()) {
                retryCount = 0;
                return LENGTH_UNSET;
            }

            if (interceptorRef != null && interceptorRef.get() != null) {
                interceptorRef.get().setFallback(true);
            }
        }
        try {
            if (KGLog.DEBUG) {
                KGLog.dF(TAG, "retry http uri: [%s]", dataSpec.uris[0].toString());
            }
            // The close() above sets isRetryQuit when a retry is already under way. Clearing it
            // here means only a close() arriving during this open stops further retries.
            isRetryQuit = false;
            return open(dataSpec);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isRetrying = false;
        }
        return LENGTH_UNSET;
    }

    private void resetUri(DataSpec dataSpec) {
        if (dataSpec.uris.length <= 1) {
            return;
        }
        Uri firstUri = dataSpec.uris[0];
        // Rotates the URI list so the URI that just failed moves to the end and the next one
        // becomes uris[0], the only one makeRequest uses.
        System.arraycopy(dataSpec.uris, 1, dataSpec.uris, 0, dataSpec.uris.length - 1);
        dataSpec.uris[dataSpec.uris.length - 1] = firstUri;
    }

    private void closeConnectionQuietly() {
        if (response != null) {
            try {
                Assertions.checkNotNull(response.body()).close();
            } catch (Exception e) {
                KGLog.e(TAG, "closeConnectionQuietly:" + e);
            }
            response = null;
        }
        responseByteStream = null;
    }

    /**
     * Reads up to {@code length} bytes of data and stores them into {@code buffer}, starting at
     * index {@code offset}.
     * <p>
     * This method blocks until at least one byte of data can be read, the end of the opened range is
     * detected, or an exception is thrown.
     *
     * @param buffer The buffer into which the read data should be stored.
     * @param offset The start offset into {@code buffer} at which data should be written.
     * @param length The maximum number of bytes to read.
     * @return The number of bytes read, or -1 if the end of the opened
     * range is reached.
     * @throws HttpDataSourceException If an error occurs reading from the source.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        return readBufferCached(buffer, offset, length);
    }

    /**
     * Skips any bytes that need skipping. Else does nothing.
     *
     * @throws IOException If an error occurs reading from the input.
     */
    private void skipInternal() throws IOException {
        if (bytesSkipped == bytesToSkip) {
            return;
        }

        while (bytesSkipped != bytesToSkip) {
            int read;
            if (responseByteStream == null) {
                return;
            } else {
                int readLength = (int) Math.min(bytesToSkip - bytesSkipped, SKIP_BUFFER.length);
                read = responseByteStream.read(SKIP_BUFFER, 0, readLength);
                onSkipRead(SKIP_BUFFER, read);
            }

            if (KGLog.DEBUG) {
                KGLog.d(TAG, "skipInternal, read: " + read + ", bytesSkipped: " + bytesSkipped);
            }
            // Lets close() cut a long skip short through the interrupt it sends to the cache
            // thread.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException();
            }
            // The stream ending before the skip target counts as truncated data.
            if (read == -1) {
                throw new EOFException();
            }
            bytesSkipped += read;
            bytesTransferred(read);
        }
    }

    /**
     * Reads up to {@code length} bytes of data and stores them into {@code buffer}, starting at
     * index {@code offset}.
     * <p>
     * This method blocks until at least one byte of data can be read, the end of the opened range is
     * detected, or an exception is thrown.
     *
     * @param buffer The buffer into which the read data should be stored.
     * @param offset The start offset into {@code buffer} at which data should be written.
     * @param readLength The maximum number of bytes to read.
     * @return The number of bytes read, or -1 if the end of the opened
     * range is reached.
     * @throws IOException If an error occurs reading from the input.
     */
    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }

        if (bytesToRead != LENGTH_UNSET) {
            long bytesRemaining = bytesToRead - bytesRead.get();
            if (bytesRemaining == 0) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "readInternal, bytesRemaining == 0, read finish, bytesRead: " + bytesRead.get());
                }
                return -1;
            }
            readLength = (int) Math.min(readLength, bytesRemaining);
        }

        int read = readBuffer(responseByteStream, buffer, readLength, bytesToRead);

        bytesTransferred(read);
        return read;
    }

    /**
     * Loops until readLength bytes are read, so each call blocks for a full chunk unless the
     * stream ends. bytesRead only advances when the loop completes.
     */
    protected int readBuffer(InputStream inputStream, byte[] buffer, int readLength, long bytesToRead) throws IOException {
        int readNum = 0;
        int read = 0;
        while (readNum < readLength && inputStream != null) {
            try {
                read = inputStream.read(buffer, readNum, readLength - readNum);
            } catch (NullPointerException e) {
                e.printStackTrace();
                KGLog.e(TAG, "readBuffer:" + e);
                read = -1;
            }
            if (read == -1) {
                // With a known length, the stream ending early is an error. With an unknown length
                // it is the normal end.
                if (bytesToRead != LENGTH_UNSET) {
                    // End of stream reached having not read sufficient data.
                    throw new EOFException();
                }
                if (readNum == 0) {
                    return -1;
                }
                break;
            }
            readNum += read;
        }
        bytesRead.addAndGet(readNum);
        return readNum;
    }

    /**
     * Producer thread: fetches 32 KiB chunks from the network into the ring buffer and signals
     * readers. It ends the buffer with state 2 at end of data or state 3 with the stored exception
     * on error.
     */
    private class CacheThread extends Thread {
        private final String threadLabel = "CacheThread@" + Integer.toHexString(hashCode());
        private volatile boolean running = true;

        public CacheThread(String name) {
            super(name);
        }

        public void requestStop() {
            KGLog.d(TAG, "stopThread");
            this.running = false;

            lock.lock();
            conditionWrite.signalAll();
            lock.unlock();

            lock.lock();
            conditionRead.signalAll();
            lock.unlock();
        }

        @Override
        public void run() {
            KGLog.d(TAG, threadLabel + " run start.");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            while (running && opened) {
                ringBuffer.setState(1);
                // The thread waits until a reader frees at least one full chunk of space, so a
                // write never has to be split.
                if (ringBuffer.availableWriteSize() < MIN_READ_LENGTH) {
                    try {
                        lock.lock();
                        KGLog.d(TAG, "conditionWrite.await.");
                        conditionWrite.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        KGLog.e(TAG, "startCacheBuffer await interrupt:" + e);
                    } finally {
                        lock.unlock();
                    }
                    continue;
                }
                byte[] declineBuffer = new byte[MIN_READ_LENGTH];
                try {
                    int readLength = readBufferNet(declineBuffer, 0, MIN_READ_LENGTH);
                    // A stop requested during the blocking network read must not write into a
                    // buffer that close() is tearing down.
                    if (!running) {
                        break;
                    }
                    if (readLength > 0) {
                        if (!ringBuffer.write(declineBuffer, readLength)) {
                            if (KGLog.DEBUG) {
                                KGLog.e(TAG, "startCacheBuffer write error, readSize:" + readLength);
                            }
                        }
                        lock.lock();
                        conditionRead.signalAll();
                        lock.unlock();
                    } else {
                        KGLog.i(TAG, "startCacheBuffer read finish");
                        ringBuffer.setState(2);
                        break;
                    }
                } catch (HttpDataSourceException e) {
                    e.printStackTrace();
                    KGLog.e(TAG, "startCacheBuffer dataSource exception:" + e);
                    ringBuffer.setState(3);
                    ringBuffer.setException(e);
                    break;
                }
            }
            lock.lock();
            conditionRead.signalAll();
            lock.unlock();
            KGLog.d(TAG, threadLabel + " run end.");
        }
    }

    private void startCacheBuffer() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startCacheBuffer");
        }
        cacheThread = new CacheThread("KGOkHttpDataSource-cache");
        cacheThread.start();
    }

    /**
     * Consumer side: blocks until readLength bytes are buffered, or the producer has finished or
     * failed. It returns exactly readLength bytes, whatever is left after state 2, or 0.
     */
    private int readBufferCached(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        long bytesRemaining = bytesToReadFromCache.get() - bytesReadFromCache.get();
        if (bytesRemaining == 0) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "readBufferCached, bytesRemaining == 0");
            }
            return -1;
        } else if (bytesToReadFromCache.get() != LENGTH_UNSET) {
            readLength = (int) Math.min(readLength, bytesRemaining);
        }

        int byteReaded = 0;
        while (opened && ringBuffer.availableReadSize() < readLength && ringBuffer.getState() != 2 && ringBuffer.getState() != 3) {
            try {
                lock.lock();
                // Wakes the producer before waiting, in case it is parked on a full buffer.
                conditionWrite.signalAll();
                KGLog.e(TAG, "conditionRead.await.");
                conditionRead.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (KGLog.DEBUG) {
                    KGLog.e(TAG, "readBufferCached :" + e);
                }
            } finally {
                lock.unlock();
            }
        }

        if (ringBuffer.availableReadSize() >= readLength) {
            boolean readOK = readRingBuffer(buffer, offset, readLength);

            lock.lock();
            conditionWrite.signalAll();
            lock.unlock();

            if (readOK) {
                byteReaded = readLength;
                bytesReadFromCache.addAndGet(byteReaded);
            } else {
                if (KGLog.DEBUG) {
                    KGLog.e(TAG, "readBufferCached, read fail");
                }
            }
        } else {
            if (ringBuffer.getState() == 3) {
                if (KGLog.DEBUG) {
                    KGLog.e(TAG, "readBufferCached, ringBuffer.getState() == RingBuffer.BufferState.ERROR");
                }
                if (ringBuffer.getException() != null) {
                    // Rethrows the network error recorded by the cache thread on the reader's
                    // thread.
                    throw ringBuffer.getException();
                }
            } else if (ringBuffer.getState() == 2) {
                // After end of data, the remainder may be shorter than requested and is handed out
                // as is.
                int readSize = ringBuffer.availableReadSize();
                if (readSize == 0) {
                    byteReaded = -1;
                } else if (readRingBuffer(buffer, offset, readSize)) {
                    byteReaded = readSize;
                }
            }
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "readBufferCached, read fail, ringBuffer.availableReadSize:" + ringBuffer.availableReadSize() + " , readLength:" + readLength + " , BufferState:" + ringBuffer.getState());
            }
        }

        return byteReaded;
    }

    private int readBufferNet(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        if (!opened) {
            KGLog.e(TAG, "readBufferNet is not open");
            return -1;
        }
        try {
            skipInternal();
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, 2);
        }
    }

    @Override
    public boolean seek(long seekPosition) {
        // skipBytes is the target measured from the first buffered byte: the range start, or the
        // position skipped to by hand. Example: rangeBytes 5,000,000, preload 2,097,152, seek to
        // 4,000,000 gives skipBytes 1,097,152.
        long skipBytes = seekPosition - (Math.max(rangeBytes - SEEK_PRELOAD_LENGTH, 0) + bytesToSkip);
        // An in-buffer seek is allowed only while everything fetched still fits in the ring
        // buffer's capacity, and the target lies after the range start and before the bytes
        // already downloaded. Otherwise this returns false and nothing changes.
        boolean canSeek = (bytesRead.get() < ringBuffer.getCapacity() && skipBytes > 0 && skipBytes < bytesRead.get());
        if (canSeek) {
            bytesReadFromCache = new AtomicLong(0);
            bytesToReadFromCache = new AtomicLong(bytesToRead - skipBytes);
            moveReadIndex(skipBytes);
            return true;
        }
        return false;
    }

    private void moveReadIndex(long position) {
        // isWaiting is evaluated again after each pass, so the wait ends once the buffer stops
        // filling. The loop polls every 1 ms until the cache thread has fetched at least position
        // bytes or stops, so while filling the read index never passes the written data.
        boolean isWaiting = opened && ringBuffer.getState() != 2 && ringBuffer.getState() != 3;
        while (isWaiting) {
            if (bytesRead.get() < position) {
                SystemClock.sleep(1);
                isWaiting = opened && ringBuffer.getState() != 2 && ringBuffer.getState() != 3;
            } else {
                break;
            }
        }
        ringBuffer.moveReadIndex(position);
    }

    private void resetCacheBuffer() {
        ringBuffer.reset();
    }

    private boolean readRingBuffer(byte[] buffer, int offset, int length) {
        if (offset == 0) {
            return ringBuffer.read(buffer, length);
        }
        byte[] temp = new byte[length];
        boolean readOK = ringBuffer.read(temp, length);
        if (readOK) {
            System.arraycopy(temp, 0, buffer, offset, length);
        }
        return readOK;
    }

    public static String toLowerInvariant(@Nullable String text) {
        return text != null ? text.toLowerCase(Locale.US) : text;
    }

    /**
     * Called for each write made during skipping.
     *
     * @param buffer  The data being written.
     * @param trasferLength The number of bytes written.
     */
    protected void onSkipRead(byte[] buffer, int trasferLength) {
    }

    /**
     * Returns the current number of bytes that have been read.
     *
     * @return The current number of bytes that have been read.
     */
    protected final long bytesRead() {
        return bytesRead.get();
    }

    /**
     * Returns the number of bytes that have been skipped since the most recent call to {@link
     * #open(DataSpec)}.
     *
     * @return The number of bytes that have been skipped since the most recent call to {@link
     * #open(DataSpec)}.
     */
    protected final long bytesSkipped() {
        return bytesSkipped;
    }

    /**
     * Return the remaining number of bytes that should be read, or -1.
     *
     * @return The remaining number of bytes that should be read, or -1.
     */
    protected final long bytesRemaining() {
        return bytesToRead == LENGTH_UNSET ? bytesToRead : (bytesToRead - bytesRead.get());
    }

    /**
     * Called when the current connection is closed.
     */
    protected void onClose() {
    }
}
