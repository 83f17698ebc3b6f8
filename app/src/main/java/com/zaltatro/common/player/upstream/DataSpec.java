package com.zaltatro.common.player.upstream;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Which data a data source opens: the URIs to try in turn (the first one is used), the byte range,
 * the HTTP method, body and extra headers.
 */
public class DataSpec {
    public static final int HTTP_METHOD_GET = 1;
    public static final int HTTP_METHOD_POST = 2;
    public static final int HTTP_METHOD_HEAD = 3;

    /** URIs in the order they are tried; a failed one moves to the end. */
    public final Uri[] uris;
    public final long position;
    /** Bytes to read, or -1 to the end. */
    public final long length;
    public final int httpMethod;
    public final byte[] httpBody;
    public final Map<String, String> httpRequestHeaders;
    /** How the source is played (1: stream while it plays). */
    public final int mode;
    public final boolean cacheable;

    private DataSpec(Uri[] uris, long position, long length, int httpMethod, byte[] httpBody,
                     Map<String, String> httpRequestHeaders, int mode, boolean cacheable) {
        this.uris = uris;
        this.position = position;
        this.length = length;
        this.httpMethod = httpMethod;
        this.httpBody = httpBody;
        this.httpRequestHeaders = Collections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
        this.mode = mode;
        this.cacheable = cacheable;
    }

    public boolean hasUri() {
        return uris != null && uris.length > 0;
    }

    public String getHttpMethodString() {
        switch (httpMethod) {
            case HTTP_METHOD_POST:
                return "POST";
            case HTTP_METHOD_HEAD:
                return "HEAD";
            default:
                return "GET";
        }
    }

    /** The same spec starting at another position (to the end). */
    public DataSpec withPosition(long newPosition) {
        return new DataSpec(uris, newPosition, -1, httpMethod, httpBody, httpRequestHeaders, mode, cacheable);
    }

    @Override
    public String toString() {
        return "DataSpec[" + getHttpMethodString() + " " + (hasUri() ? uris[0] : null) + ", " + position + ", "
                + length + ", mode " + mode + "]";
    }

    public static class Builder {
        private Uri[] uris = new Uri[0];
        private long position;
        private long length = -1;
        private int httpMethod = HTTP_METHOD_GET;
        private byte[] httpBody;
        private final Map<String, String> headers = new HashMap<>();
        private int mode;
        private boolean cacheable;

        public Builder setUrls(String[] urls) {
            uris = new Uri[urls.length];
            for (int i = 0; i < urls.length; i++) {
                uris[i] = Uri.parse(urls[i]);
            }
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setCacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public DataSpec build() {
            return new DataSpec(uris, position, length, httpMethod, httpBody, headers, mode, cacheable);
        }
    }
}
