/*
 * Wraps an OkHttp response body so that every read from its source reports cumulative bytes, the
 * declared length and whether the end has been reached. The wrapped stream is built once on the
 * first source() call and cached, so every later reader shares one counter. The listener runs on
 * whichever thread reads the body.
 */
package com.zaltatro.ultimatetv.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private BufferedSource bufferedSource;
    private ProgressListener progressListener;
    private ResponseBody responseBody;
    private String url;

    public ProgressResponseBody(String url, ResponseBody responseBody, ProgressListener progressListener) {
        this.url = url;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Built lazily and kept, so a second source() call continues the same count instead of
            // starting over at zero.
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // The end-of-stream read returns -1 and adds nothing, so the final callback
                // repeats the total with done set to true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    // contentLength may be -1 when the server sent no length; callers must handle
                    // that before dividing.
                    progressListener.onProgress(url, totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

    /**
     * Gets the key passed to the constructor, which may differ from the response's own URL.
     */
    interface ProgressListener {
        void onProgress(String url, long bytesRead, long contentLength, boolean done);
    }

}
