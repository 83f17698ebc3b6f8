package com.zaltatro.common.player.upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data source read over HTTP: opened on a DataSpec, read in order, seekable within what it has
 * fetched, with request headers and the response's code, headers and length.
 */
public interface HttpDataSource {

    long open(DataSpec dataSpec) throws HttpDataSourceException;

    int read(byte[] buffer, int offset, int length) throws HttpDataSourceException;

    /** Moves the read position within the fetched data; false when it must be opened again. */
    boolean seek(long seekPosition);

    void close() throws HttpDataSourceException;

    Uri getUri();

    boolean isConnecting();

    long getContentLength();

    long getContentOffset();

    int getResponseCode();

    Map<String, List<String>> getResponseHeaders();

    void setRequestProperty(String name, String value);

    void clearRequestProperty(String name);

    void clearAllRequestProperties();

    /** Request headers, changed from any thread and read as a snapshot. */
    final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();
        private Map<String, String> snapshot;

        public synchronized void set(String name, String value) {
            snapshot = null;
            properties.put(name, value);
        }

        public synchronized void remove(String name) {
            snapshot = null;
            properties.remove(name);
        }

        public synchronized void clear() {
            snapshot = null;
            properties.clear();
        }

        public synchronized Map<String, String> getSnapshot() {
            if (snapshot == null) {
                snapshot = Collections.unmodifiableMap(new HashMap<>(properties));
            }
            return snapshot;
        }
    }

    /** An HTTP source failed; type 1 while opening, 2 while reading, 3 while closing. */
    class HttpDataSourceException extends IOException {
        public final int type;
        public final DataSpec dataSpec;

        public HttpDataSourceException(String message, DataSpec dataSpec, int type) {
            super(message);
            this.dataSpec = dataSpec;
            this.type = type;
        }

        public HttpDataSourceException(IOException cause, DataSpec dataSpec, int type) {
            super(cause);
            this.dataSpec = dataSpec;
            this.type = type;
        }

        public HttpDataSourceException(String message, IOException cause, DataSpec dataSpec, int type) {
            super(message, cause);
            this.dataSpec = dataSpec;
            this.type = type;
        }
    }

    /** Plain HTTP is not allowed by the network security config. */
    final class CleartextNotPermittedException extends HttpDataSourceException {
        public CleartextNotPermittedException(IOException cause, DataSpec dataSpec) {
            super("Cleartext HTTP traffic not permitted", cause, dataSpec, 1);
        }
    }

    /** The server answered with a code outside 2xx. */
    final class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;
        public final String responseMessage;
        public final Map<String, List<String>> headerFields;
        public final byte[] responseBody;

        public InvalidResponseCodeException(int responseCode, String responseMessage,
                                            Map<String, List<String>> headerFields, DataSpec dataSpec,
                                            byte[] responseBody) {
            super("Response code: " + responseCode, dataSpec, 1);
            this.responseCode = responseCode;
            this.responseMessage = responseMessage;
            this.headerFields = headerFields;
            this.responseBody = responseBody;
        }
    }

    /** The requested range starts past the end of the resource. */
    final class RangeNotSatisfiedException extends IOException {
        public final int reason;

        public RangeNotSatisfiedException(int reason) {
            super("Range not satisfiable");
            this.reason = reason;
        }
    }
}
